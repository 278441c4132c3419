/*
 * Supplies Glide's request-manager retriever with ImageRequestManager objects built from the same
 * Glide instance, lifecycle, tree node and context that the retriever passes in.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.raltator.video.ImageRequestManager;

/**
 * Builds the app's ImageRequestManager wherever Glide makes a request manager, so Glide.with()
 * returns one.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // The retriever calls this for each lifecycle scope it tracks, so each such scope gets its own
    // instance.
    return new ImageRequestManager(glide, lifecycle, treeNode, context);
  }
}
