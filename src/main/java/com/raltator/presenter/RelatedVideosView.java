/*
 * Receives related videos, or null when loading them fails.
 */
package com.raltator.presenter;

import com.raltator.entity.VideoItem;

import java.util.List;

public interface RelatedVideosView extends BaseView {

  void showRelatedVideos(List<VideoItem> videos);
}
