// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which the registry does not
// serve: the fragment transactions shared by SupportActivity and SupportFragment, done with the
// support FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Every fragment is added with its class name as tag, so it can be found again by class.
 */
final class FragmentTransactions {
    private FragmentTransactions() {
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        fm.beginTransaction().add(containerId, f, tagOf(f)).commitAllowingStateLoss();
    }

    /**
     * Adds all fragments to the container; only the one at showPosition stays visible.
     */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            ft.add(containerId, f, tagOf(f));
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null && hide != show) {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts {@code to} over {@code from} in from's container; popping the back stack brings from
     * back.
     */
    static void start(Fragment from, ISupportFragment to) {
        Fragment f = (Fragment) to;
        String tag = tagOf(f);
        from.getFragmentManager().beginTransaction()
                .add(from.getId(), f, tag)
                .hide(from)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        return fragmentClass.cast(fm.findFragmentByTag(fragmentClass.getName()));
    }

    /**
     * The last added, shown ISupportFragment of fm, or the deepest such fragment inside it.
     */
    static ISupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                ISupportFragment child = top(f.getChildFragmentManager());
                return child != null ? child : (ISupportFragment) f;
            }
        }
        return null;
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName();
    }
}
