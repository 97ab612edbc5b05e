/*
 * Tracks one student's classroom session as a singleton. enterClassRoom derives a time limit,
 * registers listeners for sign status, server socket messages and up-class state, and then starts
 * either the class timer (StuClassTimeTask) or, when no class is running, a ClassSignSafeTask that
 * signs in later. Sign reminders from the provider broadcast or from socket type SIGN_COUNT_DOWN
 * go through showMsgByDialog. Its dialog callbacks either re-show the reminder a minute later,
 * move to another classroom, or call doSign. Each timer tick lands in doTimeFrame, which clamps
 * the remaining time against a server-derived end time and passes the result to OnTimeHelper
 * listeners, or to OnSignTimeHelper.doTimeEnd when a running class reaches zero.
 */
package com.xh.signtip;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.receiver.OnAppBackHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.signtip.task.ClassSignSafeTask;
import com.xh.signtip.task.ClassSignTipTask;
import com.xh.signtip.task.ShowSignTipTask;
import com.xh.signtip.task.StuClassTimeTask;
import com.xh.xhprovider.XHProviderManager;
import com.xh.xhprovider.listener.OnProviderHelper;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTipStuManager {

    private static final String TAG = "SignTipStuManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SignTipStuManager instance;

    /**
     * Overwritten by pauseClass with the timer's current value, and by startClass and
     * notifyStuOverTime.
     */
    private long remainTime;//学生端统计剩余上课时长 单位s
    private int attendClass;//该学生的签到状态
    /**
     * Filled in enterClassRoom from minutes, so 45 minutes becomes 2,700,000 ms; getNowTime and
     * startStuTimer divide it back to seconds.
     */
    private long timeLimit;//上课时长限制(毫秒)

    /**
     * Taken from recentClassroomLength; startStuTimer divides it by 1000 to get the starting count
     * when the class is not on set time.
     */
    private long alreadyTime;//当前已上课时长
    /**
     * An empty string means no classroom is entered; clearInfos resets it, and the provider
     * listener only acts while it is empty.
     */
    private String classroomId;//当前正在上课的课堂id
    private long intervalTime;
    private boolean isSetTime;
    /**
     * Written only by the sign status listener; while true, reminders for this same classroom are
     * dropped in showMsgByDialog.
     */
    private boolean isSignDoing;//当前是否正在签到

    private StuClassTimeTask mStuClassTimeTask;
    private ClassSignTipTask mClassSignTipTask;//签到提醒任务
    private ClassSignSafeTask mClassSignSafeTask;//签到兜底任务

    private final OnSignTimeHelper mSignTimeHelper = new OnSignTimeHelper();
    private final OnTimeHelper mOverTimeHelper = new OnTimeHelper();

    /**
     * A reminder for another classroom, kept while switching to it; checkToClassOperation consumes
     * it on the next enterClassRoom with a matching id.
     */
    private TipSignBean tipSignClassCache;

    /**
     * True only while a class is running and the timer still has time left; set on every
     * doTimeFrame and read by isShowEndClassTime.
     */
    private boolean isShowTime;//是否正在进行下课倒计时
    /**
     * Makes the near-end toast in doTimeFrame appear once per classroom entry; clearInfos resets
     * it.
     */
    private boolean isShowOverTip = false;//是否已经提示过下课
    private DelaySignRunnable mDelaySignRunnable;

    public final static int TYPE_START_SIGN = 1;//上课签到
    public final static int TYPE_END_SIGN = 2;//下课签退

    //定义签到等事件常量
    private final static int SIGN_BASE_TYPE = 80000;

    /**
     * Socket message type 80001, handled and consumed by mMessageHandlerListener.
     */
    private final static int SIGN_COUNT_DOWN = SIGN_BASE_TYPE + 1;//签到任务结束倒计时

    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    //上课和下课的时间记录
    private long endClassServerTime;
    /**
     * Together with endClassServerTime, these turn the server's class length into a local
     * elapsedRealtime deadline; enterClassLocalTime is 0 after exitClassRoom, which startClass
     * checks.
     */
    private long enterClassServerTime;
    private long enterClassLocalTime;

    public static SignTipStuManager getInstance() {
        if (instance == null) {
            synchronized (SignTipStuManager.class) {
                if (instance == null) {
                    instance = new SignTipStuManager();
                }
            }
        }
        return instance;
    }

    private SignTipStuManager() {
    }

    public void clearAll() {
    }

    public boolean isClassDoing() {
        return UpClassStateHelper.isUpClass();
    }

    /**
     * Parses the classroomId from the socket payload and, when it differs from the configured
     * current classroom, shows a one-button dialog on the main handler whose confirm calls
     * doDestroy; malformed JSON is only printed.
     */
    private void showLinkClassBegin(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String classroomId = jsonObject.optString("classroomId", "");
                String currentClassId = ClassRoomConfig.getInstance().getClassRoomId();
                if (!TextUtils.equals(currentClassId, classroomId)) {
                    Utils.sHandler.post(() -> SingleBtnDialogHelper.getInstance()
                            .setTitle("温馨提示").setSecButtonText("确定").setCallBackListener(() -> {
                                SignTipStuManager.this.doDestroy();
                            }).setMsgContent("您有新的课堂开始上课").show(false));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Provider reminders are handled only while no classroom is entered; notify types 1 and 3 are
     * ignored, every other type goes to showMsgByDialog, and any parse failure is printed and
     * swallowed.
     */
    private OnProviderHelper.OnProviderListener mProviderListener = providerMsgBean -> {
        MLog.d(PARENT_TAG, TAG, "mProviderListener : providerMsgBean = " + providerMsgBean);
        if (TextUtils.isEmpty(classroomId)) {
            JSONObject paramJson = providerMsgBean.getParamJson();
            try {
                TipSignBean tipSignBean = GsonUtil.fromJson(TipSignBean.class, paramJson.toString());
                if (tipSignBean != null && tipSignBean.getNotifyType() != 1 && tipSignBean.getNotifyType() != 3) {
                    showMsgByDialog(tipSignBean);
                } else {
                    MLog.d(PARENT_TAG, TAG, "mProviderListener: 广播收到上课/下课提醒 直接忽略");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MLog.d(PARENT_TAG, TAG, "mProviderListener: 当前在上课课堂，平台消息被忽略");
        }
    };

    /**
     * Returns true only for SIGN_COUNT_DOWN, even when parsing fails; CODE_LINK_CLASS_BEGIN and
     * other types return false. Parsed reminders are switched on notify type on the main handler:
     * 2 and 4 go to checkShowInOutClass, 5 to checkForcedEndSign, and 1, 3 and unknown types are
     * only logged or dropped.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        boolean isInterrupt = false;
        switch (socketMessage.getType()) {
            case SIGN_COUNT_DOWN:
                String data = socketMessage.getData();
                MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : data = " + data);
                try {
                    TipSignBean tipSignBean = GsonUtil.fromJson(TipSignBean.class, data);
                    if (tipSignBean != null) {
                        Utils.sHandler.post(() -> {
                            switch (tipSignBean.getNotifyType()) {
                                case 1:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 提醒上课点到 不做处理");
                                    break;
                                case 2:
                                    checkShowInOutClass(tipSignBean);
                                    break;
                                case 3:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 提醒下课点到 不做处理");
                                    break;
                                case 4:
                                    checkShowInOutClass(tipSignBean);
                                    break;
                                case 5:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 收到服务端强制签到任务结束消息");
                                    checkForcedEndSign(tipSignBean);
                                    break;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInterrupt = true;
                break;
            case ISocketCode.CODE_LINK_CLASS_BEGIN://新课堂开始上课的消息
                showLinkClassBegin(socketMessage.getData());
                break;
        }
        return isInterrupt;
    };

    private final SignStatusHelper.OnSignStatusListener mTeaSignStatusListener = isSign -> {
        MLog.d(PARENT_TAG, TAG, "mTeaSignStatusListener: isSign = " + isSign);
        // Recorded for showMsgByDialog, and the start-sign claim is released on every status
        // change, whether signing began or ended.
        isSignDoing = isSign;
        StudentClassRoomConfig.getInstance().setDealStartSign(false);
        if (isSign) {
            // When signing starts, a reminder still shown for the current classroom is dismissed
            // because it is no longer needed.
            if (mClassSignTipTask != null) {
                TipSignBean tipSignBean = mClassSignTipTask.getTipSignBean();
                if (tipSignBean != null
                        && TextUtils.equals(tipSignBean.getClassroomId(), classroomId)) {
                    mClassSignTipTask.clearAll();
                }
            }
        }
    };

    /**
     * Posted 60 s after the app goes to the background during an auto class; the temporary over
     * message ends the paused class.
     */
    private final Runnable autoOverRunnable = () -> {
        MLog.d(PARENT_TAG, TAG, "autoOverRunnable: 一分钟到了，进入下课状态");
        isShowTime = false;
        ContextMessage.sendMsg("class_temp_over", null);
    };

    /**
     * Registered only for auto classes in enterClassRoom. Going to the background from UP_CLASS
     * pauses the class and arms autoOverRunnable; returning from PAUSE_CLASS resumes it, unless a
     * minute has already passed.
     */
    private final OnAppBackHelper.OnAppBackListener mAppBackListener = new OnAppBackHelper.OnAppBackListener() {

        private long lastToBackgroundTime = -1;

        @Override
        public void onBackChanged(boolean b) {
            // Cancelling first means a pending autoOverRunnable can never fire after the app has
            // come back to the foreground.
            Utils.sHandler.removeCallbacks(autoOverRunnable);
            MLog.d(PARENT_TAG, TAG, "mAppBackListener: isInBackground: " + b + " UpClassState: " + UpClassStateHelper.getUpClassState());
            if (b) {
                if (UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.UP_CLASS) {
                    UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.PAUSE_CLASS);
                    Utils.sHandler.postDelayed(autoOverRunnable, 1000 * 60);
                    lastToBackgroundTime = SystemClock.elapsedRealtime();
                    return;
                }
            } else if (UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.PAUSE_CLASS) {
                long nowTime = SystemClock.elapsedRealtime();
                // elapsedRealtime keeps counting while the device sleeps, so this catches a
                // delayed post that ran late. Example: background at 100,000 ms and foreground at
                // 175,000 ms gives 75,000 ≥ 60,000, so the class ends and is not set back to
                // UP_CLASS.
                if (lastToBackgroundTime != -1 && nowTime - lastToBackgroundTime >= 60 * 1000) {
                    MLog.d(PARENT_TAG, TAG, "autoOverRunnable: 可能存在的熄屏后，delay计算不准进行校验，进入下课状态");
                    ContextMessage.sendMsg("class_temp_over", null);
                    return;
                }
                UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
            }
            lastToBackgroundTime = -1;
        }
    };

    /**
     * Previous state, so the listener below reacts to transitions rather than single states; it is
     * seeded in enterClassRoom and nulled in exitClassRoom.
     */
    private UpClassStateHelper.UpClassState lastClassState = null;

    /**
     * Only in auto classes, and only for UP_CLASS→PAUSE_CLASS (pauseClass) and
     * PAUSE_CLASS→UP_CLASS (resumeClass); every other change is just recorded.
     */
    private final UpClassStateHelper.OnUpClassStateListener mUpClassStateListener = upState -> {
        Log.d(TAG, "mUpClassStateListener: upState: " + upState);
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            if (lastClassState == UpClassStateHelper.UpClassState.UP_CLASS
                    && upState == UpClassStateHelper.UpClassState.PAUSE_CLASS) {
                pauseClass();
            } else if (lastClassState == UpClassStateHelper.UpClassState.PAUSE_CLASS
                    && upState == UpClassStateHelper.UpClassState.UP_CLASS) {
                resumeClass();
            }
        }
        lastClassState = upState;
    };

    public void init() {
        SignConfig.init();
        // Must run before provider reminders can reach showMsgByDialog.
        XHProviderManager.getInstance().addProviderListener(mProviderListener);
    }

    public void enterClassRoom(String classroomId, boolean isSetTime, int attendClass, long remainTime,
                               int invalid, int delayTime, long waitTime, long totalLength, long recentClassroomLength,
                               long timeLimit, long intervalTime, long endClassServerTime, long enterClassServerTime) {
        this.endClassServerTime = endClassServerTime;
        this.enterClassServerTime = enterClassServerTime;
        this.enterClassLocalTime = SystemClock.elapsedRealtime();
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: 强制清除一次数据");
        // Clears the previous classroom's state, timer and fallback task, and unregisters the sign
        // status and socket listeners before they are added again below.
        clearInfos();
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: classroomId: " + classroomId +
                " isSetTime: " + isSetTime +
                " attendClass: " + attendClass);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: remainTime: " + remainTime);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: invalid: " + invalid);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: intervalTime: " + intervalTime);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: delayTime: " + delayTime + " totalLength: " + totalLength
                + " recentClassroomLength: " + recentClassroomLength + " timeLimit: " + timeLimit);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: endClassServerTime: " + endClassServerTime
                + " enterClassServerTime: " + enterClassServerTime);

        isShowTime = false;
        this.isSetTime = isSetTime;
        // -1 means no limit and becomes 0. Otherwise, with limit 2,700,000, totalLength 1,800,000
        // and recentClassroomLength 600,000, a non-set-time class gets 2,700,000 - 1,800,000 +
        // 600,000 = 1,500,000, never below 0.
        long limit = timeLimit == -1 ? 0 : timeLimit * 60 * 1000;
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || isSetTime) {//云课堂账号或者按时上课
            this.timeLimit = Math.max(limit, 0);
        } else {
            this.timeLimit = Math.max(limit - totalLength + recentClassroomLength, 0);
        }
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: timeLimit: " + this.timeLimit);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: 课堂类型：" + (StudentClassRoomConfig.getInstance().isAutoClass() ? "自主课" :
                StudentClassRoomConfig.getInstance().isFormalToOne() ? "定时课" : "其它"));
        this.attendClass = attendClass;
        this.intervalTime = intervalTime;
        this.remainTime = remainTime;
        this.classroomId = classroomId;
        this.alreadyTime = recentClassroomLength;
        // An existing reminder task is told the new classroom id.
        if (mClassSignTipTask != null) {
            mClassSignTipTask.updateClassroomId(classroomId, false);
        }
        SignStatusHelper.getInstance().addSignStatusListener(mTeaSignStatusListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        UpClassStateHelper.addUpStateChangeListener(mUpClassStateListener);
        // Seeds the transition tracker so the first state change is compared against the state at
        // entry.
        lastClassState = UpClassStateHelper.getUpClassState();
        // Auto classes start no timer here; it starts through startClass or resumeClass. Other
        // classes skip the timer and cached sign only for an invalid class in the LianYunKe app
        // while a lock state is set.
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            Log.d(TAG, "enterClassRoom: 自主课");
            OnAppBackHelper.getInstance().addAppBackListener(mAppBackListener);
        } else {
            if (!(RoleJudgmentHelper.getInstance().isLianYunKeApp()
                    && invalid == 1
                    && StudentClassRoomConfig.getInstance().getLockState() != StudentClassRoomConfig.ClassLockState.NONE)) {
                // Runs before startStuTimer so a sign cached while switching classrooms is issued
                // as soon as this classroom is entered.
                checkToClassOperation(classroomId);
                startStuTimer();
            }
        }
    }

    /**
     * 恢复上课
     */
    public void startClass(long remainTimeTemp) {
        // Only for auto classes. It forces set-time counting from remainTime, keeps the previous
        // remainTime when given -1, and falls back to the current clock if enterClassRoom never
        // set the local entry time.
        MLog.d(PARENT_TAG, TAG, "startClass: remainTime: " + remainTimeTemp);
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            if(enterClassLocalTime == 0){
                MLog.d(PARENT_TAG, TAG, "startClass前未执行enterClassRoom方法，已然出错!");
                enterClassLocalTime = SystemClock.elapsedRealtime();
            }
            isSetTime = true;
            if (remainTimeTemp != -1) {
                remainTime = remainTimeTemp;
            }
            resumeClass();
        }
    }

    public void pauseClass() {
        MLog.d(PARENT_TAG, TAG, "pauseClass: ");
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            if (mStuClassTimeTask != null) {
                // Saves the timer's count so resumeClass can restart from it; the task object is
                // kept after clearAll.
                remainTime = mStuClassTimeTask.getNowTime();
                mStuClassTimeTask.clearAll();
            }
        }
    }

    public void resumeClass() {
        MLog.d(PARENT_TAG, TAG, "resumeClass: ");
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            notifyStuOverTime(remainTime);
        }
    }

    //剩余上课时长计时
    public long getNowTime() {
        // Limit in seconds minus the timer's count: a 1,800 s limit with the timer at 300 gives
        // 1,500; it is 0 when no timer exists.
        return mStuClassTimeTask != null ? (timeLimit / 1000) - mStuClassTimeTask.getNowTime() : 0;
    }

    //真实上课剩余时间
    public long getRealRemainTime(){
        // Does not use the timer. Example: server end minus entry is 3,600,000 ms, local entry is
        // 50,000 and now is 1,250,000, so the local end is 3,650,000 and 2,400,000 ms (2,400 s)
        // remain; a remainTime of 2,500 is lowered to 2,400.
        long time = remainTime;
        long nowTime = SystemClock.elapsedRealtime();
        //下课时间 - 服务端进入课堂时间 + 本地进入课堂时间 - 当前时间 / 1000，得到真实剩余上课时间 -> 服务端下课时间 - 服务端进入时间 = 平台上课时间
        long endLocalTime = (endClassServerTime - enterClassServerTime) + enterClassLocalTime;
        long realRemainTime = endLocalTime - nowTime;

        Log.d(TAG, "getRealRemainTime: endClassServerTime: " + endClassServerTime + " enterClassServerTime: " + enterClassServerTime +
                " enterClassLocalTime: " + enterClassLocalTime);
        Log.d(TAG, "getRealRemainTime: nowTime： " + nowTime + " endLocalTime： " + endLocalTime +
                " realRemainTime： " + realRemainTime + " time: " + time);
        realRemainTime = Math.max(realRemainTime, 0);//防止出负数
        realRemainTime = realRemainTime / 1000;
        if(time > realRemainTime){//防止比真实剩余时间要大
            time = realRemainTime;
        }
        return time;
    }

    /**
     * 除点到位上课外，外出签到等属于主动上下课的操作，需要传入上课时长数据来重置
     */
    public void notifyStuOverTime(long time) {
        MLog.d(PARENT_TAG, TAG, "notifyStuOverTime: remainTime: " + time);
        // Stored even when no class is running, so a later startStuTimer counts from it.
        this.remainTime = time;
        if (isClassDoing()) {
            if (mStuClassTimeTask != null) mStuClassTimeTask.clearAll();
            startStuTimer();
        }
    }

    private void startStuTimer() {
        // A new StuClassTimeTask is built on each call; notifyStuOverTime clears the old one
        // first.
        if (isClassDoing()) {

            // Local copy captured by the tick lambda, so each timer reports with the isSetTime it
            // was created with.
            final boolean isSetTime = this.isSetTime;
            //初始化或者重置上课计时管理器
            mStuClassTimeTask = new StuClassTimeTask(isSetTime, (int) (timeLimit / 1000),
                    isSetTime ? remainTime : alreadyTime / 1000, (isTiming, time) ->
                    SignTipStuManager.this.doTimeFrame(isTiming, isSetTime, time));
        } else {
            MLog.d(PARENT_TAG, TAG, "startStuTimer: 未在上课");
            boolean isYunKeTang = RoleJudgmentHelper.getInstance().isYunKeTangApp();
            // The fallback task is created only when no class is up, the app is not YunKeTang and
            // no lock state is set.
            if (!UpClassStateHelper.isUpClass() && !isYunKeTang
                    && StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
                MLog.d(PARENT_TAG, TAG, "startStuTimer: 未开始上课");
                mClassSignSafeTask = new ClassSignSafeTask(AppManager.getAppManager().currentActivity(),
                        intervalTime, (info) -> {
                    // The dealStartSign flag is shared with showMsgByDialog and the sign status
                    // listener; this task signs only after claiming it.
                    if (StudentClassRoomConfig.getInstance().isDealStartSign()) {
                        HLog.d("SignTipStuManager", "goToRecoverSignTask：当前签到由其他两个地方处理了");
                    } else {
                        StudentClassRoomConfig.getInstance().setDealStartSign(true);
                        doSign(TYPE_START_SIGN, info, null, false);
                    }
                });
            }
        }
    }

    /**
     * Leaves tipSignClassCache and mDelaySignRunnable untouched, so a reminder cached for a
     * classroom switch survives the clearInfos in enterClassRoom.
     */
    private void clearInfos() {
        MLog.d(PARENT_TAG, TAG, "clearInfos: ");
        classroomId = "";
        isShowTime = false;
        isSignDoing = false;
        isShowOverTip = false;
        if (mClassSignTipTask != null) {
            mClassSignTipTask.updateClassroomId("", false);
        }
        if (mStuClassTimeTask != null) {
            mStuClassTimeTask.clearAll();
            mStuClassTimeTask = null;
        }
        clearSafeStartSignTask();
        SignStatusHelper.getInstance().removeSignStatusListener(mTeaSignStatusListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    private void clearSafeStartSignTask() {
        if (mClassSignSafeTask != null) {
            mClassSignSafeTask.clearAll();
            mClassSignSafeTask = null;
        }
    }

    /**
     * Undoes enterClassRoom and cancels any postponed reminder; resetting enterClassLocalTime to 0
     * lets startClass detect that entry did not happen.
     */
    public void exitClassRoom() {
        MLog.d(PARENT_TAG, TAG, "exitClassRoom: ");
        if (mDelaySignRunnable != null) {
            Utils.sHandler.removeCallbacks(mDelaySignRunnable);
        }
        Utils.sHandler.removeCallbacks(autoOverRunnable);
        OnAppBackHelper.getInstance().removeAppBackListener(mAppBackListener);
        UpClassStateHelper.removeUpStateChangeListener(mUpClassStateListener);
        clearInfos();
        lastClassState = null;
        enterClassLocalTime = 0;
        mSignTimeHelper.clearListenerList();
        mOverTimeHelper.clearListenerList();
    }

    /**
     * Type 4 for the current classroom is dropped. Other types for the current classroom are
     * always shown, and reminders for other classrooms are shown unless the role is assistant.
     */
    private void checkShowInOutClass(TipSignBean tipSignBean) {
        MLog.d(PARENT_TAG, TAG, "checkShowInOutClass: tipSign = " + tipSignBean);
        boolean isSameClass = TextUtils.equals(tipSignBean.getClassroomId(), classroomId);
        if (isSameClass && tipSignBean.getNotifyType() == 4) {
            return;
        }
        if (isSameClass || !RoleJudgmentHelper.getInstance().isAssistant()) {
            showMsgByDialog(tipSignBean);
        }
    }

    private void showMsgByDialog(TipSignBean tipSignBean) {
        // Another path already holds the start-sign claim, so no dialog is shown.
        if (StudentClassRoomConfig.getInstance().isDealStartSign()) {
            MLog.d(PARENT_TAG, TAG, "showMsgByDialog: 不处理，由心跳处理点到");
            return;
        }
        // The flag is claimed before the invalid-class and already-signing checks. The invalid-class
        // return releases it; after the already-signing return it stays set until the sign status
        // listener or onDelay clears it.
        StudentClassRoomConfig.getInstance().setDealStartSign(true);
        // Tells the bean whether a class is running when the reminder is shown.
        tipSignBean.setClassDoing(isClassDoing());
        // Cancels a pending postponed re-show so only one reminder is active.
        if (mDelaySignRunnable != null) {
            Utils.sHandler.removeCallbacks(mDelaySignRunnable);
        }
        MLog.d(PARENT_TAG, TAG, "showMsgByDialog: tipSign = " + tipSignBean);
        //如果当前是无效课堂，取消
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()
                && tipSignBean.getInvalid() == 1) {
            MLog.d(PARENT_TAG, TAG, "showMsgByDialog: 当前课堂为联运课无效课堂");
            StudentClassRoomConfig.getInstance().setDealStartSign(false);
            return;
        }
        if (isSignDoing && TextUtils.equals(classroomId, tipSignBean.getClassroomId())) {
            MLog.d(PARENT_TAG, TAG, "showMsgByDialog: 当前课堂正在签到，取消本次提醒");
            return;
        }
        // Created lazily and reused, so onDelay, onConfirm and the sign status listener all act on
        // the same task.
        if (mClassSignTipTask == null) {
            mClassSignTipTask = new ClassSignTipTask();
        }
        mClassSignTipTask.showSignTip(tipSignBean, classroomId, new ShowSignTipTask.OnSignTipListener() {
            @Override
            public void onDelay(TipSignBean bean) {
                StudentClassRoomConfig.getInstance().setDealStartSign(false);
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                if (mDelaySignRunnable != null) {
                    Utils.sHandler.removeCallbacks(mDelaySignRunnable);
                }
                mDelaySignRunnable = new DelaySignRunnable(bean);
                Utils.sHandler.postDelayed(mDelaySignRunnable, 1000 * 60);
            }

            @Override
            public void onConfirm(TipSignBean bean) {
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                checkSwitchDeskToSign(bean);
            }

            @Override
            public void onTimeout(TipSignBean bean) {
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                checkSwitchDeskToSign(bean);
            }
        });
    }

    /**
     * Acts only on a cached reminder for this classroom: notify types 1 and 2 map to a start sign
     * and all others to an end sign. It signs only when the bean has no task id, and the cache is
     * cleared either way.
     */
    private void checkToClassOperation(String classroomId) {
        MLog.d(PARENT_TAG, TAG, "checkToClassOperation: classroomId = " + classroomId);
        if (tipSignClassCache != null && TextUtils.equals(classroomId, tipSignClassCache.getClassroomId())) {
            final int signType;
            switch (tipSignClassCache.getNotifyType()) {
                case 1:
                case 2:
                    signType = TYPE_START_SIGN;
                    break;
                default:
                    signType = TYPE_END_SIGN;
                    break;
            }
            if (TextUtils.isEmpty(tipSignClassCache.getTaskId())) {
                doSign(signType, tipSignClassCache, null, true);
            }
            tipSignClassCache = null;
        }
    }

    private void checkSwitchDeskToSign(TipSignBean tipSignBean) {
        if (tipSignBean != null) {
            final int type;
            final int notifyType = tipSignBean.getNotifyType();
            if (notifyType == 1 || notifyType == 2) {
                type = TYPE_START_SIGN;
            } else {
                type = TYPE_END_SIGN;
            }
            String msgClassroomId = tipSignBean.getClassroomId();
            MLog.d(PARENT_TAG, TAG, "checkSwitchDeskToSign: msgClassroomId = " + msgClassroomId
                    + " classroomId = " + classroomId);
            // For another classroom the bean is cached and an enter message is sent by role; the
            // sign then happens in checkToClassOperation on the next enterClassRoom. For this
            // classroom it signs now and drops the fallback start-sign task.
            if (!TextUtils.equals(classroomId, tipSignBean.getClassroomId())) {
                tipSignClassCache = tipSignBean;
                doDestroy();
                ClassRoomDetail classRoom = new ClassRoomDetail();
                classRoom.setClassroomId(tipSignBean.getClassroomId());
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoom);
                } else {
                    ContextMessage.sendMsg("enter_class_detail", classRoom);
                }
            } else {
                MLog.d(PARENT_TAG, TAG, "checkSwitchDeskToSign: 直接开启签到");
                doSign(type, tipSignBean, null, false);
                //当前如果是上课状态的兜底签到，则取消掉
                MLog.d(PARENT_TAG, TAG, "checkToEnterClassroom: 清除上课签到兜底任务");
                clearSafeStartSignTask();
            }
            // Sent for both branches whenever a bean is given.
            ContextMessage.sendMsg("tea_up_class_open_agora", tipSignBean);
        }
    }

    private void checkForcedEndSign(TipSignBean tipSignBean) {
        String tipClassroomId = tipSignBean.getClassroomId();
        MLog.d(PARENT_TAG, TAG, "checkForcedEndSign: tipClassroomId=" + tipClassroomId
                + " classRoomId=" + classroomId);
        // Forced end messages for other classrooms are ignored.
        if (TextUtils.equals(tipClassroomId, classroomId)) {
            ContextMessage.sendMsg("force_end_sign", tipSignBean);
        }
    }

    public boolean isShowEndClassTime() {
        return isShowTime;
    }

    /***
     * 释放所有资源
     */
    public void doDestroy() {
        // Only the sign helper is torn down; timers and listeners stay until exitClassRoom.
        mSignTimeHelper.doDestroy();
    }

    /***
     * 开始签到
     */
    public boolean doSign(int type, TipSignBean tipSignBean, String tag, boolean isOkDialog) {
        MLog.d(PARENT_TAG, TAG, "doSign: type = " + type + " tipSignBean = " + tipSignBean + " tag: " + tag);
        // Returns the sign helper's result; tag and isOkDialog are passed through unchanged.
        return mSignTimeHelper.doSign(type, tipSignBean, tag, isOkDialog);
    }

    /**
     * 添加业务方签到时间的监听
     */
    public void addSignTimeListener(OnSignTimeHelper.OnSignTimeListener signTimeListener) {
        mSignTimeHelper.addSignTimeListener(signTimeListener);
    }

    /**
     * 移除业务方签到时间的监听
     */
    public void removeSignTimeListener(OnSignTimeHelper.OnSignTimeListener signTimeListener) {
        mSignTimeHelper.removeSignTimeListener(signTimeListener);
    }

    /***
     * 展示签到
     */
    public void doTimeFrame(boolean isTiming, boolean isSetTime, long time) {
        // Called on each StuClassTimeTask tick. Example for a set-time auto class: 8,500 ms left
        // gives 8 s, so a reported time of 20 becomes 8 and the toast shows once. When 0 is left,
        // the timer is cleared, time becomes 0 and, if the class is running, doTimeEnd fires.
        boolean isClassDoing = isClassDoing();
        if (isSetTime && (StudentClassRoomConfig.getInstance().isAutoClass()
                || StudentClassRoomConfig.getInstance().isFormalToOne())) {
            //自主课和定时课的下课时间需要重新被校验
            long nowTime = SystemClock.elapsedRealtime();
            //下课时间 - 服务端进入课堂时间 + 本地进入课堂时间 - 当前时间 / 1000，得到真实剩余上课时间 -> 服务端下课时间 - 服务端进入时间 = 平台上课时间
            long endLocalTime = (endClassServerTime - enterClassServerTime) + enterClassLocalTime;
            long realRemainTime = endLocalTime - nowTime;

            LLog.d(TAG, "doTimeFrame: endClassServerTime: " + endClassServerTime + " enterClassServerTime: " + enterClassServerTime +
                    " enterClassLocalTime: " + enterClassLocalTime);
            LLog.d(TAG, "doTimeFrame: nowTime： " + nowTime + " endLocalTime： " + endLocalTime +
                    " realRemainTime： " + realRemainTime + " time: " + time);
            realRemainTime = Math.max(realRemainTime, 0);//防止出负数
            realRemainTime = realRemainTime / 1000;
            if (time > realRemainTime) {//防止比真实剩余时间要大
                // Zero real time left ends counting at once, even if the timer's own value is
                // still higher.
                if(realRemainTime == 0){
                    //调整为0以后标识在下课
                    if(mStuClassTimeTask != null){
                        mStuClassTimeTask.clearAll();
                    }
                }
                time = realRemainTime;
            }
            //剩余时间不足10秒时提示一次
            if (realRemainTime <= 10 && realRemainTime > 0 && !isShowOverTip) {
                isShowOverTip = true;
                //上课时长已用完提示
                UnifiedToast.showMsg("上课时长已用完，课堂即将结束");
            }
        }
        //如果是倒计时为0那返回为false，正在计时为true
        isTiming = isTiming && time > 0;
        if (isClassDoing && !isTiming) {//如果正在上课进行时，且计时归零，那就是下课了
            //下课
            mSignTimeHelper.doTimeEnd();
        }
        //下课的时候时间一定是0，不推送时间
        isShowTime = isClassDoing && isTiming;
        //调用超时时间监听
        mOverTimeHelper.doTimeFrame(isShowTime, isSetTime, time);
    }

    /**
     * 添加业务方下课时间的监听
     */
    public void addTimeListener(OnTimeHelper.OnTimeListener timeListener) {
        mOverTimeHelper.addOverTimeListener(timeListener);
    }

    /**
     * 移除业务方下课时间的监听
     */
    public void removeTimeListener(OnTimeHelper.OnTimeListener timeListener) {
        mOverTimeHelper.removeOverTimeListener(timeListener);
    }

    /**
     * Holds the postponed reminder. run re-enters showMsgByDialog, which checks the start-sign
     * claim and the sign state again before showing anything.
     */
    private class DelaySignRunnable implements Runnable {

        private TipSignBean mTipSignBean;

        public DelaySignRunnable(TipSignBean tipSignBean) {
            mTipSignBean = tipSignBean;
        }

        @Override
        public void run() {
            if (mTipSignBean != null) {
                showMsgByDialog(mTipSignBean);
            }
        }
    }

}
