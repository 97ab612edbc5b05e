/*
 * Static device profile that picks a box model from the build's incremental version string, caches
 * a matching density, and reports whether certain companion packages are installed. init maps the
 * version through initPlateType to a type constant and then to a density, and does this work once,
 * because plateType stays -1 only until the first call. getUseDensity and getPlateType return -1
 * until init has run. isShowWxQrCode, which isBigScreen delegates to, caches its package lookup in
 * two static flags after its first call.
 */
package com.xh.common.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.xh.android.exoplayer2.util.Util;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;

import java.util.List;

/**
 * 设备配置,用业存放有关设备设置类
 */
public class ScreenConfig {

    // 仅大屏使用，用于将dp转为px
    private static float nowUseDensity = -1;
    //机顶盒机型
    public static final int TYPE_SANXING_P355C = 1;  //三星P355C
    public static final int TYPE_SANXING_P200 = 2;   //三星P200
    public static final int TYPE_HUAEWEI = 3;        //华为  MediaBox
    public static final int TYPE_SANXING_P615C = 4;  //三星P615C
    /**
     * -1 means not yet initialised; init returns early once this holds a type.
     */
    private static int plateType = -1;


    //三星P615C运行时C=1.46875;
    private static final float DENSITY_SANXING_P615C = 1.46875F;

    //三星P355C运行时C=1.0;（默认机型使用的）
    private static final float DENSITY_SANXING_P355C = 1.0F;

    //三星P200运行时C=1.74;
    private static final float DENSITY_SANXING_P200 = 1.74F;

    //华为  MediaBox运行时C=1.5625;
    private static final float DENSITY_HUAEWEI = 1.5625F;

    private static final String TAG = "ScreenConfig";

    public static void init() {
        if (plateType != -1) {
            return;
        }
        plateType = initPlateType();
        Log.d(TAG, "init: plateType = " + plateType);
        // Each type constant selects its density, e.g. a version containing "P200" gives type 2
        // and density 1.74.
        switch (plateType) {
            case TYPE_SANXING_P200:
                nowUseDensity = DENSITY_SANXING_P200;
                break;
            case TYPE_SANXING_P355C:
                nowUseDensity = DENSITY_SANXING_P355C;
                break;
            case TYPE_HUAEWEI:
                nowUseDensity = DENSITY_HUAEWEI;
                break;
            case TYPE_SANXING_P615C:
                nowUseDensity = DENSITY_SANXING_P615C;
                break;
            default:
                nowUseDensity = -1;
        }
    }

    /**
     * 学生端是否显示微信登录选项
     */
    public static boolean needWxLogin() {
        // True only when none of the three listed packages is installed; each check goes through
        // isAppInstalled, which may scan every installed package.
        return !isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyuntv")
                && !isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyuntch")
                && !isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyunstu");
    }

    /**
     * 是否是普通大屏
     */
    public static boolean isBigScreen() {
        return isShowWxQrCode();
    }

    /**
     * Cache for isShowWxQrCode: once isFoundZhiTongYun is true the answer is fixed for the
     * process, even if packages are later installed or removed.
     */
    private static boolean isFoundZhiTongYun = false;
    private static boolean isInstallZhiTongYun = false;

    public static boolean isShowWxQrCode() {
        if (!isFoundZhiTongYun) {
            //是学生端
            boolean isStudentSpace = RoleJudgmentHelper.getInstance().isStudentClient();
            isInstallZhiTongYun = isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyuntch");
            // The second package is checked only on a student client and only when the first was
            // not found.
            if (!isInstallZhiTongYun && isStudentSpace) {
                isInstallZhiTongYun = isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyunstu");
            }
            isFoundZhiTongYun = true;
        }
        return !isInstallZhiTongYun;
    }

    /**
     * 判断packageName的应用或插件是不是安装了
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        final PackageManager packageManager = context.getPackageManager();
        // On this manufacturer at API 29 and above the one package is queried directly and a
        // non-empty label counts as installed; elsewhere the whole installed list is scanned.
        if (ScreenConfig.isSamsungHighSdkDevice()) {
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);
                CharSequence appName = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                HLog.d(TAG, "isAppInstalled: packageName=" + appPackageName + "，appName=" + appName);
                return !TextUtils.isEmpty(appName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                HLog.d(TAG, "isAppInstalled: packageName=" + appPackageName + "未安装");
                return false;
            }
        } else {
            // Scans from the end of the list; the order only changes how soon a match returns.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            int size = pinfo.size();
            HLog.d(TAG, "isAppInstalled: size=" + size);
            for (int i = size - 1; i >= 0; i--) {
                final PackageInfo packageInfo = pinfo.get(i);
                if (TextUtils.equals(packageInfo.packageName, appPackageName)) {
                    HLog.d(TAG, "isAppInstalled: packageName=" + appPackageName + "安装了");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是sdk是否是API29以上的三星设备
     */
    public static boolean isSamsungHighSdkDevice() {
        return Util.SDK_INT >= Build.VERSION_CODES.Q && "samsung".equals(Util.MANUFACTURER);
    }

    public static int getPlateType() {
        return plateType;
    }

    public static float getUseDensity() {
        return nowUseDensity;
    }


    /**
     * get type of device
     */
    private static int initPlateType() {
        String bandVersion = ScreenConfig.getBasebandVersion();
        Log.d(TAG, "getPlateType: bandVersion = " + bandVersion);
        int type;
        // Checks run in order, and an empty or unmatched version falls back to type 1; a string
        // containing both "P355C" and "P200" also counts as type 1.
        if (TextUtils.isEmpty(bandVersion)
                || bandVersion.contains("P355C")) {

            type = TYPE_SANXING_P355C;

        } else if (bandVersion.contains("P200")) {
            type = TYPE_SANXING_P200;
        } else if (bandVersion.contains("1SP02")) {
            type = TYPE_HUAEWEI;
        } else if (bandVersion.contains("P615C")) {
            type = TYPE_SANXING_P615C;
        } else {
            type = TYPE_SANXING_P355C;
        }
        return type;
    }

    /**
     * 获取基带版本,用于判断机型
     */
    public static String getBasebandVersion() {
        // Build.VERSION.INCREMENTAL is fixed when the device firmware is built, so the result
        // never changes while the app runs.
        return Build.VERSION.INCREMENTAL;
    }
}
