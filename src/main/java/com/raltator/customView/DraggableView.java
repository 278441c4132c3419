package com.raltator.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixranex.playtube.player.R;

/**
 * The library's draggable view with two additions: the drag can be locked, so touches reach the
 * player instead of moving it, and the top view can fill the whole view while in full screen.
 */
public class DraggableView extends com.github.pedrovgs.DraggableView {

    private boolean lockDragMode;
    private boolean fullScreen;
    private int topViewId = View.NO_ID;
    private View topView;
    // the top view's height before full screen, given back when it ends
    private int normalTopViewHeight;

    /**
     * Built in code there are no attributes and no inflation, so topView stays null and full
     * screen saves a height of 0.
     */
    public DraggableView(Context context) {
        super(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTopViewId(context, attrs);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readTopViewId(context, attrs);
    }

    private void readTopViewId(Context context, AttributeSet attrs) {
        // Reads only the custom top_view_id attribute; the array is recycled right after.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {R.attr.top_view_id});
        topViewId = attributes.getResourceId(0, View.NO_ID);
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once the children exist; null if no child has that id.
        topView = findViewById(topViewId);
    }

    /**
     * While locked, touches are not taken as drags: they go to the child views only.
     */
    public void setLockDragMode(boolean lockDragMode) {
        this.lockDragMode = lockDragMode;
    }

    /**
     * Full screen makes the top view as tall as this view (the view below gets no room); leaving
     * it gives the top view its former height back.
     */
    public void setFullScreen(boolean fullScreen) {
        // A repeated call does nothing, so the saved height is never overwritten by the
        // full-screen height.
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        if (fullScreen) {
            // Saved before resizing; without a top view, leaving full screen sets a height of 0.
            normalTopViewHeight = topView != null ? topView.getHeight() : 0;
            setTopViewHeight(getHeight());
        } else {
            setTopViewHeight(normalTopViewHeight);
        }
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the view grows once the toolbar and status bar are gone; the top view follows
        if (fullScreen) {
            setTopViewHeight(h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent never starts a drag and leaves the gesture to
        // the children.
        if (lockDragMode) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDragMode) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
