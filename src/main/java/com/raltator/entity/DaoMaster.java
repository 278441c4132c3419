/*
 * Sets up the greenDAO schema for four entity tables. The constructor registers a DAO config for
 * each table, and sessions are built from those configs over the same database. The nested open
 * helper creates the tables through createAllTables, and SCHEMA_VERSION is passed to both the
 * master and the helper.
 */
package com.raltator.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the next open run onUpgrade wherever the stored database has a
     * lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadItemDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        VideoItemDao.createTable(db, ifNotExists);
        VideoPlaylistDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, so both constructors
        // end up on the same path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadItemDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(VideoItemDao.class);
        registerDaoClass(VideoPlaylistDao.class);
    }

    public DaoSession newSession() {
        // The session identity scope keeps one object per key within a session, so loading the
        // same row twice gives back the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema on first open. On a version change the tables that do not exist yet are
     * created and existing rows are kept.
     */
    public static class UpgradeOpenHelper extends DatabaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A new database has no tables yet, so plain CREATE TABLE is used; it would fail on a
            // table that already exists.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating missing tables");
            createAllTables(db, true);
        }
    }
}
