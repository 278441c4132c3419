package com.astech.base.adapter;

/**
 * Receives a tap on a list row: its adapter position and the item shown there.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
