/*
 * Fetches popular videos for the device's country and hands them to the view. loadLocalVideos()
 * defers the repository call until subscription, runs it through the shared scheduler transformer
 * and tracks it in the base disposables. refresh() resets the repository's page token before
 * loading again.
 */
package com.raltator.presenter;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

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

  public void loadLocalVideos() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {

        @Override
        public ObservableSource<List<VideoItem>> call() throws Exception {
          // Because defer() runs this body at subscription, the country code is looked up again on
          // every load.
          return Observable.just(repository.fetchPopular(CountryResolver.getCountryCode(activity)));
        }
      })
        .compose(RxTransformers.<List<VideoItem>>schedulersObservable())
        .subscribeWith(new DisposableObserver<List<VideoItem>>() {
        @Override public void onNext(List<VideoItem> videoItems) {
          getView().showLocalVideos(videoItems);
        }

        @Override public void onError(Throwable throwable) {
          // A null list is how the view learns the load failed, so showLocalVideos must accept
          // null.
          getView().showLocalVideos(null);
          throwable.printStackTrace();
        }

        @Override public void onComplete() {

        }
      }));
  }

  public void refresh() {
    repository.resetPageToken();
    loadLocalVideos();
  }
}
