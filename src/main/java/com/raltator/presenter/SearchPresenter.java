/*
 * Drives the search screen. It shows the last cached result list as trending, runs searches for a
 * stored query, caches results and fetches suggestions while the user types. Searches and the
 * cached-list load are tracked in the base disposables. Suggestions use their own subscription, so
 * each new request can cancel the previous one.
 */
package com.raltator.presenter;

import android.net.Uri;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.astech.util.CollectionUtils;
import com.astech.core.utils.Logger;
import com.google.gson.JsonParser;
import com.raltator.youtube.YouTubeSearch;
import com.raltator.entity.VideoItem;
import com.raltator.video.AppPreferences;
import com.raltator.video.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SearchPresenter extends BasePresenter<SearchView> {

  private YouTubeSearch repository;
  /**
   * Kept apart from the base disposables so that a new suggestion request cancels only the
   * previous one.
   */
  private io.reactivex.disposables.Disposable suggestionSubscription;
  /**
   * Set by setQuery(). Calling searchVideos() alone reuses this query without resetting the page
   * token.
   */
  private String query;

  public SearchPresenter(SearchView view) {
    super(view);
    this.repository = new YouTubeSearch();
  }

  public void loadTrending() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {

        @Override
        public ObservableSource<List<VideoItem>> call() throws Exception {
          // Reads the list last stored by cacheVideos(); no network call.
          return Observable.just(AppPreferences.getLastVideoList());
        }
      })
        .compose(RxTransformers.<List<VideoItem>>schedulersObservable())
        .subscribeWith(new DisposableObserver<List<VideoItem>>() {
        @Override public void onNext(List<VideoItem> videoItems) {
          getView().showTrending(videoItems);
        }

        @Override public void onError(Throwable throwable) {

        }

        @Override public void onComplete() {

        }
      }));
  }

  public void setQuery(String query) {
    this.query = query;
    repository.resetPageToken();
    searchVideos();
  }

  public void searchVideos() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {

        @Override
        public ObservableSource<List<VideoItem>> call() throws Exception {
          List<String> videoIds = repository.searchVideos(query);
          return Observable.just(repository.getVideoDetails(videoIds));
        }
      })
        .compose(RxTransformers.<List<VideoItem>>schedulersObservable())
        .subscribeWith(new DisposableObserver<List<VideoItem>>() {
        @Override public void onNext(List<VideoItem> videoItems) {
          // An empty result shows the error state, just as a failure does.
          if (CollectionUtils.isNotEmpty(videoItems)) {
            getView().showSearchResults(videoItems);
          } else {
            getView().showError();
          }
        }

        @Override public void onError(Throwable throwable) {
          Logger.d("onError");
          getView().showError();
          throwable.printStackTrace();
        }

        @Override public void onComplete() {

        }
      }));
  }

  public void cacheVideos(List<VideoItem> videos) {
    io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {

      @Override
      public void run() {
        // Stores at most the first 60 items. Example: 75 videos store 60, and 40 videos store all
        // 40.
        AppPreferences.setLastVideoList(videos.subList(0,
          videos.size() < 60 ? videos.size() : 60));
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
  }

  public void fetchSuggestions(String text) {
    // Cancels the running suggestion request before starting another, so a late reply for an older
    // prefix is never delivered after a newer one.
    if (suggestionSubscription != null && !suggestionSubscription.isDisposed()) {
      suggestionSubscription.dispose();
      suggestionSubscription = null;
    }
    suggestionSubscription = Observable.defer(new Callable<ObservableSource<List<String>>>() {

      @Override
      public ObservableSource<List<String>> call() throws Exception {
        return Observable.just(requestSuggestions(text));
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribeWith(new DisposableObserver<List<String>>() {

        @Override
        public void onNext(List<String> strings) {
          // getView() returns null once dispose() has run, hence the check.
          if (getView() != null) getView().showSuggestions(strings);
        }

        @Override
        public void onError(Throwable throwable) {

          throwable.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
      });
  }

  public void cancelSuggestions() {
    if (suggestionSubscription != null && !suggestionSubscription.isDisposed()) {
      suggestionSubscription.dispose();
      suggestionSubscription = null;
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    if (suggestionSubscription != null) {
      // Suggestions live outside the base container, so they must be disposed here too.
      suggestionSubscription.dispose();
    }
  }

  private List<String> requestSuggestions(String text) {

    List<String> result = new ArrayList<>();
    // The Uri builder encodes the typed text as the q parameter.
    String url = Uri.parse("http://suggestqueries.google.com/complete/search")
      .buildUpon()
      .appendQueryParameter("client", "youtube")
      .appendQueryParameter("ds", "yt")
      .appendQueryParameter("q", text)
      .build()
      .toString();
    try {
      // This is a blocking call, so it must run off the main thread; fetchSuggestions() does that
      // with Schedulers.io().
      String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
      // strip the callback wrapper around the JSON array
      json = json.substring(19, json.length() - 1);
      Logger.log(json);
      JsonParser parser = new JsonParser();
      com.google.gson.JsonArray array = parser.parse(json).getAsJsonArray();
      // Element 1 of the outer array holds the suggestions. Each suggestion is itself an array
      // whose first element is the text, HTML-unescaped below.
      array = array.get(1).getAsJsonArray();
      for (int i = 0; i < array.size(); i++) {
        String suggestion = array.get(i).getAsJsonArray().get(0).getAsString();
        result.add(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(suggestion));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns at most 6 suggestions. After a network or parse failure it returns whatever was
    // collected so far, possibly none. Example: 10 parsed yields the first 6.
    return result.subList(0, result.size() < 6 ? result.size() : 6);
  }
}
