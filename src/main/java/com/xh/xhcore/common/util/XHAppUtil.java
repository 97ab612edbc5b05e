/*
 * Reads the package name, version name and version code of the app through XhBaseApplication's
 * context, and ends the app's processes. Version lookups fall back to "" or 0 when the package
 * info cannot be found.
 */
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {
    public static String getPackageName() {
        return XhBaseApplication.mContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Only the int version code is read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Ends every process of this app, this one last.
     */
    public static void killAllProcess() {
        ActivityManager am = (ActivityManager) XhBaseApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matches processes by this app's uid and skips the current pid, so the loop
                    // finishes before the calling process is ended.
                    if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                        Process.killProcess(info.pid);
                    }
                }
            }
        }
        // This runs even when the activity manager or the process list is unavailable.
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo packageInfo() {
        try {
            // A NameNotFoundException becomes null, which the version getters turn into their
            // defaults.
            return XhBaseApplication.mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
