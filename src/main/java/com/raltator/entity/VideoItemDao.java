/*
 * Maps VideoItem objects to the twelve-column VIDEO_ITEM table for greenDAO, keyed by the text
 * videoId instead of a row id. bindValues writes the entity's getters into statement parameters 1
 * to 12, and readEntity reads the columns back in the same order, either through the all-fields
 * constructor or through setters. The eight text columns may hold NULL, while the four count and
 * time columns are NOT NULL longs that are always bound. Properties, createTable, the bind indexes
 * and the cursor offsets share each column's position, so a column has to be changed in all of
 * them at once.
 */
package com.raltator.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_ITEM" (watch history and videos kept for playlists), keyed by videoId.
 * Columns follow VideoItem's accessor pairs; the all-fields constructor takes them in column
 * order.
 */
public class VideoItemDao extends AbstractDao<VideoItem, String> {

    public static final String TABLENAME = "VIDEO_ITEM";

    /**
     * Properties of entity VideoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The String primary key means greenDAO finds rows by videoId, not by SQLite's rowid.
         */
        public final static Property videoId = new Property(0, String.class, "videoId", true, "VIDEO_ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property thumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property subtitle = new Property(4, String.class, "subtitle", false, "SUBTITLE");
        public final static Property channelName = new Property(5, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property durationText = new Property(6, String.class, "durationText", false, "DURATION_TEXT");
        public final static Property publishDate = new Property(7, String.class, "publishDate", false, "PUBLISH_DATE");
        /**
         * These use the primitive long type to match their NOT NULL columns, so they never read
         * back as null.
         */
        public final static Property viewCount = new Property(8, long.class, "viewCount", false, "VIEW_COUNT");
        public final static Property likeCount = new Property(9, long.class, "likeCount", false, "LIKE_COUNT");
        public final static Property dislikeCount = new Property(10, long.class, "dislikeCount", false, "DISLIKE_COUNT");
        /**
         * The TIME_STAMP column holds the value the entity exposes through getWatchedAt and
         * setWatchedAt.
         */
        public final static Property timeStamp = new Property(11, long.class, "timeStamp", false, "TIME_STAMP");
    }


    public VideoItemDao(DaoConfig config) {
        super(config);
    }

    public VideoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The empty constraint gives a plain CREATE TABLE, which fails if VIDEO_ITEM already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ITEM\" (" + //
                "\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: videoId
                "\"TITLE\" TEXT," + // 1: title
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"THUMBNAIL_URL\" TEXT," + // 3: thumbnailUrl
                "\"SUBTITLE\" TEXT," + // 4: subtitle
                "\"CHANNEL_NAME\" TEXT," + // 5: channelName
                "\"DURATION_TEXT\" TEXT," + // 6: durationText
                "\"PUBLISH_DATE\" TEXT," + // 7: publishDate
                "\"VIEW_COUNT\" INTEGER NOT NULL ," + // 8: viewCount
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 9: likeCount
                "\"DISLIKE_COUNT\" INTEGER NOT NULL ," + // 10: dislikeCount
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 11: timeStamp
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoItem entity) {
        // After clearBindings, every text parameter skipped below stays NULL. A null videoId thus
        // binds NULL, which the NOT NULL primary key rejects, so an entity needs its id before it
        // is inserted.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getVideoDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        // Parameter 5 is the SUBTITLE column and takes whatever getSubtitleText returns, so
        // editing that getter changes what this column stores.
        String subtitle = entity.getSubtitleText();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }
 
        // Parameter 6 is CHANNEL_NAME and is fed from getUploader.
        String channelName = entity.getUploader();
        if (channelName != null) {
            stmt.bindString(6, channelName);
        }
 
        String durationText = entity.getDurationText();
        if (durationText != null) {
            stmt.bindString(7, durationText);
        }
 
        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(8, publishDate);
        }
        // The last four are bound without a null check because their columns are NOT NULL and the
        // getters return primitive values.
        stmt.bindLong(9, entity.getViewCount());
        stmt.bindLong(10, entity.getLikeCount());
        stmt.bindLong(11, entity.getDislikeCount());
        // Parameter 12 is TIME_STAMP, written from getWatchedAt.
        stmt.bindLong(12, entity.getWatchedAt());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoItem entity) {
        // This overload must match the DatabaseStatement one line for line. greenDAO uses one or
        // the other depending on the statement it holds, so an edit to only one would store
        // different rows depending on the path taken.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getVideoDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String subtitle = entity.getSubtitleText();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }
 
        String channelName = entity.getUploader();
        if (channelName != null) {
            stmt.bindString(6, channelName);
        }
 
        String durationText = entity.getDurationText();
        if (durationText != null) {
            stmt.bindString(7, durationText);
        }
 
        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(8, publishDate);
        }
        stmt.bindLong(9, entity.getViewCount());
        stmt.bindLong(10, entity.getLikeCount());
        stmt.bindLong(11, entity.getDislikeCount());
        stmt.bindLong(12, entity.getWatchedAt());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check is needed because VIDEO_ID is NOT NULL. With offset 2, the key comes
        // from column 2.
        return cursor.getString(offset + 0);
    }    

    @Override
    public VideoItem readEntity(Cursor cursor, int offset) {
        // The constructor's parameters are named after the fields, which the accessor pairs read
        // under other names (getSubtitleText reads channelName, getUploader reads durationText,
        // getDurationText reads publishDate, getPublishDate reads subtitle).
        VideoItem entity = new VideoItem( //
            cursor.getString(offset + 0), // videoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subtitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // channelName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // durationText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // publishDate
            cursor.getLong(offset + 8), // viewCount
            cursor.getLong(offset + 9), // likeCount
            cursor.getLong(offset + 10), // dislikeCount
            cursor.getLong(offset + 11) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoItem entity, int offset) {
        // Refreshes an existing object in place using the same column order as the constructor
        // version: column 4 goes to setSubtitle, column 5 to setChannelName, and so on.
        entity.setVideoId(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubtitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChannelName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDurationText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The NOT NULL integer columns are read with getLong directly, while the nullable text
        // columns above go through isNull so an empty cell becomes null.
        entity.setViewCount(cursor.getLong(offset + 8));
        entity.setLikeCount(cursor.getLong(offset + 9));
        entity.setDislikeCount(cursor.getLong(offset + 10));
        // TIME_STAMP returns through setWatchedAt, the pair of the getWatchedAt value bound as
        // parameter 12.
        entity.setWatchedAt(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(VideoItem entity, long rowId) {
        // rowId is not used: the key is the videoId the caller set before insert, so it is just
        // returned.
        return entity.getVideoId();
    }
    
    @Override
    public String getKey(VideoItem entity) {
        if(entity != null) {
            return entity.getVideoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoItem entity) {
        // greenDAO's key-based update and delete need this to be true. This method expects a
        // non-null entity.
        return entity.getVideoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing entities to be updated and refreshed in place through the three-argument
        // readEntity.
        return true;
    }
    
}
