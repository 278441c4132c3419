/*
 * Loads videos related to one given video and shows them. loadRelated() first searches for related
 * IDs, then fetches details for those IDs, both inside a deferred Observable that runs at
 * subscription. The result, or null on failure, reaches the view; refresh() clears the
 * repository's page token first.
 */
package com.raltator.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.raltator.youtube.YouTubeSearch;
import com.raltator.entity.VideoItem;
import com.raltator.video.RxTransformers;

import java.util.List;
import java.util.concurrent.Callable;

public class RelatedVideosPresenter extends BasePresenter<RelatedVideosView> {

  private YouTubeSearch repository;
  private VideoItem videoItem;

  public RelatedVideosPresenter(RelatedVideosView view, VideoItem videoItem) {
    super(view);
    this.videoItem = videoItem;
    this.repository = new YouTubeSearch();
  }

  public void loadRelated() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {

        @Override
        public ObservableSource<List<VideoItem>> call() throws Exception {
          // The two requests run in sequence, because the details call needs the IDs; an exception
          // from either goes to onError.
          List<String> relatedIds = repository.searchRelated(videoItem.getVideoId());
          return Observable.just(repository.getVideoDetails(relatedIds));
        }
      })
            .compose(RxTransformers.<List<VideoItem>>schedulersObservable())
          .subscribeWith(new DisposableObserver<List<VideoItem>>() {
        @Override public void onNext(List<VideoItem> videoItems) {
          getView().showRelatedVideos(videoItems);
        }

        @Override public void onError(Throwable throwable) {
          // null tells the view that loading failed.
          getView().showRelatedVideos(null);
          throwable.printStackTrace();
        }

        @Override public void onComplete() {

        }
      }));
  }

  public void refresh() {
    repository.resetPageToken();
    loadRelated();
  }
}
