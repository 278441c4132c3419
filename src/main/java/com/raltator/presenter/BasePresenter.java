package com.raltator.presenter;

import c.a.b.a_2;

/**
 * Holds a view until dispose and owns the subscriptions started on its behalf.
 */
public class BasePresenter <T extends BaseView> {

  private a_2 disposables;
  private T view;

  public BasePresenter(T view) {
    this.view = view;
  }

  /**
   * After this, getView returns null, so callbacks arriving later must not assume a view.
   */
  public void dispose() {
    if (disposables != null) {
      disposables.c();
    }
    view = null;
  }

  public T getView() {
    return view;
  }

  /**
   * Created lazily, so presenters that never subscribe allocate nothing.
   */
  public a_2 getDisposables() {
    if (disposables == null) {
      disposables = new a_2();
    }
    return disposables;
  }
}
