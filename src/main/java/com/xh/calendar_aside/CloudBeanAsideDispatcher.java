/*
 * Picks and fires at most one aside per call for the current task, based on a submission rate and
 * the elapsed time. Both onTimeUpdate and update lead into updateInner. It checks every aside rule
 * of the task against the current rate and time and lets compareAside choose among the matches.
 * The winner is removed from the shared list inherited from TaskAsideDispatcher and posted as a
 * socket message. Because the winner is removed, each aside can fire only once after init.
 */
package com.xh.calendar_aside;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.AsideRuleBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class CloudBeanAsideDispatcher extends TaskAsideDispatcher {

    private static String TAG = "CloudBeanAsideDispatcher";

    /**
     * Last count passed to update; it starts at 0.
     */
    private int submitCount;
    /**
     * Divisor for submitRate; init resets it to 1, and nothing in this class changes it.
     */
    private int totalCount = 1;
    /**
     * Rate compared against the rules' hand-in thresholds; init resets it to 0, so rules are
     * checked against 0 until update runs.
     */
    private float submitRate = 0;

    @Override
    public void onTimeUpdate(long time) {
        super.onTimeUpdate(time);
        // Runs after the base class stores the new time, so offset rules see the updated
        // getTime().
        updateInner();
    }

    @Override
    public void init(TaskDetail taskDetail, List<ClassroomAsideDetailBean> bussinessList) {
        super.init(taskDetail, bussinessList);
        totalCount = 1;
        submitRate = 0;
    }

    /**
     * @param count 收集数量
     */
    public void update(int count) {
        this.submitCount = count;
        // Casting to float before dividing keeps fractions; with totalCount 1, a count of 3 gives
        // 300.
        submitRate = ((float) (submitCount * 100)) / totalCount;

        updateInner();
    }


    private void updateInner() {
        List<ClassroomAsideDetailBean> asideBeans = getAsideDetailBeans();
        if (asideBeans == null || asideBeans.isEmpty()){
            return;
        }
        ClassroomAsideDetailBean classroomAsideDetailBean = null;
        for (ClassroomAsideDetailBean asideBean : asideBeans) {
            // Asides of other tasks are skipped here as well, even though init already filtered by
            // task.
            if (asideBean != null && TextUtils.equals(asideBean.getTaskId(), taskId)) {
                AsideRuleBean asideRule = asideBean.getAsideRule();
                if (asideRule == null) {
                    continue;
                }

                // 查看content里几个条件是不是满足
                boolean and = asideRule.getAndOr() == 1;
                int condition = 0;
                int result = 0;

                int handInRate = asideRule.getHandIn();
                if (handInRate != -1) {
                    //中间是否满足
                    int middle = asideRule.getHandInType();
                    condition++;
                    // handInType 1 requires rate >= threshold, and any other value requires rate <
                    // threshold; for example, with threshold 50 and rate 40 this matches only when
                    // handInType is not 1.
                    if ((submitRate >= handInRate) == (middle == 1)) {
                        result++;
                    }
                }

                int offset = asideRule.getOffset();
                if (offset != -1) {
                    //时间是否满足
                    condition++;
                    // offset is in milliseconds, truncated to whole seconds, so 5500 matches only
                    // when getTime() is exactly 5; a time that skips that second never satisfies
                    // this condition.
                    if (getTime() == offset / 1000) {
                        result++;
                    }
                }

                Log.e(TAG, "and:" + and + " conditions:" + condition + " result:" + result);


                // With both conditions off (condition 0), an AND rule matches on every call
                // because 0 == 0, while an OR rule never matches.
                if ( (and && result == condition) || (!and && result != 0)) {
                     //比较时并不会用到时间这个条件
                    classroomAsideDetailBean = compareAside(classroomAsideDetailBean,asideBean,submitRate);
                }

            }
        }

        if (classroomAsideDetailBean != null){
            HLog.d(TAG, "submitRate:" + submitRate + "time:" + getTime());
            HLog.d(TAG, "classroomAsideDetailBean:" + classroomAsideDetailBean.toString());


            // Removal happens after the loop, so the list isn't modified while it is being
            // iterated.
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

    /**
     * A rule with a hand-in threshold beats one without, and between two thresholded rules the
     * closer one wins. Between two rules without thresholds, the one seen earlier in list order
     * stays. Rules here are never null, because updateInner skips beans without a rule.
     */
    private ClassroomAsideDetailBean compareAside( ClassroomAsideDetailBean oldBean, ClassroomAsideDetailBean newBean,float taskRate ) {
        if (oldBean == null) {
            return newBean;
        }
        if (oldBean.getAsideRule().getHandIn() == -1 && newBean.getAsideRule().getHandIn() == -1) {
            // 都是-1，保留旧的
            return oldBean;
        }
        if (oldBean.getAsideRule().getHandIn() != -1 && newBean.getAsideRule().getHandIn() != -1){
            // 都不是-1，取近
            return getClosestRateAside(oldBean,newBean,taskRate);
        }else if (oldBean.getAsideRule().getHandIn() == -1) {
            return newBean;

        }else {
            return oldBean;
        }
    }

    private ClassroomAsideDetailBean getClosestRateAside(ClassroomAsideDetailBean oldBean, ClassroomAsideDetailBean newBean, float taskRate ) {
        // Ties keep the old bean. For example, at rate 60, thresholds 50 and 80 give distances 10
        // and 20, so 50 wins; thresholds 50 and 70 tie, so the earlier one stays.
        if ( Math.abs(oldBean.getAsideRule().getHandIn() - taskRate) > Math.abs(newBean.getAsideRule().getHandIn() - taskRate)){
            return  newBean;
        }else {
            return oldBean;
        }
    }

}
