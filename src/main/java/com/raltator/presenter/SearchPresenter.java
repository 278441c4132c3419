package com.raltator.presenter;

import android.net.Uri;

import c.a.f.b_2;
import c.a.f_2;
import c.a.g_2;

import com.astech.core.util.CollectionUtils;
import com.astech.core.util.Logger;
import com.google.b.o;
import com.raltator.youtube.YouTubeSearch;
import com.raltator.entity.VideoItem;
import com.raltator.video.AppPreferences;
import com.raltator.video.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.v;
import okhttp3.y;

/**
 * Drives search, trending from a local cache, and suggestion lookups.
 */
public class SearchPresenter extends BasePresenter<SearchView> {

  private YouTubeSearch repository;
  private c.a.b.b_2 suggestionSubscription;
  private String query;

  public SearchPresenter(SearchView view) {
    super(view);
    this.repository = new YouTubeSearch();
  }

  public void loadTrending() {
      getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {

        @Override
        public g_2<List<VideoItem>> call() throws Exception {
          // Trending comes from the stored last list, not a network call.
          return f_2.a(AppPreferences.getLastVideoList());
        }
      })
        .a(RxTransformers.<List<VideoItem>>schedulersSingle())
        .c(new b_2<List<VideoItem>>() {
        @Override public void a_(List<VideoItem> videoItems) {
          getView().showTrending(videoItems);
        }

        @Override public void a(Throwable throwable) {

        }

        @Override public void m_() {

        }
      }));
  }

  /**
   * A new query restarts paging; calling searchVideos alone continues with the next page of the
   * current query.
   */
  public void setQuery(String query) {
    this.query = query;
    repository.resetPageToken();
    searchVideos();
  }

  public void searchVideos() {
      getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {

        @Override
        public g_2<List<VideoItem>> call() throws Exception {
          List<String> results = repository.searchVideos(query);
          return f_2.a(repository.getVideoDetails(results));
        }
      })
        .a(RxTransformers.<List<VideoItem>>schedulersSingle())
        .c(new b_2<List<VideoItem>>() {
        @Override public void a_(List<VideoItem> videoItems) {
          if (CollectionUtils.isNotEmpty(videoItems)) {
            getView().showSearchResults(videoItems);
          } else {
            getView().showError();
          }
        }

        @Override public void a(Throwable throwable) {
          Logger.d("onError");
          getView().showError();
          throwable.printStackTrace();
        }

        @Override public void m_() {

        }
      }));
  }

  public void cacheVideos(List<VideoItem> videos) {
    c.a.a_2.a(new c.a.d.a_2() {

      @Override
      public void a() {
        // Stores at most the first 60 videos on a background scheduler; the subscription is not
        // tracked by dispose.
        AppPreferences.setLastVideoList(videos.subList(0,
          videos.size() < 60 ? videos.size() : 60));
      }
    }).b(c.a.h.a_2.a()).b();
  }

  /**
   * Cancels any suggestion request still running so only the latest text's results reach the view.
   */
  public void fetchSuggestions(String text) {
    if (suggestionSubscription != null && !suggestionSubscription.b()) {
      suggestionSubscription.a();
      suggestionSubscription = null;
    }
    suggestionSubscription = f_2.a(new Callable<g_2<List<String>>>() {

      @Override
      public g_2<List<String>> call() throws Exception {
        return f_2.a(requestSuggestions(text));
      }
    }).b(c.a.h.a_2.a())
      .a(c.a.a.b.a_2.a())
      .c(new b_2<List<String>>() {

        @Override
        public void a_(List<String> strings) {
          // The view may already be cleared by dispose when a result arrives.
          if (getView() != null) getView().showSuggestions(strings);
        }

        @Override
        public void a(Throwable throwable) {

          throwable.printStackTrace();
        }

        @Override
        public void m_() {

        }
      });
  }

  public void cancelSuggestions() {
    if (suggestionSubscription != null && !suggestionSubscription.b()) {
      suggestionSubscription.a();
      suggestionSubscription = null;
    }
  }

  /**
   * The suggestion subscription is kept outside the shared disposables, so it is cancelled here
   * separately.
   */
  @Override
  public void dispose() {
    super.dispose();
    if (suggestionSubscription != null) {
      suggestionSubscription.a();
    }
  }

  /**
   * Never throws; any network or parse failure returns whatever was collected, possibly empty.
   */
  private List<String> requestSuggestions(String text) {

    List<String> result = new ArrayList<>();
    String url = Uri.parse("http://suggestqueries.google.com/complete/search")
      .buildUpon()
      .appendQueryParameter("client", "youtube")
      .appendQueryParameter("ds", "yt")
      .appendQueryParameter("q", text)
      .build()
      .toString();
    try {
      String json = new v().a(new y.a_2().a(url).a()).a().f().d();
      // strip the callback wrapper around the JSON array
      json = json.substring(19, json.length() - 1);
      Logger.log(json);
      o parser = new o();
      com.google.b.g array = parser.a(json).m();
      // Element 1 of the top array holds the suggestion entries; each entry's first element is its
      // text.
      array = array.a(1).m();
      for (int i = 0; i < array.a(); i++) {
        String recordedString = array.a(i).m().a(0).c();
        result.add(org.apache.a.b.a.a_2.a(recordedString));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns at most six suggestions.
    return result.subList(0, result.size() < 6 ? result.size() : 6);
  }
}
