/*
 * Loads stored video records from the database, newest first, and shows at most 200 of them. Each
 * load first calls trimHistory(), which may delete table rows beyond the newest 200, using a time
 * saved in shared preferences. The query runs in a deferred Observable on the shared schedulers
 * and is disposed through the base presenter.
 */
package com.raltator.presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.astech.util.SharedPrefs;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoItemDao;
import com.raltator.video.RxTransformers;

import java.util.List;
import java.util.concurrent.Callable;

public class VideoHistoryPresenter extends BasePresenter<VideoView> {

  private VideoItemDao videoItemDao;

  public VideoHistoryPresenter(Context context, VideoView view) {
    super(view);
    videoItemDao = DatabaseManager.getInstance(context).getDaoSession().getVideoItemDao();
  }

  public void loadHistory() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoItem>>>() {

        @Override
        public ObservableSource<List<VideoItem>> call() throws Exception {
          List<VideoItem> videoItems = videoItemDao.queryBuilder()
            .orderDesc(VideoItemDao.Properties.timeStamp)
            .list();
          trimHistory(videoItems);
          // trimHistory() deletes only from the table, not from this list. Example: with 250 rows
          // loaded, the view gets the newest 200.
          return Observable.just(videoItems.subList(0,
            videoItems.size() < 200 ? videoItems.size() : 200));
        }
      })
        .compose(RxTransformers.<List<VideoItem>>schedulersObservable())
        .subscribeWith(new DisposableObserver<List<VideoItem>>() {
        @Override public void onNext(List<VideoItem> videoItems) {
          getView().showVideos(videoItems);
        }

        @Override public void onError(Throwable throwable) {

        }

        @Override public void onComplete() {

        }
      }));
  }

  // deletes entries beyond the first 200, at most once a day
  private void trimHistory(List<VideoItem> videoItems) {
    int size = (int) videoItemDao.count();
    long lastDeleteTime = SharedPrefs.getInstance().getLong("delete_history");
    // Example: with a count of 203 and the last trim more than a day ago, size becomes 202 and
    // list indexes 202, 201 and 200 (the three oldest) are deleted before the time is saved.
    if (size > 200 && System.currentTimeMillis() - lastDeleteTime > 24 * 60 * 60 * 1000L) {
      size--;
      for (int i = size; i >= 200; i--) {
        VideoItem item = videoItems.get(i);
        videoItemDao.delete(item);
      }
      SharedPrefs.getInstance().putLong("delete_history", System.currentTimeMillis());
    }
  }
}
