/*
 * Verifies that a VideoItem with every field set survives the database. The item is inserted
 * through the shared DAO session, then read back through a new session's DAO in two ways: by
 * loading it by key, and by refreshing an object that carries only the key.
 */
package com.raltator.entity;

import static org.junit.Assert.assertEquals;

import com.raltator.AppRun;
import com.raltator.download.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoItemDaoTest {

    @Test
    public void everyFieldSurvivesTheDatabase() throws Exception {
        AppRun.freshDatabase();
        DatabaseManager db = DatabaseManager.getInstance(AppRun.context());
        // Every field gets a distinct value, so two swapped columns would fail the comparison.
        VideoItem stored = new VideoItem();
        stored.setVideoId("vid");
        stored.setTitle("title");
        stored.setDescription("description");
        stored.setThumbnailUrl("thumb");
        stored.setSubtitle("subtitle");
        stored.setChannelName("channel");
        stored.setDurationText("04:14");
        stored.setPublishDate("Jan 19, 2018");
        stored.setViewCount(11);
        stored.setLikeCount(22);
        stored.setDislikeCount(33);
        stored.setWatchedAt(44);
        db.getDaoSession().getVideoItemDao().insert(stored);

        // read back through a fresh session (the constructor path) and by refresh (the setter path)
        VideoItemDao fresh = db.getDaoMaster().newSession().getVideoItemDao();
        // "vid" is the primary key used for loading.
        VideoItem loaded = fresh.load("vid");
        VideoItem refreshed = new VideoItem();
        refreshed.setVideoId("vid");
        fresh.refresh(refreshed);
        // Several getters differ in name from their setters: setDescription is read through
        // getVideoDescription, setSubtitle through getSubtitleText and setChannelName through
        // getUploader.
        for (VideoItem read : new VideoItem[]{loaded, refreshed}) {
            assertEquals("title", read.getTitle());
            assertEquals("description", read.getVideoDescription());
            assertEquals("thumb", read.getThumbnailUrl());
            assertEquals("subtitle", read.getSubtitleText());
            assertEquals("channel", read.getUploader());
            assertEquals("04:14", read.getDurationText());
            assertEquals("Jan 19, 2018", read.getPublishDate());
            assertEquals(11, read.getViewCount());
            assertEquals(22, read.getLikeCount());
            assertEquals(33, read.getDislikeCount());
            assertEquals(44, read.getWatchedAt());
        }
    }
}
