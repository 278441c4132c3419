/*
 * Supplies reusable transformers that run upstream work on the io scheduler and deliver results on
 * the Android main thread. They are applied with compose on Observable and Completable chains.
 */
package com.raltator.video;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxTransformers {

	/**
	 * Subscribes upstream on one scheduler and observes on another. The same pair of schedulers is
	 * used by schedulersCompletable.
	 */
	public static <T> ObservableTransformer<T, T> schedulersObservable() {
		return new ObservableTransformer<T, T>() {
			@Override
			public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
				return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
			}
		};
	}
	
	public static <T> io.reactivex.CompletableTransformer schedulersCompletable() {
		return new io.reactivex.CompletableTransformer() {
			@Override
			public io.reactivex.CompletableSource apply(io.reactivex.Completable upstream) {
				// subscribeOn sets where the upstream starts, and observeOn sets where completion
				// or error is delivered.
				return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
			}
		};
	}
}
