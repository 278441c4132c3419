package com.raltator.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.download.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.youtube.YouTubeStandInServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private YouTubeStandInServer server;
    private MainActivityPlay activity;

    @Before
    public void setUp() throws Exception {
        // Each test has its own database file; drop the singleton that held the last one.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = AppRun.startStandIn();
        activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
    }

    @After
    public void tearDown() {
        AppRun.stopStandIn(server);
    }

    @Test
    public void playedVideosShowNewestFirstAndDeleteOne() throws Exception {
        final RecyclerView hot = list(TopVideoFragment.class);
        AppRun.idleUntil("hot videos", () -> hot.getChildCount() > 2);
        String first = title(hot, 0), second = title(hot, 1);
        final RecyclerView history = list(HistoryFragment.class);
        hot.getChildAt(0).performClick();
        AppRun.idleUntil("first in history", () -> history.getAdapter().getItemCount() == 1);
        hot.getChildAt(1).performClick();
        AppRun.idleUntil("second in history", () -> history.getAdapter().getItemCount() == 2);

        assertEquals(second, title(history, 0));
        assertEquals(first, title(history, 1));

        pickMenu(history.getChildAt(0), R.id.item_delete);
        AppRun.idleFor(300);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(first, title(history, 0));
        assertEquals(1, DatabaseManager.getInstance(activity).getDaoSession().getVideoItemDao().count());
    }

    /** Opens the row's popup menu and picks the item with the given id. */
    static void pickMenu(View row, int itemId) {
        row.findViewById(R.id.popup_button).performClick();
        AppRun.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static String title(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View view = list.getChildAt(row);
        TextView title = view.findViewById(R.id.textView);
        return String.valueOf(title != null ? title.getText() : ((TextView) view.findViewById(R.id.title)).getText());
    }
}
