/*
 * Starts this app's background services by action name, using the application context and an
 * Intent limited to this package, from one shared instance. The teacher start-page path places the
 * JSON in CacheHelper's memory under a generated key and sends only that key, the table version
 * and a class name. The student start-page path sends the JSON itself under "startJson". The
 * read-status path sends a task id and the teacher id.
 */
package com.xh.intentservicehelper;

import android.content.Intent;

import com.xh.common.util.CacheHelper;
import com.xh.common.util.Utils;

/**
 * Activity中使用IntentService的封装
 */

public class IntentServiceHelper {
    /**
     * The action strings select the receiving service, and setPackage keeps resolution inside this
     * app.
     */
    private static final String TEACHER_START_PAGE_SERVICE = "teacher_start_page_service";
    private static final String STUDENT_START_PAGE_SERVICE = "student_start_page_service";
    private static IntentServiceHelper intentServiceHelper;
    public static final String  CWP_UPDATE_TEACHER_READ_STATUS_SERVICE = "cwp_update_teacher_read_status_service";
    /**
     * The method is synchronized, so concurrent callers still get a single instance.
     */
    public static synchronized IntentServiceHelper getInstance() {
        if (intentServiceHelper == null) {
            synchronized (IntentServiceHelper.class) {
                if (intentServiceHelper == null) {
                    intentServiceHelper = new IntentServiceHelper();
                }
            }
        }
        return intentServiceHelper;
    }

    /**
     * 启动页接口信息，发响应数据放到 IntentService 中处理
     * 老师端使用
     */
    public void startDoHandleTeacherStartPageService(String startJson, long tabVersion, String className) {
        Intent mIntent = new Intent();
        // Only the key goes into the Intent; the receiver has to look up the JSON in CacheHelper's
        // memory with that key.
        long key = CacheHelper.getInstance().generateKey();
        CacheHelper.getInstance().addDataToMemory(key, startJson);
        mIntent.putExtra("key", key);
        mIntent.putExtra("tabversion", tabVersion);
        mIntent.putExtra("className", className);
        mIntent.setAction(TEACHER_START_PAGE_SERVICE);
        mIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(mIntent);
    }

    /**
     * 启动页接口信息，发响应数据放到 IntentService 中处理
     * 学生端使用
     */
    public void startDoHandleStudentStartPageService(String startJson) {
        Intent mIntent = new Intent();
        // StudentStartPageService reads this same "startJson" extra.
        mIntent.putExtra("startJson", startJson);
        mIntent.setAction(STUDENT_START_PAGE_SERVICE);
        mIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(mIntent);
    }

    /**
     * 老师端 Cwp如果阅读状态改变。后台代码处理
     */
    public void startTeacherDoHandCwpReadService(String taskId, int teacherId) {
        Intent mIntent = new Intent();
        mIntent.putExtra("taskId", taskId);
        // The teacher id is sent under the key "userId".
        mIntent.putExtra("userId", teacherId);
        mIntent.setAction(CWP_UPDATE_TEACHER_READ_STATUS_SERVICE);
        mIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(mIntent);
    }
}
