/*
 * Loads video folders for a FolderListView and deletes folders from storage. The load runs through
 * RxJava on the schedulers RxTransformers supplies, and it hands the one result, or null on error,
 * to showFolders. The subscription is added to the presenter's disposables. Deletion walks the
 * folder tree on a new thread and asks MediaScanner to rescan each path it removes.
 */
package com.ixranex.exoplayer.presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.ixranex.exoplayer.model.VideoDirectory;
import com.raltator.presenter.BasePresenter;
import com.raltator.presenter.VideoFolderLoader;
import com.raltator.video.MediaScanner;
import com.raltator.video.RxTransformers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class FolderVideoPresenter extends BasePresenter<FolderListView> {

    private VideoFolderLoader repository;
    private Context context;

    public FolderVideoPresenter(Context context, FolderListView view) {
        super(view);
        this.context = context;

        repository = new VideoFolderLoader(context);
    }

    public void loadFolders() {
        // defer postpones scanVideos() until subscription. The scan therefore runs on the
        // scheduler the transformer chooses rather than on the caller's thread, where
        // Observable.just(repository.scanVideos()) alone would run it.
        getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoDirectory>>>() {
            @Override
            public ObservableSource<List<VideoDirectory>> call() throws Exception {
                return Observable
                        .just(repository.scanVideos());
            }
        })
                .compose(RxTransformers.schedulersObservable())
                .subscribeWith(new DisposableObserver<List<VideoDirectory>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<VideoDirectory> videoDirectories) {
                        getView().showFolders(videoDirectories);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed scan still reaches the view, as null, so its loading indicators
                        // stop.
                        getView().showFolders(null);
                    }
                }));

    }

    public void deleteFolder(VideoDirectory folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(folder.getPath());
                    deleteRecursively(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * Only paths whose delete succeeds are passed to MediaScanner.
     */
    private void deleteRecursively(File file){
        if (file.isDirectory()) {
            // file.list() returns null when a directory cannot be read. The loop then throws, and
            // the catch in deleteFolder ends the whole walk.
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(file, children[i]);
                deleteRecursively(child);
            }
        }
        if (file.delete()) {
            MediaScanner.scanFile(context, file.getAbsolutePath());
        }
    }
}
