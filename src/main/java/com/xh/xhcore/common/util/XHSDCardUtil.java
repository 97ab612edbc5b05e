/*
 * Reports whether primary external storage is mounted and gives its root path; the path is
 * returned even when the storage is not mounted.
 */
package com.xh.xhcore.common.util;

import android.os.Environment;

public class XHSDCardUtil {
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
