/*
 * Base for the aside dispatchers: init keeps only the asides that belong to the given task, and
 * onTimeUpdate records the latest time, which subclasses read through getTime().
 */
package com.xh.calendar_aside;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

public class TaskAsideDispatcher {
    /**
     * Shared, mutable list; subclasses remove fired asides from it directly through
     * getAsideDetailBeans.
     */
    private final List<ClassroomAsideDetailBean> asideDetailBeans = new ArrayList<>();
    protected String taskId;
    private long time;

    /**
     * Returns the live list, not a copy, so removals by callers change dispatcher state.
     */
    List<ClassroomAsideDetailBean> getAsideDetailBeans() {
        return asideDetailBeans;
    }

    public long getTime() {
        return time;
    }

    public void init(TaskDetail taskDetail,List<ClassroomAsideDetailBean> bussinessList) {
        this.taskId = taskDetail.getTaskId();
        // Cleared first, so re-initialising for another task drops the previous task's asides; a
        // null input list leaves it empty.
        asideDetailBeans.clear();

        if (bussinessList != null) {
            for (ClassroomAsideDetailBean asideDetailBean : bussinessList) {
                if (asideDetailBean != null
                        && TextUtils.equals(asideDetailBean.getTaskId(), taskDetail.getTaskId())) {
                    asideDetailBeans.add(asideDetailBean);
                }
            }
        }
        HLog.d("TaskAsideDispatcher","taskId: " + taskId + "beans:" + asideDetailBeans.toString());
    }

    public void onTimeUpdate(long time) {
        this.time = time;
    }
}
