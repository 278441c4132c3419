// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which the registry does not
// serve: an AppCompatActivity that loads fragments and routes the back key through them.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Back presses go to {@link #onBackPressedSupport()}, which asks the visible fragments first.
 */
public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentTransactions.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /**
     * The deepest shown ISupportFragment, or null.
     */
    public ISupportFragment getTopFragment() {
        return FragmentTransactions.top(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * From the top fragment outwards, each fragment may handle the press; otherwise the nearest
     * non-empty back stack is popped, and with none left the activity finishes.
     */
    public void onBackPressedSupport() {
        for (Fragment f = (Fragment) getTopFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof ISupportFragment && ((ISupportFragment) f).onBackPressedSupport()) {
                return;
            }
            FragmentManager fm = f.getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return;
            }
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
