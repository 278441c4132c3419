// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which the registry does not
// serve: a support Fragment that loads, starts, shows/hides and pops fragments.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Root and multiple-root loading and show/hide work in the child fragment manager; start and pop
 * work in the manager this fragment lives in.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentTransactions.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransactions.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransactions.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    /**
     * Shows toFragment in place of this one; {@link #pop()} comes back.
     */
    public void start(ISupportFragment toFragment) {
        FragmentTransactions.start(this, toFragment);
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return FragmentTransactions.find(getChildFragmentManager(), fragmentClass);
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
