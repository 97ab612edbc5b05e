/*
 * Maps one key-value store, named by a file path, to string properties read and written through
 * MMKVUtil. The control config is created once, under a lock, at config/control.ini inside the
 * app's external files directory, or the internal files directory when getExternalFilesDir returns
 * null, so its path stays fixed for the process.
 */
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.MMKVUtil;

import java.io.File;

/**
 * Platform config files; the control config keeps the screen-time control data per user.
 */
public class XmConfig {
    private static XmConfig sControlConfig;
    private final String mPath;

    private XmConfig(String path) {
        mPath = path;
    }

    public static synchronized XmConfig getControlConfig() {
        if (sControlConfig == null) {
            File dir = XhBaseApplication.mContext.getExternalFilesDir(null);
            if (dir == null) {
                dir = XhBaseApplication.mContext.getFilesDir();
            }
            sControlConfig = new XmConfig(new File(dir, "config/control.ini").getAbsolutePath());
        }
        return sControlConfig;
    }

    public void setProperty(String key, String value) {
        MMKVUtil.put(mPath, key, value);
    }

    public String getProperty(String key) {
        return MMKVUtil.getString(mPath, key, null);
    }
}
