/*
 * Reads and writes string properties for one class and service type. It stores them in a single
 * private preferences file, each under a key prefixed with the class and type. With no application
 * context, reads give null and writes are dropped.
 */
package com.zalnerex.service.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Stored properties of one service for one class (its last status, its addresses), kept in the
 * app's preferences so they survive a restart.
 */
public class ConfigLoader {

    private static final String PREFS = "zalnerex_service_config";

    private final String prefix;

    private ConfigLoader(int classId, String serviceType) {
        // For example, class 3 and type "file" give "3_file_", so the key "status" is stored as
        // "3_file_status".
        this.prefix = classId + "_" + serviceType + "_";
    }

    public static ConfigLoader loadConfig(int classId, String serviceType) {
        return new ConfigLoader(classId, serviceType);
    }

    private static SharedPreferences prefs() {
        Context context = XhBaseApplication.mContext;
        // Null until the application context is set, and every caller treats that as having no
        // store.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getProperty(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(prefix + key, null);
    }

    public void setProperty(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes in the background, while a read in this process sees the new value at
            // once.
            prefs.edit().putString(prefix + key, value).apply();
        }
    }
}
