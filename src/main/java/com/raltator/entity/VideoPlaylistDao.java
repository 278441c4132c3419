/*
 * Maps PlaylistEntry link rows to the VIDEO_PLAYLIST table; each row pairs one VIDEO_ID with one
 * PLAYLIST_ID under its own integer id. The schema has no foreign keys and no unique constraint.
 * The same video can therefore be linked to a playlist twice, and rows outlive the playlist or
 * video they name unless the caller deletes them. The bind, read and key methods share one column
 * order (id, videoId, playlistId), which Properties and createTable must keep.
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
 * DAO for table "VIDEO_PLAYLIST": which video belongs to which playlist, one row per
 * PlaylistEntry.
 */
public class VideoPlaylistDao extends AbstractDao<PlaylistEntry, Long> {

    public static final String TABLENAME = "VIDEO_PLAYLIST";

    /**
     * Properties of entity PlaylistEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property videoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        /**
         * playlistId is a primitive long in a NOT NULL column, so every entry stores some playlist
         * id; there is no NULL case.
         */
        public final static Property playlistId = new Property(2, long.class, "playlistId", false, "PLAYLIST_ID");
    }


    public VideoPlaylistDao(DaoConfig config) {
        super(config);
    }

    public VideoPlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY without AUTOINCREMENT, it is the SQLite rowid. An id
        // freed by deleting the highest row can be given out again, unlike the AUTOINCREMENT key
        // of PLAYLIST.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VIDEO_ID\" TEXT," + // 1: videoId
                "\"PLAYLIST_ID\" INTEGER NOT NULL );"); // 2: playlistId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlaylistEntry entity) {
        // Cleared parameters stay NULL, so a null id lets SQLite pick the rowid and a null videoId
        // is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }
        // Always bound because the column is NOT NULL and the getter returns a primitive.
        stmt.bindLong(3, entity.getPlaylistId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlaylistEntry entity) {
        // Must stay identical to the DatabaseStatement overload, since greenDAO calls whichever
        // matches the statement it holds.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }
        stmt.bindLong(3, entity.getPlaylistId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 4, id comes from
        // column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PlaylistEntry readEntity(Cursor cursor, int offset) {
        PlaylistEntry entity = new PlaylistEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoId
            cursor.getLong(offset + 2) // playlistId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlaylistEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // videoId may come back null, because its column has no NOT NULL constraint.
        entity.setVideoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlaylistId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PlaylistEntry entity, long rowId) {
        // rowId equals _id here, so the entity learns the id SQLite assigned on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PlaylistEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlaylistEntry entity) {
        // A null id marks an entry that was never inserted. This method expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update entries and refresh them in place through the three-argument
        // readEntity.
        return true;
    }
    
}
