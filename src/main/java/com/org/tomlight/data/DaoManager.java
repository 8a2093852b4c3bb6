/*
 * Holds the app's single database handle. init records the application context and drops any
 * master and session already made; getDaoMaster and getDaoSession then open the database file and
 * one shared session on first use. init must run before either getter, or the helper is built with
 * a null context. All three methods lock the same instance, so threads calling at once still get
 * one master and one session.
 */
package com.org.tomlight.data;

import android.content.Context;

/**
 * 数据库管理，在 LightApplication 里初始化:
 * DaoManager.share().init(application);
 */
public class DaoManager {
    private static final String DB_NAME = "tomlight.db";
    private static final DaoManager DAO_MANAGER = new DaoManager();

    private Context context;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static DaoManager share() {
        return DAO_MANAGER;
    }

    /**
     * The database is opened for this context on the next getDaoMaster or getDaoSession.
     */
    public synchronized void init(Context context) {
        // The application context outlives any activity that calls init.
        this.context = context.getApplicationContext();
        daoMaster = null;
        daoSession = null;
    }

    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            // getWritableDb creates the file and runs onCreate on first open, or onUpgrade when
            // the stored schema version differs.
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        return daoMaster;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // Built from the master, so a first call opens the database too; every caller then
            // shares this session.
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }
}
