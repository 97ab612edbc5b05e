/*
 * Process-wide entry point owning one CourseCreateTask and one SyncCheckTask, both created once in
 * the private constructor, and forwarding course-info and sync-check requests to them. syncCheck
 * wraps the caller's observer so a progress dialog stays up while the task runs and is hidden on
 * either outcome.
 */
package com.xh.business_module.control;

import com.xh.business_module.control.listener.IResultObserver;
import com.xh.business_module.control.task.CourseCreateTask;
import com.xh.business_module.control.task.SyncCheckTask;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;

public class ControlManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ControlManager instance;
    //创建课堂任务
    private final CourseCreateTask courseCreateTask;
    //同步数据任务
    private final SyncCheckTask syncCheckTask;

    private ControlManager() {
        courseCreateTask = new CourseCreateTask();
        syncCheckTask = new SyncCheckTask();
    }

    public static ControlManager getInstance() {
        if (instance == null) {
            synchronized (ControlManager.class) {
                if (instance == null) {
                    instance = new ControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取课程相关信息
     */
    public void getCourseInfo(IResultObserver listener) {
        courseCreateTask.getCourseInfo(listener);
    }

    /**
     * token校验
     */
    public void syncCheck(String key, IResultObserver listener) {

        CommonDialogHelper.getInstance().showProgress(false);

        // On failure the wrapper hides the progress dialog and toasts info, but never calls
        // listener.onFailed, so the caller learns of failures only through that toast; a null
        // listener is tolerated on success.
        syncCheckTask.syncCheck(key, new IResultObserver() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                CommonDialogHelper.getInstance().hideProgress();
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int errno, String info) {
                CommonDialogHelper.getInstance().hideProgress();
                super.onFailed(errno, info);
                ToastUtils.showLong(info);
            }
        });
    }


}
