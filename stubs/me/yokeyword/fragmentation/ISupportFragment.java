// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which the registry does not
// serve: the fragment side of its back-press contract, as the app's callers use it.
package me.yokeyword.fragmentation;

/**
 * A fragment that can take a back press before its activity does.
 */
public interface ISupportFragment {
    /**
     * @return true if this fragment handled the back press, false to pass it on.
     */
    boolean onBackPressedSupport();
}
