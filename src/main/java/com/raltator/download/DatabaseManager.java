/*
 * Keeps one greenDAO session over the database file named app-name-db, which is opened writable on
 * first use. Callers reach every DAO through getInstance(context).getDaoSession().
 */
package com.raltator.download;

import android.content.Context;

import com.raltator.entity.DaoMaster;
import com.raltator.entity.DaoSession;

public class DatabaseManager {
    // single shared instance, created on first use
    private static DatabaseManager instance = null;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private DaoMaster.UpgradeOpenHelper dbHelper;

    // private constructor restricted to this class itself
    private DatabaseManager(Context context) {
        // The helper is given the application context rather than the caller's, so an activity
        // passed in is not kept by the shared instance.
        dbHelper = new DaoMaster.UpgradeOpenHelper(context.getApplicationContext(), "app-name-db", null);
        daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    // returns the shared instance, creating it if needed
    public static DatabaseManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null)
            instance = new DatabaseManager(context);
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            if (instance != null) {
                // Clears the session's cached entities before the helper is closed; any exception
                // is swallowed so finalization continues.
                instance.getDaoSession().clear();
            }
            instance = null;
            daoMaster = null;
            dbHelper.close();
            dbHelper = null;

        } catch (Exception ignore) {
        }
    }
}
