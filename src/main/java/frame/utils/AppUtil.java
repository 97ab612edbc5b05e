/*
 * Answers package questions through PackageManager and can end the app. A null context or package
 * name, or an app that is not installed, gives false through getPackageInfo's null.
 */
package frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.xh.common.base.AppManager;

public class AppUtil {
    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * True when the app is installed with at least the given version code.
     */
    public static boolean checkAppWithVersion(Context context, String packageName, int minVersionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return false;
        }
        // From Android 9 (API 28) the long version code is read, and before that the old int
        // field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return versionCode >= minVersionCode;
    }

    /**
     * Finishes every open screen and ends the process.
     */
    public static void exitApp() {
        AppManager.getAppManager().finishAllActivity();
        // Screens are finished before the process is killed.
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // Treated as not installed instead of throwing.
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
