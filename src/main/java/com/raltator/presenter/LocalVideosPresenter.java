package com.raltator.presenter;

import android.app.Activity;

import c.a.f.b_2;
import c.a.f_2;
import c.a.g_2;

import com.astech.core.util.CountryResolver;
import com.raltator.youtube.YouTubeSearch;
import com.raltator.entity.VideoItem;
import com.raltator.video.RxTransformers;

import java.util.List;
import java.util.concurrent.Callable;

public class LocalVideosPresenter extends BasePresenter<LocalVideosView> {

  private YouTubeSearch repository;
  private Activity activity;

  public LocalVideosPresenter(Activity activity, LocalVideosView view) {
    super(view);
    this.activity = activity;
    this.repository = new YouTubeSearch();
  }

  /**
   * Fetches popular videos for the country resolved from the activity.
   */
  public void loadLocalVideos() {
      getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {

        @Override
        public g_2<List<VideoItem>> call() throws Exception {
          return f_2.a(repository.fetchPopular(CountryResolver.getCountryCode(activity)));
        }
      })
        .a(RxTransformers.<List<VideoItem>>schedulersSingle())
        .c(new b_2<List<VideoItem>>() {
        @Override public void a_(List<VideoItem> videoItems) {
          getView().showLocalVideos(videoItems);
        }

        @Override public void a(Throwable throwable) {
          getView().showLocalVideos(null);
          throwable.printStackTrace();
        }

        @Override public void m_() {

        }
      }));
  }

  /**
   * Resets paging so the list reloads from the first page.
   */
  public void refresh() {
    repository.resetPageToken();
    loadLocalVideos();
  }
}
