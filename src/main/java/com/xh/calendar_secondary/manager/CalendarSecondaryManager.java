/*
 * Coordinates the secondary calendar's marked points ("dots") during playback as a process-wide
 * singleton, keeping local state and forwarding most calls to the CalendarSecondaryHelper
 * singleton. The helper calls back into the private listener once setHelperListener or startPlayer
 * has registered it. Those callbacks and setCurType feed eventDispense, which pauses or resumes
 * playback or opens and closes interactions through the registered
 * ICalendarSecondaryEventDispense. Progress uploads pair a ServiceReportBean, whose description
 * getEventDescribe builds from interactionType and saved time snapshots, with the helper's bean
 * serialized to JSON. The fields are shared between these paths and are not synchronized.
 */
package com.xh.calendar_secondary.manager;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.calendar_secondary.CalendarSecondaryUtils;
import com.xh.calendar_secondary.bean.CalendarSecondaryBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.calendar_secondary.helper.CalendarSecondaryHelper;
import com.xh.calendar_secondary.helper.TypeConvertHelper;
import com.xh.calendar_secondary.ui.ExcuteBtnLayout;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;

import java.util.List;

//主要用于二级行事历打点事物分发
public class CalendarSecondaryManager {
    public static final int SECOND_SCHEME_PAUSE_STATUS = 1;//暂停
    public static final int SECOND_SCHEME_RESUME_STATUS = 0;//恢复
    public static final int SECOND_SCHEME_SUBMIT_STATUS = 2;//提交
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CalendarSecondaryManager instance = null;

    //当前打开的事件对象
    private MarkpointStuRes curMarkpointRes;

    //当前课程号
    private String mTaskId;

    //当前要执行的类型
    private int dispenseStatus;

    /**
     * Receives every open, close and play command. Each call site skips the call when this is
     * null, so nothing is shown until it is set.
     */
    private ICalendarSecondaryEventDispense iCalendarSecondaryEventDispense;

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static CalendarSecondaryManager getInstance() {
        if (instance == null) {
            synchronized (CalendarSecondaryManager.class) {
                if (instance == null)
                    instance = new CalendarSecondaryManager();
            }
        }
        return instance;
    }

    private CalendarSecondaryManager() {

    }

    public void resetData(TaskDetail taskDetail, CalendarSecondaryBean calendarSecondaryBean) {
        CalendarSecondaryHelper.getInstance().resetData(taskDetail, calendarSecondaryBean);
    }



    public void setDotList(String taskId, List<MarkpointStuRes> markpointStuResList) {
        CalendarSecondaryHelper.getInstance().setDotList(taskId, markpointStuResList);
    }

    public void onProgressChanged(String taskId, int progress) {
        CalendarSecondaryHelper.getInstance().onProgressChanged(taskId, progress);
    }

    /**
     * The status is set before the type, so the helper already holds the new status when it
     * records the type.
     */
    public void doReportSecondScheme(int curType, final int secondSchemeStatus, final int pauseReason) {
        setStatus(secondSchemeStatus, pauseReason);
        CalendarSecondaryHelper.getInstance().setCurType(curType);
    }

    public void setStatus(final int secondSchemeStatus, final int pauseReason) {
        CalendarSecondaryHelper.getInstance().setStatus(secondSchemeStatus, pauseReason);
    }

    /**
     * Has no effect until setHelperListener hands it to the helper. removeHelperListener and
     * stopPlayer detach it again.
     */
    private CalendarSecondaryHelper.ICalendarSecondaryHelperListener listener = new CalendarSecondaryHelper.ICalendarSecondaryHelperListener() {
        @Override
        public void initiateDot(String taskId, MarkpointStuRes curMarkpointRes) {
            CalendarSecondaryManager.this.curMarkpointRes = curMarkpointRes;
            CalendarSecondaryManager.this.mTaskId = taskId;
            // Status 0 sends eventDispense into its open branch for the dot just passed in.
            dispenseStatus = 0;
            eventDispense();
        }

        @Override
        public void upLoadProgress(boolean isUpMark) {
            // Stays null when isUpMark is false, so only the scheme JSON carries information in
            // that upload.
            ServiceReportBean monitorReportBean = null;
            String sedSchemeJsonStr = CalendarSecondaryManager.this.getSedSchemeJsonStr();
            if (isUpMark) {
                monitorReportBean = getServiceReportBean();
                HLog.d("xhhyj", "二级行事例上报：monitorReportBean:" + monitorReportBean.toString() + ",---sedSchemeJsonStr:" + sedSchemeJsonStr);
            }
            //直接讲进度上报(带有打点相关信息上报打点信息)，还有暂停状态等上报
            CalendarServiceManager.getInstance().upLoadProgress(monitorReportBean, sedSchemeJsonStr);
        }

        @Override
        public void resetSecondCalendar(String taskId, int openEventType, MarkpointStuRes curMarkpointRes, int position, int secondItemPosition) {
            CalendarSecondaryManager.this.curMarkpointRes = curMarkpointRes;
            // Both dispenseStatus and curOpenEventType take the restored type, so a later
            // setCurType with the same value closes it and closeCurInteraction reports it.
            // resetStatus then marks the event as already in progress.
            dispenseStatus = openEventType;
            curOpenEventType = openEventType;
            CalendarSecondaryManager.this.mTaskId = taskId;
            resetStatus();
            // When curMarkpointRes is null the fields are still overwritten, but the dispatcher is
            // not told.
            if (iCalendarSecondaryEventDispense != null&&curMarkpointRes!=null) {
                iCalendarSecondaryEventDispense.resetSecondCalendar(taskId, openEventType, curMarkpointRes, position, secondItemPosition);
            }
        }


        @Override
        public void setSecondType() {
            if (iCalendarSecondaryEventDispense != null) {
                iCalendarSecondaryEventDispense.resetSecondType();
            }
        }

        @Override
        public void setPlaying(boolean isPlaying) {
            if (iCalendarSecondaryEventDispense != null) {
                iCalendarSecondaryEventDispense.setPlayStatus(isPlaying);
            }
        }

    };

    /**
     * These three fields carry state between successive getEventDescribe calls. pauseTime and
     * eventOpenTime are snapshots of the helper's pause and interaction totals.
     */
    private int curOpenEventType = 0;
    private long pauseTime = 0;
    private long eventOpenTime = 0;
    private int interactionType = 0;//0为未打开，1为打开互动，2为正在互动，3为关闭
    private void eventDispense() {
        // Types 13 and 14 return before the dot is examined, so pause and resume work even when
        // curMarkpointRes is null.
        if (dispenseStatus == 13 || dispenseStatus == 14) {
            CalendarSecondaryHelper.getInstance().setCurType(dispenseStatus);
            if (dispenseStatus==14){
                CalendarSecondaryHelper.getInstance().stopPause();
                HLog.d("xhhyj", "事件发起type:" + dispenseStatus);
                if (iCalendarSecondaryEventDispense != null) {
                    iCalendarSecondaryEventDispense.startPlayer(true);
                }
                return;
            }else if(dispenseStatus==13){
                CalendarSecondaryHelper.getInstance().startPause();
                HLog.d("xhhyj", "事件发起type:" + dispenseStatus);
                if (iCalendarSecondaryEventDispense != null) {
                    iCalendarSecondaryEventDispense.startPlayer(false);
                }
                return;
            }
        }
        if (curMarkpointRes != null) {
            // The dot's raw type is converted first. The close test below compares against the
            // converted value, not the raw one.
            int eventType = TypeConvertHelper.getNewEventType(curMarkpointRes.getEventType());
            //开启
            if (dispenseStatus == 0) {
                startInteraction(curMarkpointRes.getEventId(), eventType);
            } else {
                //当前为关闭的type值,没有下一个打点信息
                if (dispenseStatus == eventType && eventType != 12) {
                    CalendarSecondaryHelper.getInstance().stopInteraction();
                    boolean shouldResume = true;
                    // If the dot has attachments and interaction time remains, closing does not
                    // resume. The first attachment is
                    // opened next as type 12, and onClose is told shouldResume is false.
                    if (curMarkpointRes.getCwpMarkAttacthmentResList() != null && curMarkpointRes.getCwpMarkAttacthmentResList().size() > 0
                            && CalendarSecondaryHelper.getInstance().getInteractionTotalTime() > 0)
                        shouldResume = false;
                    if (iCalendarSecondaryEventDispense != null) {
                        iCalendarSecondaryEventDispense.onClose(mTaskId, eventType, curMarkpointRes, shouldResume);
                        // curOpenEventType is cleared only when a dispatcher exists to receive
                        // onClose.
                        curOpenEventType = 0;
                    }
                    if (!shouldResume) {
                        // Only the first attachment is opened, as type 12. dispenseStatus still
                        // holds the dot's type, so the type-12 close below does not fire in this
                        // same call. It waits for a later setCurType(12).
                        startInteraction(curMarkpointRes.getCwpMarkAttacthmentResList().get(0).getEventId(), 12);
                    } else {
                        if (curMarkpointRes.isHasRest()) {
                            // The rest period opens as type 16 with an empty eventId, so
                            // startInteraction does not add to the helper's interaction count or
                            // start its interaction timing.
                            startInteraction("", 16);
                        }
                    }
                }

                // Closing an attachment always passes true as the last onClose argument. The only
                // follow-up is the rest period when the dot has one.
                if (dispenseStatus == 12) {
                    CalendarSecondaryHelper.getInstance().stopInteraction();
                    if (iCalendarSecondaryEventDispense != null) {
                        iCalendarSecondaryEventDispense.onClose(mTaskId, 12, curMarkpointRes, true);
                        curOpenEventType = 0;
                    }
                    if (curMarkpointRes.isHasRest()) {
                        startInteraction("", 16);
                    }
                }
            }
        }
    }

    private ServiceReportBean getServiceReportBean() {
        String describe = getEventDescribe();
        LLog.d("xhhyj", "getEventDescribe():" + describe + ",curType:" + CalendarSecondaryHelper.getInstance().getCurType());
        // With no current dot, both the event id and the type are sent as empty strings.
        ServiceReportBean monitorReportBean = new ServiceReportBean(curMarkpointRes == null ? "" : curMarkpointRes.getEventId(), curMarkpointRes != null ? curMarkpointRes.getEventType() + "" : "", describe);
        return monitorReportBean;
    }

    /**
     * The helper's whole bean is serialized on each upload.
     */
    private String getSedSchemeJsonStr() {
        return GsonUtil.toJsonStr(CalendarSecondaryHelper.getInstance().getCalendarSecondaryBean());
    }

    private String getEventDescribe() {
        int curType = getCurType();
        String describe;
        // Branches are checked in order, so type 13 wins over any interactionType value. Type 14
        // only reaches its branch while interactionType is 0.
        if (curType == 13) {
            //暂停打开
            describe = "微课暂停";
            pauseTime = CalendarSecondaryHelper.getInstance().getPauseTotalTime();
        } else if (curType == 14&& interactionType == 0) {
            // Positive when the helper's pause total has fallen since the last snapshot. For
            // example, a snapshot of 300 and a current total of 270 give 30, and 30000 is passed
            // to getGapTime. A zero or negative difference gives the plain label.
            long diff = pauseTime - CalendarSecondaryHelper.getInstance().getPauseTotalTime();

            if (diff <= 0)
                describe = "微课播放";
            else{
                describe = "微课播放(暂停耗时：" + TimeUtil.getGapTime((int) diff * 1000) + ")";
            }

            pauseTime = CalendarSecondaryHelper.getInstance().getPauseTotalTime();
        } else if (interactionType == 1) {
            //开启互动
            describe = CalendarSecondaryUtils.getNameFromType(curType) + "打开";
            eventOpenTime = CalendarSecondaryHelper.getInstance().getInteractionTotalTime();
        }else if (interactionType == 2) {
            //正在互动
            describe = "互动中";
        }else if (interactionType == 3) {
            //分发关闭
            interactionType = 0;
            // When the close is reported under type 14, the name for type 16 is used instead.
            describe = CalendarSecondaryUtils.getNameFromType(dispenseStatus==14?16:dispenseStatus) + "关闭";
            long diff = eventOpenTime - CalendarSecondaryHelper.getInstance().getInteractionTotalTime();
            if (diff>0)
                describe += "(互动耗时：" + TimeUtil.getGapTime((int)diff*1000) + ")";
            eventOpenTime = CalendarSecondaryHelper.getInstance().getInteractionTotalTime();
        }else{
            // Fallback for combinations no branch covers, for example type 12 with interactionType
            // 0 gives "12 0".
            describe = curType+" "+ interactionType;
        }
        return describe;
    }

    /**
     * Called when a dot is restored mid-interaction. Setting interactionType to 2 makes the next
     * report say "互动中", and the snapshots stop the earlier time from counting into the next pause
     * or interaction difference.
     */
    private void resetStatus() {
        interactionType = 2;
        pauseTime = CalendarSecondaryHelper.getInstance().getPauseTotalTime();
        eventOpenTime = CalendarSecondaryHelper.getInstance().getInteractionTotalTime();
    }

    private void startInteraction(final String eventId, final int eventType) {
        if (iCalendarSecondaryEventDispense != null) {
            //如果互动剩余时间为0，显示互动时间已用完
            if (CalendarSecondaryHelper.getInstance().getInteractionTotalTime() <= 0) {
                ToastUtils.showLong("互动时长已用完，此互动无法参与");
                HLog.d("xhhyj","互动时长已用完 eventId:"+eventId+",eventType:"+eventType);
                return;
            }
            HLog.d("xhhyj", "开启互动mTaskId:" + mTaskId + ",eventId:" + eventId + ",eventType:" + eventType);
            if (!TextUtils.isEmpty(eventId)) {
                CalendarSecondaryHelper.getInstance().interactionAdd();
                CalendarSecondaryHelper.getInstance().startInteraction();
            }
            // interactionType is 1 only while setEventId, setStatus, setCurType and onStart run,
            // so a description built during them reports the opening. It then becomes 2.
            interactionType = 1;
            CalendarSecondaryHelper.getInstance().setEventId(eventId);
            CalendarSecondaryManager.getInstance().setStatus(CalendarSecondaryManager.SECOND_SCHEME_RESUME_STATUS, 0);
            CalendarSecondaryHelper.getInstance().setCurType(eventType);
            iCalendarSecondaryEventDispense.onStart(mTaskId, eventType, curMarkpointRes);
            interactionType = 2;
            curOpenEventType = eventType;
        }
    }

    /**
     * Runs onClose on the main thread. The fields are read when the runnable runs, not when it is
     * posted.
     */
    public void closeCurInteraction() {
        if (iCalendarSecondaryEventDispense != null) {
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    iCalendarSecondaryEventDispense.onClose(mTaskId, curOpenEventType, curMarkpointRes, true);
                }
            });
        }
    }

    public void setHelperListener() {
        CalendarSecondaryHelper.getInstance().setiCalendarSecondaryHelperListener(listener);
    }

    public void removeHelperListener() {
        CalendarSecondaryHelper.getInstance().setiCalendarSecondaryHelperListener(null);
    }

    /**
     * Entry point for external type changes, for example 13 or 14 from the player or a close type
     * from the UI. It runs eventDispense synchronously.
     */
    public void setCurType(int type) {
        dispenseStatus = type;
        eventDispense();
    }
    public int getCurType() {
        return CalendarSecondaryHelper.getInstance().getCurType();
    }
    public int getStatus() {
        return CalendarSecondaryHelper.getInstance().getStatus();
    }
    public void pauseTime() {
        CalendarSecondaryHelper.getInstance().pauseTime();
    }
    public void reStartTime() {
        CalendarSecondaryHelper.getInstance().reStartTime();
    }

    /**
     * The listener is registered before the dot list is handed over, so any callback the helper
     * raises from then on reaches this manager.
     */
    public void startPlayer(String taskId, List<MarkpointStuRes> markpointStuResList) {
        setHelperListener();
        setDotList(taskId, markpointStuResList);
    }

    public void setTimeListener(CalendarSecondaryHelper.ICalendarSecondaryTimeListener listener) {
        CalendarSecondaryHelper.getInstance().setiCalendarSecondaryTimeListener(listener);
    }
    public boolean isPauseFinish() {
        return CalendarSecondaryHelper.getInstance().isPauseFinish();
    }
    public void onEventClose() {

        // Resumes the scheme status before the type is switched back to 14.
        CalendarSecondaryManager.getInstance().setStatus(CalendarSecondaryManager.SECOND_SCHEME_RESUME_STATUS, 0);
        // interactionType is 3 only during the helper's setCurType(14) call, so a description
        // built inside that call takes the close branch. It is 0 again afterwards.
        interactionType = 3;
        CalendarSecondaryHelper.getInstance().setEventId("");
        CalendarSecondaryHelper.getInstance().setCurType(14);
        interactionType = 0;
    }

    public void startUploadProgress(boolean upload) {
        CalendarSecondaryHelper.getInstance().startUploadProgress(upload);
    }

    public int getInteractionType(){
        return interactionType;
    }

    public void setInteractionType(int type){
        this.interactionType = type;
    }

    /**
     * The taskId is not used. Only the helper listener is detached, and the dispatcher and dot
     * fields are kept.
     */
    public void stopPlayer(String taskId) {
        removeHelperListener();
    }

    public ICalendarSecondaryEventDispense getiCalendarSecondaryEventDispense() {
        return iCalendarSecondaryEventDispense;
    }

    public void setiCalendarSecondaryEventDispense(ICalendarSecondaryEventDispense iCalendarSecondaryEventDispense) {
        this.iCalendarSecondaryEventDispense = iCalendarSecondaryEventDispense;
    }


    /**
     * Forwards to static methods of ExcuteBtnLayout, so it needs no instance of that layout.
     */
    public void showScheme(boolean isShow, String msg, int type) {
        ExcuteBtnLayout.handleMsg(isShow, msg, type);
    }

    public void timeDown(int eventLastTime) {
        ExcuteBtnLayout.timeDown(eventLastTime);
    }

    /**
     * Clears only the helper's data. This manager's fields, such as curMarkpointRes and
     * interactionType, keep their values.
     */
    public void clearHelperData() {
        CalendarSecondaryHelper.getInstance().clearData();
    }

    /**
     * Implemented by the playback UI to carry out what eventDispense decides. onClose's last
     * argument receives shouldResume, which is false only when an attachment is about to open.
     * startPlayer is called with true for type 14 and false for type 13, and resetSecondCalendar
     * restores an interaction after a reset.
     */
    public interface ICalendarSecondaryEventDispense {


        void onClose(String taskId, int curOpenEventType, MarkpointStuRes curMarkpointRes, boolean hasUnDispense);

        void onStart(String taskId, int eventType, MarkpointStuRes curMarkpointRes);

        void startPlayer(boolean isPlay);

        void setPlayStatus(boolean isPlay);

        void resetSecondCalendar(String taskId, int openEventType, MarkpointStuRes curMarkpointRes, int position, int secondItemPosition);

        void resetSecondType();
    }

}
