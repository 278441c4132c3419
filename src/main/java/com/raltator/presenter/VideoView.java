/*
 * Receives the history list loaded by VideoHistoryPresenter.
 */
package com.raltator.presenter;

import com.raltator.entity.VideoItem;

import java.util.List;

public interface VideoView extends BaseView {

  void showVideos(List<VideoItem> videos);
}
