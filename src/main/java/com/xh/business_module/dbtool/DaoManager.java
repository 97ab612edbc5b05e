/*
 * Creates one DaoManager for the whole process on first request. The first getDaoSession() call
 * opens or creates the DB_NAME database through DaoMaster.OpenHelper, and every later call gets
 * the same session back.
 */
package com.xh.business_module.dbtool;

import com.xh.common.util.Utils;
import com.xh.greendao.DaoMaster;
import com.xh.greendao.DaoSession;

/**
 * Holds the one greenDAO session of the business database, opened on first use.
 */
public class DaoManager {

    public static final String DB_NAME = "business_module.db";

    private static volatile DaoManager daoManager;

    private DaoSession daoSession;

    /**
     * Double-checked locking on a volatile field, so concurrent first callers share a single
     * instance.
     */
    public static DaoManager getInstance() {
        if (daoManager == null) {
            synchronized (DaoManager.class) {
                if (daoManager == null) {
                    daoManager = new DaoManager();
                }
            }
        }
        return daoManager;
    }

    /**
     * Synchronized, so two first calls cannot open two helpers. Utils.getContext() must already
     * return a usable context here.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(Utils.getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
