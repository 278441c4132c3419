package com.astech.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment that keeps its host activity at hand from the moment it is attached.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    /**
     * The same activity as {@link #activity}; some fragments call it context.
     */
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields are null until attach, and this class never clears them on detach.
        this.activity = getActivity();
        this.context = this.activity;
    }
}
