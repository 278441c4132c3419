/*
 * Loads saved download records from the database, newest first, and passes them to the view.
 * loadDownloads() runs the query inside a deferred Observable, so the work happens at subscription
 * on the schedulers chosen by the shared RxTransformers transformer. It prunes stale rows before
 * emitting. The subscription is kept in the base disposables, so dispose() cancels it.
 */
package com.raltator.presenter;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.raltator.download.DatabaseManager;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.DownloadItemDao;
import com.raltator.video.RxTransformers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadPresenter extends BasePresenter<DownloadView> {

  private DownloadItemDao downloadDao;

  public DownloadPresenter(Context context, DownloadView view) {
    super(view);
    downloadDao = DatabaseManager.getInstance(context).getDaoSession().getDownloadItemDao();
  }

  public void loadDownloads() {
      getDisposables().add(Observable.defer(new Callable<ObservableSource<List<DownloadItem>>>() {

        @Override
        public ObservableSource<List<DownloadItem>> call() throws Exception {
          List<DownloadItem> downloadedItems = downloadDao.queryBuilder()
            .orderDesc(DownloadItemDao.Properties.timeStamp)
            .list();
          // drop finished downloads whose file no longer exists
          List<DownloadItem> deleteItems = new ArrayList<>();
          for (DownloadItem item : downloadedItems) {
              // A row is pruned only when its status is 3, its path is non-empty and no file
              // exists there; rows with an empty path are always kept. Example: a status-3 row
              // whose file was deleted from storage is removed.
              if (!TextUtils.isEmpty(item.getLocalPath()) && !new File(item.getLocalPath()).exists() && item.getStatus() == 3) {
                deleteItems.add(item);
              }
          }
          if (!deleteItems.isEmpty()) {
            // The same rows leave the emitted list and the table, and the table delete runs in one
            // transaction.
            downloadedItems.removeAll(deleteItems);
            downloadDao.deleteInTx(deleteItems);
          }
          return Observable.just(downloadedItems);
        }
      })
            .compose(RxTransformers.<List<DownloadItem>>schedulersObservable())
          .subscribeWith(new DisposableObserver<List<DownloadItem>>() {
              @Override public void onNext(List<DownloadItem> downloadItems) {
                  getView().showDownloads(downloadItems);
              }

              @Override public void onError(Throwable throwable) {

              }

              @Override public void onComplete() {

              }
      }));
  }
}
