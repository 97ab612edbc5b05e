/*
 * Fires the first aside of the current task whose time offset has arrived, or that has no time
 * offset, each time onTimeUpdate delivers a new time. Hand-in rates play no part here. The chosen
 * aside is removed from the shared list and sent as the same play-status message that
 * CloudBeanAsideDispatcher builds, so it fires once.
 */
package com.xh.calendar_aside;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.AsideRuleBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class MaterialAsideDispatcher extends TaskAsideDispatcher {
    private static final String TAG = "MaterialAsideDispatcher";
    @Override
    public void onTimeUpdate(long time) {
        super.onTimeUpdate(time);
        // Runs after super stores the time, so getTime() is current.
        updateInner();
    }

    private void updateInner() {
        List<ClassroomAsideDetailBean> asideBeans = getAsideDetailBeans();
        if (asideBeans == null || asideBeans.isEmpty()){
            return;
        }
        ClassroomAsideDetailBean classroomAsideDetailBean = null;
        for (ClassroomAsideDetailBean asideBean : asideBeans) {
            if (asideBean != null && TextUtils.equals(asideBean.getTaskId(), taskId)) {
                AsideRuleBean asideRule = asideBean.getAsideRule();
                if (asideRule == null) {
                    continue;
                }

                // 没有时间条件或时间已到时触发
                int offset = asideRule.getOffset();
                // offset is in milliseconds but compared as whole seconds, so 3200 matches at time
                // 3; an offset of -1 matches on the first time update.
                if (offset == -1 || getTime() == offset / 1000) {
                    classroomAsideDetailBean = asideBean;
                    // Stops at the first match, so the list order from init decides priority and
                    // at most one aside fires per tick; later matches wait for following ticks.
                    break;
                }
            }
        }

        if (classroomAsideDetailBean != null){
            HLog.d(TAG, "classroomAsideDetailBean:" + classroomAsideDetailBean.toString());

            // Removing after the loop avoids changing the list during iteration and stops this
            // aside from firing again.
            asideBeans.remove(classroomAsideDetailBean);
            AsidePlayStatusBean asidePlayStatusBean = new AsidePlayStatusBean();
            asidePlayStatusBean.setAsideId(classroomAsideDetailBean.getAsideId());
            asidePlayStatusBean.setAsideName(classroomAsideDetailBean.getAsideName());
            asidePlayStatusBean.setAsideTime(classroomAsideDetailBean.getAsideTime());
            asidePlayStatusBean.setAsideUrl(classroomAsideDetailBean.getAsideUrl());
            asidePlayStatusBean.setTaskType(classroomAsideDetailBean.getTaskType());

            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setType(160003);
            socketMessage.setData(GsonUtil.toJsonStr(asidePlayStatusBean));

            MessageHandleForServerHelper.getInstance().doHandleMsg(socketMessage);
        }
    }
}
