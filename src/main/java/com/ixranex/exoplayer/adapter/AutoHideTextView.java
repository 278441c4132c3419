/*
 * A TextView that shows a message and hides itself again. Each showMessage call makes it visible,
 * sets the text and schedules it to go GONE three seconds later, cancelling any earlier pending
 * hide so the timer restarts.
 */
package com.ixranex.exoplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoHideTextView extends TextView {
    /**
     * new Handler() binds to the Looper of the thread that builds the view, so the hide runs on
     * that thread.
     */
    private Handler hideHandler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public AutoHideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideTextView(Context context) {
        super(context);
    }

    public void showMessage(String text) {
        hideHandler.removeCallbacksAndMessages(null);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setText(text);
        // 3000 ms: a second message after one second clears this post and waits a full three
        // seconds again.
        hideHandler.postDelayed(hideRunnable, 3000);
    }

}
