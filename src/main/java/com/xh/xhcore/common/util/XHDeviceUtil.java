/*
 * Keeps one random UUID in the private preferences file "xh_device": the first call creates and
 * stores it, and later calls return it.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XHDeviceUtil {
    /**
     * A device id made once and kept in the app's preferences.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xh_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once and writes to disk later. Together
            // with synchronized, this stops two threads in this process from creating different
            // ids.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
