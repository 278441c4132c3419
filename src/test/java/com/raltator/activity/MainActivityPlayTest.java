/*
 * Launches the main activity with a launcher intent and checks the first screen. The test asserts
 * that there are five tabs, with titles in the order Search, Hot videos, Download, History,
 * Playlist, and that the mini-player container is gone.
 */
package com.raltator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ixranex.playtube.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPlayTest {

    @Test
    public void launcherShowsFiveTabsAndHidesMiniPlayer() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ixranex.playtube.player", MainActivityPlay.class.getName());
        MainActivityPlay activity = Robolectric.buildActivity(MainActivityPlay.class, launcher).setup().get();
        // Runs the work posted during setup, so tab titles and visibility are final before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // Titles are compared in order, so a reordered tab fails even if all five are present.
        String[] titles = {"Search", "Hot videos", "Download", "History", "Playlist"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.quickMediaContainer).getVisibility());
    }
}
