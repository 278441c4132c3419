package com.raltator.presenter;

import android.content.Context;
import android.text.TextUtils;

import c.a.f.b_2;
import c.a.f_2;
import c.a.g_2;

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

  /**
   * Reads downloads off the main thread, prunes stale finished ones from the list and the
   * database, then shows the rest.
   */
  public void loadDownloads() {
      getDisposables().a(f_2.a(new Callable<g_2<List<DownloadItem>>>() {

        @Override
        public g_2<List<DownloadItem>> call() throws Exception {
          List<DownloadItem> downloadedItems = downloadDao.g()
            .a(DownloadItemDao.Properties.timeStamp)
            .d();
          // drop finished downloads whose file no longer exists
          List<DownloadItem> deleteItems = new ArrayList<>();
          for (DownloadItem item : downloadedItems) {
              // Only status 3 with a non-empty path is checked; records without a path or in
              // another status are kept even if no file exists.
              if (!TextUtils.isEmpty(item.getLocalPath()) && !new File(item.getLocalPath()).exists() && item.getStatus() == 3) {
                deleteItems.add(item);
              }
          }
          // Removal from the list and from the database happen together so the shown list matches
          // what is stored.
          if (!deleteItems.isEmpty()) {
            downloadedItems.removeAll(deleteItems);
            downloadDao.a(deleteItems);
          }
          return f_2.a(downloadedItems);
        }
      })
            .a(RxTransformers.<List<DownloadItem>>schedulersSingle())
          .c(new b_2<List<DownloadItem>>() {
              @Override public void a_(List<DownloadItem> downloadItems) {
                  getView().showDownloads(downloadItems);
              }

              @Override public void a(Throwable throwable) {

              }

              @Override public void m_() {

              }
      }));
  }
}
