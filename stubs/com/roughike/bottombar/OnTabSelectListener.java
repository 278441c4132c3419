// Stand-in for the BottomBar library (com.roughike.bottombar), which the registry does not serve:
// the tab selection callback.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    /**
     * @param tabId the id the tab XML resource gave the newly selected tab.
     */
    void onTabSelected(int tabId);
}
