/*
 * Receives popular videos, or null when the load fails.
 */
package com.raltator.presenter;

import com.raltator.entity.VideoItem;

import java.util.List;

public interface LocalVideosView extends BaseView {

  void showLocalVideos(List<VideoItem> videos);
}
