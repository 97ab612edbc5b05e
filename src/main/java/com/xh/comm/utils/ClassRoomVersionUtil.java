/*
 * Keeps a class-room version as a shared static integer, set by getVersion(String) and compared
 * with 510 by isOldVersion and clientOldVersion. reset puts it back to 0, which counts as old.
 */
package com.xh.comm.utils;

import android.text.TextUtils;

import com.xh.common.clientrole.RoleJudgmentHelper;

public class ClassRoomVersionUtil {
    public static int version = 0;

    public static int getVersion() {
        return version;
    }

    public static void reset() {
        version = 0;
    }

    public static int getVersion(String clientVersion) {
        if (!TextUtils.isEmpty(clientVersion)) {
            try {
                String[] arr = clientVersion.split("\\.");
                String mainVersion = "";
                for (int i = 0; i < arr.length - 1; i++) {
                    String s = arr[i].toString();
                    if (i == 0) {
                        s = s.replace("v", "");
                    }
                    mainVersion = mainVersion + s;
                }
                version = Integer.valueOf(mainVersion);
                return Integer.valueOf(mainVersion);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static boolean isOldVersion() {
        return version < 510;// 关于上课版本的分支，510之前是旧版本
    }
    public static boolean clientOldVersion() {
        if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return true;
        }
        return isOldVersion();// 关于上课版本的分支，510之前是旧版本
    }


}
