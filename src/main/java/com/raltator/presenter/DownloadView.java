/*
 * Callback through which DownloadPresenter hands the loaded download list to the screen.
 */
package com.raltator.presenter;

import com.raltator.entity.DownloadItem;

import java.util.List;

public interface DownloadView extends BaseView {

  void showDownloads(List<DownloadItem> videos);
}
