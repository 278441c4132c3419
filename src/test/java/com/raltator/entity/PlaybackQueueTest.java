/*
 * Checks PlaybackQueue navigation on queues of VideoItems: next and previous wrap around at both
 * ends, shuffle can land on every index, and each of these moves resets the start position to 0.
 */
package com.raltator.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlaybackQueueTest {

    /**
     * The start position is set to 30000, so any reset to 0 is visible.
     */
    private static PlaybackQueue queue(int size, int position) {
        List<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(new VideoItem("v" + i, null, "Video " + i, null, null, "PT1M"));
        }
        PlaybackQueue queue = new PlaybackQueue(items, position);
        queue.setStartPositionMillis(30000);
        return queue;
    }

    @Test
    public void nextAndPreviousWrapAroundAndStartTheTrackFromTheBeginning() {
        // Position 2 of 3 is the last item, so next must wrap to 0.
        PlaybackQueue queue = queue(3, 2);
        queue.next();
        assertEquals(0, queue.getPosition());
        assertEquals(0, queue.getStartPositionMillis());
        assertEquals("Video 0", queue.getCurrentItem().getTitle());

        queue.setStartPositionMillis(30000);
        // From 0, previous wraps to the last index, 2.
        queue.previous();
        assertEquals(2, queue.getPosition());
        assertEquals(0, queue.getStartPositionMillis());
        queue.previous();
        assertEquals(1, queue.getPosition());
    }

    @Test
    public void shuffleReachesEveryItemAndStartsFromTheBeginning() {
        PlaybackQueue queue = queue(3, 0);
        boolean[] seen = new boolean[3];
        // If each shuffle picked uniformly, the chance of missing one of the 3 indices in 200
        // tries would be about 3 × (2/3)^200.
        for (int i = 0; i < 200; i++) {
            queue.setStartPositionMillis(30000);
            queue.shuffle();
            assertEquals(0, queue.getStartPositionMillis());
            seen[queue.getPosition()] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }
}
