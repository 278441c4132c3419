/*
 * Screen callback that receives the loaded video folders; after a failed load the presenter passes
 * null.
 */
package com.ixranex.exoplayer.presenter;

import com.ixranex.exoplayer.model.VideoDirectory;
import com.raltator.presenter.BaseView;

import java.util.List;

public interface FolderListView extends BaseView{
    void showFolders(List<VideoDirectory> folderList);
}
