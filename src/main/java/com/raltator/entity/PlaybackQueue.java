/*
 * Keeps a list of media items, the index of the current one and a start offset in milliseconds for
 * it. next and previous step the index circularly, shuffle jumps to a random index, and each of
 * these three resets the offset to 0. The constructor does not check its arguments: getCurrentItem
 * needs an index inside the list, and getCurrentItem and shuffle throw on an empty list.
 */
package com.raltator.entity;

import com.astech.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class PlaybackQueue implements Serializable {
    private List<MediaItem> items;
    private int position;
    private int startPositionMillis;

    /**
     * startPositionMillis starts at 0 until a caller sets it.
     */
    public PlaybackQueue(List<MediaItem> items, int position) {
        this.items = items;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getCurrentItem() {
        return items.get(position);
    }

    public void shuffle() {
        startPositionMillis = 0;
        // nextInt(size) picks from 0 to size-1 and may pick the current index again; it throws
        // IllegalArgumentException when the list is empty.
        position = new Random().nextInt(items.size());
    }

    public int getCount() {
        // getCount alone tolerates a null or empty list and returns 0 for it.
        if (CollectionUtils.isEmpty(items))
            return 0;

        return items.size();
    }

    /**
     * Wraps to 0 after the last item. Every move resets startPositionMillis.
     */
    public void next() {
        startPositionMillis = 0;
        if (position == items.size() - 1)
            position = 0;
        else
            position++;
    }

    public void previous() {
        startPositionMillis = 0;
        // From index 0 it wraps to the last item; e.g. with 3 items, position 0 becomes 2.
        if (position == 0)
            position = items.size() - 1;
        else
            position--;
    }

    public int getStartPositionMillis() {
        return startPositionMillis;
    }

    public void setStartPositionMillis(int startPositionMillis) {
        this.startPositionMillis = startPositionMillis;
    }
}
