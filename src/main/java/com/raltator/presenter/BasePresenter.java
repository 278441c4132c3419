/*
 * Holds a view until dispose() and lazily creates the CompositeDisposable that subclasses add
 * their subscriptions to.
 */
package com.raltator.presenter;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter <T extends BaseView> {

  private CompositeDisposable disposables;
  private T view;

  public BasePresenter(T view) {
    this.view = view;
  }

  public void dispose() {
    if (disposables != null) {
      // clear() disposes every added subscription but leaves the container usable for later
      // additions.
      disposables.clear();
    }
    view = null;
  }

  public T getView() {
    return view;
  }

  public CompositeDisposable getDisposables() {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    return disposables;
  }
}
