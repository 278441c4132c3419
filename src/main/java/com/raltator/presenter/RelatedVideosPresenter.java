package com.raltator.presenter;

import c.a.f.b_2;
import c.a.f_2;
import c.a.g_2;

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

  /**
   * Looks up related ids for the held video, then fetches their details in a second call.
   */
  public void loadRelated() {
      getDisposables().a(f_2.a(new Callable<g_2<List<VideoItem>>>() {

        @Override
        public g_2<List<VideoItem>> call() throws Exception {
          List<String> relatedIds = repository.searchRelated(videoItem.getVideoId());
          return f_2.a(repository.getVideoDetails(relatedIds));
        }
      })
            .a(RxTransformers.<List<VideoItem>>schedulersSingle())
          .c(new b_2<List<VideoItem>>() {
        @Override public void a_(List<VideoItem> videoItems) {
          getView().showRelatedVideos(videoItems);
        }

        @Override public void a(Throwable throwable) {
          getView().showRelatedVideos(null);
          throwable.printStackTrace();
        }

        @Override public void m_() {

        }
      }));
  }

  /**
   * Resets paging so the next load starts from the first page.
   */
  public void refresh() {
    repository.resetPageToken();
    loadRelated();
  }
}
