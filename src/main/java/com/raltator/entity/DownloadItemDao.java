/*
 * Maps DownloadItem objects to and from rows of a fifteen-column table whose text primary key is
 * UNIQUE_ID. Writes go through the two bindValues methods, which fill statement parameters 1 to 15
 * in the column order of createTable. Reads go through readEntity, where cursor offset n stands
 * for parameter n+1 of that same order. The key is taken from the entity itself rather than from
 * the SQLite row id, and stored rows can be updated in place.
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
 * DAO for table "DOWNLOAD_ITEM", one row per video and download mode, keyed by uniqueId.
 */
public class DownloadItemDao extends AbstractDao<DownloadItem, String> {

    public static final String TABLENAME = "DOWNLOAD_ITEM";

    /**
     * Properties of entity DownloadItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal equals the column's place in createTable and its cursor offset.
         */
        public final static Property videoId = new Property(0, String.class, "videoId", false, "VIDEO_ID");
        /**
         * The only property flagged as primary key, matching the UNIQUE_ID column declared PRIMARY
         * KEY NOT NULL.
         */
        public final static Property uniqueId = new Property(1, String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property thumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property uploaderName = new Property(5, String.class, "uploaderName", false, "UPLOADER_NAME");
        public final static Property durationText = new Property(6, String.class, "durationText", false, "DURATION_TEXT");
        /**
         * The long and int properties map to INTEGER NOT NULL columns, so those columns never hold
         * NULL and are read without a null check.
         */
        public final static Property timeStamp = new Property(7, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property localPath = new Property(9, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property sortOrder = new Property(10, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property progress = new Property(11, int.class, "progress", false, "PROGRESS");
        public final static Property playlistTitle = new Property(12, String.class, "playlistTitle", false, "PLAYLIST_TITLE");
        public final static Property queuePosition = new Property(13, int.class, "queuePosition", false, "QUEUE_POSITION");
        public final static Property mode = new Property(14, int.class, "mode", false, "MODE");
    }


    public DownloadItemDao(DaoConfig config) {
        super(config);
    }

    public DownloadItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, which does nothing
        // when the table is already there instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ITEM\" (" + //
                "\"VIDEO_ID\" TEXT," + // 0: videoId
                "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: uniqueId
                "\"TITLE\" TEXT," + // 2: title
                "\"THUMBNAIL_URL\" TEXT," + // 3: thumbnailUrl
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"UPLOADER_NAME\" TEXT," + // 5: uploaderName
                "\"DURATION_TEXT\" TEXT," + // 6: durationText
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 7: timeStamp
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"LOCAL_PATH\" TEXT," + // 9: localPath
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 10: sortOrder
                "\"PROGRESS\" INTEGER NOT NULL ," + // 11: progress
                "\"PLAYLIST_TITLE\" TEXT," + // 12: playlistTitle
                "\"QUEUE_POSITION\" INTEGER NOT NULL ," + // 13: queuePosition
                "\"MODE\" INTEGER NOT NULL );"); // 14: mode
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadItem entity) {
        // The statement can be reused for the next entity; clearing sets every parameter back to
        // NULL, so a null field skipped below is written as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            // Parameters are 1-based: videoId, the first column, is parameter 1 here, while
            // readEntity reads it at offset 0.
            stmt.bindString(1, videoId);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            // A null uniqueId stays NULL, and SQLite then rejects the row because UNIQUE_ID is NOT
            // NULL.
            stmt.bindString(2, uniqueId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(6, uploaderName);
        }
 
        String durationText = entity.getDurationText();
        if (durationText != null) {
            stmt.bindString(7, durationText);
        }
        // Parameters 8 to 15 take lastModified, status, localPath, progressPercent,
        // downloadTaskId, fileName, fileSize and mode in that order, filling the TIME_STAMP to
        // MODE columns; the primitive values are bound even when they are zero.
        stmt.bindLong(8, entity.getLastModified());
        stmt.bindLong(9, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(10, localPath);
        }
        stmt.bindLong(11, entity.getProgressPercent());
        stmt.bindLong(12, entity.getDownloadTaskId());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        stmt.bindLong(14, entity.getFileSize());
        stmt.bindLong(15, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadItem entity) {
        // Binds the same values in the same order as the overload above, for a raw Android
        // statement, so a column change has to be made in both.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(2, uniqueId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(6, uploaderName);
        }
 
        String durationText = entity.getDurationText();
        if (durationText != null) {
            stmt.bindString(7, durationText);
        }
        stmt.bindLong(8, entity.getLastModified());
        stmt.bindLong(9, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(10, localPath);
        }
        stmt.bindLong(11, entity.getProgressPercent());
        stmt.bindLong(12, entity.getDownloadTaskId());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        stmt.bindLong(14, entity.getFileSize());
        stmt.bindLong(15, entity.getMode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // UNIQUE_ID is the second column, so the key sits at offset + 1; for an entity read from
        // offset 0 that is cursor column 1.
        return cursor.getString(offset + 1);
    }    

    @Override
    public DownloadItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's fifteen columns begin in the cursor; nullable text columns
        // are checked with isNull so NULL reads as null, and the NOT NULL columns are read
        // directly.
        DownloadItem entity = new DownloadItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // videoId
            cursor.getString(offset + 1), // uniqueId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uploaderName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // durationText
            cursor.getLong(offset + 7), // timeStamp
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localPath
            cursor.getInt(offset + 10), // sortOrder
            cursor.getInt(offset + 11), // progress
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // playlistTitle
            cursor.getInt(offset + 13), // queuePosition
            cursor.getInt(offset + 14) // mode
        );
        return entity;
    }
     
    /**
     * Fills an object that already exists from a row, as greenDAO does when it refreshes an
     * entity; offsets 7 and 10 to 13 go to lastModified, progressPercent, downloadTaskId, fileName
     * and fileSize.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadItem entity, int offset) {
        entity.setVideoId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUniqueId(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUploaderName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDurationText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModified(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setLocalPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProgressPercent(cursor.getInt(offset + 10));
        entity.setDownloadTaskId(cursor.getInt(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileSize(cursor.getInt(offset + 13));
        entity.setMode(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DownloadItem entity, long rowId) {
        // The key is the entity's own string, so the SQLite row id that greenDAO passes in is not
        // needed.
        return entity.getUniqueId();
    }
    
    @Override
    public String getKey(DownloadItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadItem entity) {
        // greenDAO's save() updates when this is true and inserts when it is false; for this table
        // an insert without a uniqueId fails on the NOT NULL key.
        return entity.getUniqueId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows update and refresh calls, which rewrite or reread a stored row matched by
        // its UNIQUE_ID.
        return true;
    }
    
}
