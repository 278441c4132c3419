/*
 * Marker type that BasePresenter requires of its views; declares nothing.
 */
package com.raltator.presenter;

public interface BaseView {

  
}
