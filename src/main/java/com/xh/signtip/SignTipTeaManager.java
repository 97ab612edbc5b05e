/*
 * Tracks class-time counting and sign-in reminders for the teacher side through one lazily created
 * shared instance. enterClassRoom resets earlier state, works out the time limit and starting
 * time, and registers for socket and sign-status messages. It then starts either a count-up
 * ClassAlreadyTask or, for some apps, a countdown ClassRemainTask. Reminder beans from socket
 * messages, and platform messages that arrive outside a classroom, are shown through
 * ClassSignTipTask; confirming one signs in here or caches it and switches classrooms, and the
 * next enterClassRoom consumes that cache. Sign and time-frame events reach outside listeners
 * through OnSignTimeHelper and OnTimeHelper, and exitClassRoom empties both lists.
 */
package com.xh.signtip;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.signtip.task.ClassAlreadyTask;
import com.xh.signtip.task.ClassRemainTask;
import com.xh.signtip.task.ClassSignSafeTask;
import com.xh.signtip.task.ClassSignTipTask;
import com.xh.signtip.task.ShowSignTipTask;
import com.xh.xhprovider.XHProviderManager;
import com.xh.xhprovider.listener.OnProviderHelper;

import frame.activity.PageChangeHelper;
import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.utils.MLog;
import frame.utils.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTipTeaManager {

    private static final String TAG = "SignTipTeaManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SignTipTeaManager instance;
    private static String PARENT_TAG = SignConfig.PARENT_TAG;
    private static final int SIGN_BASE_TYPE = 80000;
    /**
     * Socket message type whose data mMessageHandlerListener parses as a TipSignBean.
     */
    private static final int SIGN_COUNT_DOWN = 80001;
    /**
     * Tag of the latest end-sign request; resultEndSignResult tears the timers down only for a
     * successful result carrying this same tag.
     */
    private String waitTag;
    /** 上下课签到类型 */
    public static final int TYPE_START_SIGN = 1;
    /**
     * Passed as the type to doSign; a notifyType of 1 or 2 maps to TYPE_START_SIGN and every other
     * value maps to this.
     */
    public static final int TYPE_END_SIGN = 2;

    /**
     * The minute argument of enterClassRoom, handed to ClassRemainTask.
     */
    private int delayTime;
    /** 是否显示课堂时间 */
    private boolean isShowTime;
    /** 课堂总时长 */
    private long classTotalTime;
    /** 当前是否倒计时状态 */
    private boolean isRemainTime;
    /** 班级总时长 */
    private long totalLength;
    /** 是否正在签到 */
    private boolean isSignDoing;

    /**
     * Set to true in countdown mode by startTeaTimer, and overwritten by every doTimeFrame call.
     */
    public boolean isRemainTime() {
        return isRemainTime;
    }
    /**
     * 执行时间
     */
    private long nowTime;
    /** 课堂规定时长 */
    private long timeLimit;
    /**
     * 剩余时间
     */
    private long remainTime;
    /**
     * 倒计时Task
     */
    private ClassRemainTask mClassOverTask;

    /**
     * In no-set-time mode nowTime is already an elapsed count and is shown as is. Otherwise the
     * value is remainTime - nowTime + totalLength / 1000; for example remainTime 600, nowTime 580
     * and totalLength 120000 give 600 - 580 + 120 = 140, which is then formatted by TimeUtil.
     */
    public String getNowTime() {
        long showTime;
        if (isNoSetTime) {
            LLog.d(TAG, "getNowTime: isNoSetTime: true this.nowTime: " + this.nowTime);
            showTime = this.nowTime;
        } else {
            showTime = remainTime - this.nowTime + totalLength / 1000L;
            LLog.d(TAG,
                    "getNowTime: isNoSetTime: false remainTime: " + remainTime + " this.nowTime: " + this.nowTime + " totalLength: " + totalLength
                            + " nowTime: " + showTime);
        }
        return TimeUtil.getFormatTimeLength2(showTime);
    }

    /**
     * Returns the raw nowTime without the offset that getNowTime adds in countdown mode.
     */
    public long getNowTimeLong() {
        return nowTime;
    }

    /**
     * Empty after clearInfos; while it is empty, mProviderListener treats the device as outside a
     * classroom and handles platform messages.
     */
    private String classroomId;
    /** 近期课堂总时长 */
    private long alreadyTime;
    /**
     * 已上课时间
     */
    private ClassAlreadyTask mClassAlreadyTask;
    /**
     * 是否无设置时间
     */
    private boolean isNoSetTime;
    /**
     * 监听类
     */
    private OnSignTimeHelper mSignTimeHelper = new OnSignTimeHelper();

    /**
     * Forwards time-frame updates to outside listeners; it is created in the constructor and its
     * list is emptied in exitClassRoom.
     */
    private OnTimeHelper mOverTimeHelper;
    /**
     * 上下课签到提醒弹窗任务
     */
    private ClassSignTipTask mClassSignTipTask;
    /**
     * The pending re-show of a postponed reminder; it is removed whenever a new reminder is shown
     * and when the classroom is exited.
     */
    private DelaySignRunnable mDelaySignRunnable;
    /**
     * The retry dialog shown after a failed end sign; at most one is kept, because the previous
     * one is dismissed before a new one is built.
     */
    private ConfirmDialog mRepeatConfirmDialog;
    private PageChangeHelper mRepeatPageChangeHelper;
    /**
     * Reminder for a different classroom, kept across doDestroy so that entering that classroom
     * starts its sign; clearInfos leaves it untouched.
     */
    private TipSignBean tipSignClassCache;
    /**
     * Fallback start-sign task, created only in countdown mode for some apps while the class is
     * not up; it is cleared once a reminder starts the sign in the same classroom.
     */
    private ClassSignSafeTask mClassSignSafeTask;
    private long intervalTime;
    /**
     * Set by requestCreateEndSign; after a matching successful end sign, and only when
     * ScreenConfig.isShowWxQrCode is true, the app exits.
     */
    private boolean isRequestToExit;

    /**
     * 获取单例
     */
    public static SignTipTeaManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (SignTipTeaManager.class) {
                if (instance == null) {
                    instance = new SignTipTeaManager();
                }
            }
        }
        return instance;
    }

    private SignTipTeaManager() {
        // mSignTimeHelper is created by its field initializer, so both helpers exist before any
        // listener can be added.
        mOverTimeHelper = new OnTimeHelper();
    }

    /** 平台推播消息 */
    private OnProviderHelper.OnProviderListener mProviderListener = providerMsgBean -> {
        MLog.d(PARENT_TAG, TAG, "mProviderListener : providerMsgBean = " + String.valueOf(providerMsgBean));
        // Platform pushes are handled only while no classroom is entered; inside a classroom only
        // socket messages drive reminders.
        if (TextUtils.isEmpty(classroomId)) {
            JSONObject jsonObject = providerMsgBean.getParamJson();
            try {
                TipSignBean tipSignBean = GsonUtil.fromJson(TipSignBean.class, jsonObject.toString());
                // A null bean, or notifyType 1 or 3, is dropped; every other type goes to
                // showMsgByDialog. Parse failures are caught and only printed.
                if (tipSignBean == null || tipSignBean.getNotifyType() == 1 || tipSignBean.getNotifyType() == 3) {
                    MLog.d(PARENT_TAG, TAG, "广播收到上课/下课提醒 直接忽略");
                } else {
                    showMsgByDialog(tipSignBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MLog.d(PARENT_TAG, TAG, "mProviderListener: 当前在上课课堂，平台消息被忽略");
        }
    };

    /** 消息监听 */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = dataBean -> {
        // Stays false unless the type is SIGN_COUNT_DOWN; CODE_LINK_CLASS_BEGIN is acted on but
        // leaves it false.
        boolean isHandle = false;
        switch (dataBean.getType()) {
            case SIGN_COUNT_DOWN:
                String data = dataBean.getData();
                MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : data = " + data);
                try {
                    TipSignBean bean = GsonUtil.fromJson(TipSignBean.class, data);
                    if (bean != null) {
                        // Dispatch is posted to Utils.sHandler so that dialog and timer work runs
                        // on that handler's thread, not the socket callback thread.
                        Utils.sHandler.post(() -> {
                            switch (bean.getNotifyType()) {
                                case 1:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 提醒上课点到 不做处理");
                                    break;
                                case 2:
                                    checkShowInOutClass(bean);
                                    break;
                                case 3:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 提醒下课点到 不做处理");
                                    break;
                                case 4:
                                    checkShowInOutClass(bean);
                                    break;
                                case 5:
                                    MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener : 收到服务端强制签到任务结束消息");
                                    checkForcedEndSign(bean);
                                    break;
                                default:
                                    break;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marked handled even when parsing failed or produced null.
                isHandle = true;
                break;
            case ISocketCode.CODE_LINK_CLASS_BEGIN:
                showLinkClassBegin(dataBean.getData());
                break;
            default:
                break;
        }
        return isHandle;
    };

    /**
     * Empty data is skipped and JSON errors are only printed. A missing classroomId reads as "",
     * so a dialog appears whenever the pushed id differs from ClassRoomConfig's current id;
     * confirming it calls doDestroy.
     */
    private void showLinkClassBegin(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String startClassRoomId = jsonObject.optString("classroomId", "");
                if (!TextUtils.equals(ClassRoomConfig.getInstance().getClassRoomId(), startClassRoomId)) {
                    Utils.sHandler.post(() -> {
                        //有其他课堂开始上课，确认后销毁当前签到
                        SingleBtnDialogHelper.getInstance().setTitle("温馨提示")
                                .setSecButtonText("确定")
                                .setCallBackListener(this::doDestroy)
                                .setMsgContent("您有新的课堂开始上课")
                                .show(false);
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 状态监听 */
    private SignStatusHelper.OnSignStatusListener mTeaSignStatusListener = isSign -> {
        // isSignDoing mirrors the status. When a sign starts, a pending reminder is cleared only
        // if it belongs to the current classroom, so reminders for other classrooms stay on
        // screen.
        MLog.d(PARENT_TAG, TAG, "mTeaSignStatusListener: isSign = " + isSign);
        isSignDoing = isSign;
        if (isSign) {
            if (mClassSignTipTask != null) {
                TipSignBean tipSignBean = mClassSignTipTask.getTipSignBean();
                if (tipSignBean != null && TextUtils.equals(tipSignBean.getClassroomId(), classroomId)) {
                    mClassSignTipTask.clearAll();
                }
            }
        }
    };

    /**
     * 监听初始化
     */
    public void init() {
        // Only the provider listener is registered here; socket and status listeners are added per
        // classroom in enterClassRoom and removed in clearInfos.
        SignConfig.init();
        XHProviderManager.getInstance().addProviderListener(mProviderListener);
    }

    /**
     * 班级是否上课中
     */
    public boolean isClassDoing() {
        return UpClassStateHelper.isUpClass();
    }

    public void resultEndSignResult(String tag, boolean isSuccess, boolean needRepeat) {
        Log.d(TAG, "ClassAlreadyTask resultSignWidthTag: tag: " + tag + " isSuccess: " + isSuccess);
        // The teardown here matches requestEndSign but runs only for a successful result whose tag
        // matches waitTag, so stale results from earlier requests do not stop the timers.
        if (TextUtils.equals(waitTag, tag) && isSuccess) {
            doTimeFrame(false, !isNoSetTime, 0L);
            if (mClassAlreadyTask != null) {
                mClassAlreadyTask.clearAll();
                mClassAlreadyTask = null;
            }
            if (mClassOverTask != null) {
                mClassOverTask.clearAll();
                mClassOverTask = null;
            }
            if (isRequestToExit && ScreenConfig.isShowWxQrCode()) {
                Utils.sHandler.post(() -> {
                    HLog.d(TAG, "resultEndSignResult: 开始注销账号");
                    UnifiedToast.showMsg("账号正在注销");
                    // Exit is delayed by 1000 ms so the toast has time to appear first.
                    Utils.sHandler.postDelayed(AppUtil::exitApp, 1000);
                });
            }
        }
        // Runs independently of the tag match, so any failed end sign that asks for a repeat shows
        // the retry dialog.
        if (!isSuccess && needRepeat) {
            showRepeatDialog(tag);
        }
    }

    /**
     * Requires a current activity, because its getApplication is called directly. The dialog is
     * built in the showPage callback and dismissed in hidePage, so it follows the page that
     * PageChangeHelper manages.
     */
    private void showRepeatDialog(String tag) {
        BaseActivity currentActivity = AppManager.getAppManager()
                .currentActivity();
        mRepeatPageChangeHelper = new PageChangeHelper(currentActivity.getApplication(), "签到重试");
        mRepeatPageChangeHelper.setPageChangeListener(new PageChangeHelper.BasePageChangeListener() {
            @Override
            public void showPage(BaseActivity baseActivity) {
                super.showPage(baseActivity);
                realShowRepeatDialog(baseActivity, tag);
            }

            @Override
            public void hidePage() {
                super.hidePage();
                if (mRepeatConfirmDialog != null && mRepeatConfirmDialog.isShowing()) {
                    mRepeatConfirmDialog.dismiss();
                }
            }
        });
        mRepeatPageChangeHelper.showPage(currentActivity);
    }

    private void realShowRepeatDialog(BaseActivity currentActivity, String tag) {
        if (mRepeatConfirmDialog != null && mRepeatConfirmDialog.isShowing()) {
            mRepeatConfirmDialog.dismiss();
        }
        mRepeatConfirmDialog = new ConfirmDialog(currentActivity);
        // Not cancelable and back is disabled, so the user must choose either retry or leaving the
        // classroom.
        mRepeatConfirmDialog.setCancelable(false);
        mRepeatConfirmDialog.setBackAble(false);
        mRepeatConfirmDialog.setTitle("下课签到失败").setConfirm("重试")
                .setCancel("退出课堂")
                .show();
        mRepeatConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                mRepeatPageChangeHelper.hidePage();
                doDestroy();
            }

            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                mRepeatPageChangeHelper.hidePage();
                // Retries with the same tag and notifyServer true, so the retried result can still
                // match waitTag in resultEndSignResult.
                doSign(TYPE_END_SIGN, null, tag, true);
            }
        });
    }

    /**
     * 教室进入
     */
    public void enterClassRoom(String classroomId, boolean isNoSetTime, int noSetTimeVersion, boolean isDownSignHandling, long remainTime, int invalid, 
                               int minute, long classTotalTime, long totalLength, long recentClassroomLength, long intervalTime, long timeLimit) {
        // Clears first so the timers, dialogs and listener registrations of a previous classroom
        // do not run alongside the new one.
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: 强制清除一次数据");
        clearInfos();
        MLog.d(PARENT_TAG, TAG,
                "enterClassRoom: classroomId: " + classroomId + " isNoSetTime: " + isNoSetTime + " attendClass: "
                        + noSetTimeVersion + " existSignOutInProgress: "
                        + isDownSignHandling);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: remainTime: " + remainTime);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: invalid: " + invalid);
        MLog.d(PARENT_TAG, TAG,
                "enterClassRoom: delayTime: " + minute + " classTotalTime: " + classTotalTime + " totalLength: " + totalLength
                        + " recentClassroomLength: " + recentClassroomLength + " timeLimit: " + timeLimit);
        this.totalLength = totalLength;
        //OutLine课堂不使用无设置时间模式
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            isNoSetTime = false;
        }
        // timeLimit is in minutes, and -1 means no limit; for example 45 becomes 45 * 60 * 1000 =
        // 2,700,000, and -1 becomes 0.
        long limit = timeLimit == -1 ? 0 : (timeLimit * 60L * 1000L);
        //非云课堂App且未设置时间时，时长上限按已上课时长折算
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp() && isNoSetTime) {
            // Example: limit 2,700,000, totalLength 1,800,000 and recentClassroomLength 600,000
            // give 1,500,000; with totalLength 3,000,000 and recent 0 the result is -300,000,
            // which Math.max below clamps to 0.
            limit -= totalLength;
            limit += recentClassroomLength;
        }
        // Both nowTime and the limit use isNoSetTime after the outline-class override above.
        this.nowTime = isNoSetTime ? (recentClassroomLength / 1000) : remainTime;
        this.timeLimit = Math.max(limit, 0);
        MLog.d(PARENT_TAG, TAG, "enterClassRoom: timeLimit: " + this.timeLimit);
        //存在进行中的下课签到时，上课签到语音不播报
        if (noSetTimeVersion == 2 && isDownSignHandling) {
            // Version 3 falls into the closeVoice branch below, since only version 2 starts the
            // voice.
            noSetTimeVersion = 3;
        }
        // Reset here; startTeaTimer recomputes it and publishes it.
        isShowTime = false;
        this.classTotalTime = classTotalTime;
        this.isNoSetTime = isNoSetTime;
        this.remainTime = remainTime;
        this.classroomId = classroomId;
        this.delayTime = minute;
        this.alreadyTime = recentClassroomLength;
        this.intervalTime = intervalTime;
        if (mClassSignTipTask != null) {
            // An existing reminder task is retargeted to the new classroom without being
            // recreated.
            mClassSignTipTask.updateClassroomId(classroomId, false);
        }
        // Registered before the invalid-classroom return below, so invalid classrooms still
        // receive sign-status and socket messages but get no timer or voice.
        SignStatusHelper.getInstance().addSignStatusListener(mTeaSignStatusListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        //联运课无效课堂 不执行上课计时操作
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && invalid == 1) {
            return;
        }
        // Must run after classroomId is assigned, because it compares the cached reminder with the
        // new id.
        checkToClassOperation(classroomId);
        startTeaTimer();
        if (noSetTimeVersion == 2) {
            SignTeaVoiceManager.getInstance().startVoice();
        } else {
            SignTeaVoiceManager.getInstance().closeVoice(false);
        }
    }

    /**
     * 开始教师时间计时
     */
    private void startTeaTimer() {
        // No-set-time mode counts up only while the class is up. Set-time mode counts down only
        // until the class has ended, and the countdown task exists only for the two app roles
        // checked; other roles get isRemainTime true with no task.
        if (isNoSetTime) {
            //未设置时间：上课中直接开始正向计时
            isRemainTime = false;
            if (isClassDoing()) {
                startAlreadyTimer();
            }
        } else {
            //如果设置了时间并且没有结束下课，就倒计时
            if (!UpClassStateHelper.isEndUpClass()) {
                isRemainTime = true;
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    mClassOverTask = new ClassRemainTask(AppManager.getAppManager().currentActivity(),
                            remainTime, delayTime, (int) (timeLimit / 1000), classTotalTime, new ClassRemainTask.OnClassOverListener() {

                        @Override
                        public void doOverTime(boolean isShowTimeFrame, long nowTime) {
                            // Stores the task's value so that getNowTime reflects the running
                            // countdown.
                            SignTipTeaManager.this.nowTime = nowTime;
                            doTimeFrame(isShowTimeFrame, true, nowTime);
                        }

                        @Override
                        public void doEndSign(String tag, boolean isDownStudent) {
                            if (!TextUtils.isEmpty(tag)) {
                                // An empty tag from the task keeps the previous waitTag.
                                waitTag = tag;
                            }
                            doSign(TYPE_END_SIGN, null, tag, isDownStudent);
                            doTimeFrame(false, true, 0);
                        }
                    });
                    isShowTime = mClassOverTask.isShowEndClassTime();
                    // The fallback start sign is armed only before the class is up and never for
                    // outline classes.
                    if (!UpClassStateHelper.isUpClass()) {
                        if (!ClassRoomConfig.getInstance().isOutLineClass()) {
                            mClassSignSafeTask = new ClassSignSafeTask(AppManager.getAppManager().currentActivity(), intervalTime, tipSignBean -> {
                                doSign(TYPE_START_SIGN, tipSignBean, null, false);
                            });
                        }
                    }
                }
            }
        }
        Log.d(TAG, "enterClassRoom: isShowTime: " + isShowTime);
        // Publishes the visibility chosen above; doTimeFrame masks it with isClassDoing.
        doTimeFrame(isShowTime, true, 0);
    }

    /**
     * 开始已上课时间正向计时
     */
    private void startAlreadyTimer() {
        MLog.d(PARENT_TAG, TAG, "startAlreadyTimer: ");
        // Prevents a second count-up timer while one is still running.
        if (mClassAlreadyTask != null && mClassAlreadyTask.isTimerDoing()) {
            MLog.d(PARENT_TAG, TAG, "startAlreadyTimer: 当前正在正向课堂时间计时，本次设置无效");
            return;
        }
        // Both values are converted from the millisecond scale; for example alreadyTime 600,000
        // starts the count at 600 and timeLimit 1,500,000 caps it at 1500.
        mClassAlreadyTask = new ClassAlreadyTask(alreadyTime / 1000, (int) (timeLimit / 1000), new ClassAlreadyTask.OnClassAlreadyListener() {
            @Override
            public void doTimeFrame(boolean isShowTimeFrame, long nowTime) {
                SignTipTeaManager.this.nowTime = nowTime;
                SignTipTeaManager.this.doTimeFrame(isShowTimeFrame, false, nowTime);
            }

            @Override
            public void doEndSign(String tag, boolean isNoSetDown) {
                if (!TextUtils.isEmpty(tag)) {
                    waitTag = tag;
                }
                doSign(TYPE_END_SIGN, null, tag, isNoSetDown);
                SignTipTeaManager.this.doTimeFrame(false, false, 0);
            }
        });
        // The time frame is marked visible only while the class is up.
        isShowTime = isClassDoing();
    }

    /**
     * 发起下课签到
     */
    public void requestCreateEndSign(boolean closeClass) {
        isRequestToExit = closeClass;
        // A fresh tag, so that only this request's result triggers the teardown in
        // resultEndSignResult.
        String tag = UuidUtil.genUUID();
        if (!TextUtils.isEmpty(tag)) {
            waitTag = tag;
        }
        doSign(TYPE_END_SIGN, null, tag, true);
        doTimeFrame(false, false, 0);
    }

    /**
     * 结束点到成功
     */
    public void requestEndSign() {
        // Same teardown as the success path of resultEndSignResult, but without any tag check.
        doTimeFrame(false, !isNoSetTime, 0L);
        if (mClassAlreadyTask != null) {
            mClassAlreadyTask.clearAll();
            mClassAlreadyTask = null;
        }
        if (mClassOverTask != null) {
            mClassOverTask.clearAll();
            mClassOverTask = null;
        }
    }

    /**
     * 外部显示确认弹窗
     */
    public void showClickConfirmDialog() {
        MLog.d(PARENT_TAG, TAG, "showClickConfirmDialog: ");
        // Delegates to the task that matches the current mode; it does nothing when that task does
        // not exist.
        if (isNoSetTime) {
            if (mClassAlreadyTask != null) {
                mClassAlreadyTask.showClickConfirmDialog(AppManager.getAppManager().currentActivity());
            }
        } else {
            if (mClassOverTask != null) {
                mClassOverTask.showClickConfirmDialog(AppManager.getAppManager().currentActivity());
            }
        }
    }

    /**
     * 清除数据
     */
    private void clearInfos() {
        // Leaves tipSignClassCache, waitTag, the delayed reminder and the outside listener lists
        // untouched; exitClassRoom removes the delayed reminder and empties the lists.
        MLog.d(PARENT_TAG, TAG, "clearInfos: ");
        classroomId = "";
        isShowTime = false;
        isSignDoing = false;
        if (mClassSignTipTask != null) {
            mClassSignTipTask.updateClassroomId("", false);
        }
        if (mClassOverTask != null) {
            mClassOverTask.clearAll();
            mClassOverTask = null;
        }
        if (mClassAlreadyTask != null) {
            mClassAlreadyTask.clearAll();
            mClassAlreadyTask = null;
        }
        if (mRepeatConfirmDialog != null && mRepeatConfirmDialog.isShowing()) {
            // The dialog is cancelled before the page helper is cleared, then both references are
            // dropped.
            mRepeatConfirmDialog.cancel();
        }
        mRepeatConfirmDialog = null;
        if (mRepeatPageChangeHelper != null) {
            mRepeatPageChangeHelper.clearAll();
        }
        clearSafeStartSignTask();
        mRepeatPageChangeHelper = null;
        SignStatusHelper.getInstance().removeSignStatusListener(mTeaSignStatusListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    private void clearSafeStartSignTask() {
        if (mClassSignSafeTask != null) {
            mClassSignSafeTask.clearAll();
            mClassSignSafeTask = null;
        }
    }

    public void clearAll() {
    }

    /**
     * 退出课堂
     */
    public void exitClassRoom() {
        // Removes the pending delayed reminder, which clearInfos does not do, before resetting
        // classroom state.
        MLog.d(PARENT_TAG, TAG, "exitClassRoom: ");
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            SignTeaVoiceManager.getInstance().closeVoice(true);
        }
        if (mDelaySignRunnable != null) {
            Utils.sHandler.removeCallbacks(mDelaySignRunnable);
        }
        clearInfos();
        // 监听由外部添加，需要手动清除
        mSignTimeHelper.clearListenerList();
        mOverTimeHelper.clearListenerList();
    }

    private void checkShowInOutClass(TipSignBean tipSignBean) {
        MLog.d(PARENT_TAG, TAG, "checkShowInOutClass: tipSign = " + tipSignBean);
        String tipClassroomId = tipSignBean.getClassroomId();
        //当前课堂的 notifyType 4 提醒不处理
        if (TextUtils.equals(tipClassroomId, classroomId) && tipSignBean.getNotifyType() == 4) {
            return;
        }
        showMsgByDialog(tipSignBean);
    }

    private void showMsgByDialog(TipSignBean tipSignBean) {
        // Simple-app roles never show reminders.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        tipSignBean.setClassDoing(isClassDoing());
        if (mDelaySignRunnable != null) {
            // A new reminder replaces any postponed one, so its pending re-show is cancelled.
            Utils.sHandler.removeCallbacks(mDelaySignRunnable);
        }
        MLog.d(PARENT_TAG, TAG, "showMsgByDialog: tipSign = " + tipSignBean);
        //联运课无效课堂不进行弹窗提醒
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && tipSignBean.getInvalid() == 1) {
            MLog.d(PARENT_TAG,TAG,"当前课堂为联运课无效课堂");
            return;
        }
        // No reminder is shown while a sign is already running in the same classroom.
        if (isSignDoing && TextUtils.equals(classroomId, tipSignBean.getClassroomId())) {
            MLog.d(PARENT_TAG, TAG, "showMsgByDialog: 当前课堂正在签到，取消本次提醒");
            return;
        }
        if (mClassSignTipTask == null) {
            mClassSignTipTask = new ClassSignTipTask();
        }
        mClassSignTipTask.showSignTip(tipSignBean, classroomId, new ShowSignTipTask.OnSignTipListener() {

            @Override
            public void onDelay(TipSignBean tipSignBean) {
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                if (mDelaySignRunnable != null) {
                    Utils.sHandler.removeCallbacks(mDelaySignRunnable);
                }
                mDelaySignRunnable = new DelaySignRunnable(tipSignBean);
                // The reminder comes back after 60 seconds through DelaySignRunnable, which calls
                // showMsgByDialog again and so repeats all of its checks.
                Utils.sHandler.postDelayed(mDelaySignRunnable, 60 * 1000);
            }

            @Override
            public void onConfirm(TipSignBean tipSignBean) {
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                // Confirm and timeout both lead to the same sign-or-switch handling.
                checkSwitchDeskToSign(tipSignBean);
            }

            @Override
            public void onTimeout(TipSignBean tipSignBean) {
                if (mClassSignTipTask != null) {
                    mClassSignTipTask.clearAll();
                }
                checkSwitchDeskToSign(tipSignBean);
            }
        });
    }

    private void checkToClassOperation(String classroomId) {
        MLog.d(PARENT_TAG, TAG, "checkToClassOperation: classroomId = " + classroomId);
        // The cache is consumed only when its classroom matches the one being entered. It is
        // always cleared, but a sign starts only when its taskId is empty, and that sign is sent
        // with notifyServer true.
        if (tipSignClassCache != null && TextUtils.equals(classroomId, tipSignClassCache.getClassroomId())) {
            int signType;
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

    /**
     * Example: with classroom "A" entered, a notifyType 2 bean for "B" is cached, the current sign
     * is destroyed and an enter-classroom message is sent; a later enterClassRoom("B") then starts
     * the sign through checkToClassOperation.
     */
    private void checkSwitchDeskToSign(TipSignBean tipSignBean) {
        if (tipSignBean != null) {
            int signType;
            switch (tipSignBean.getNotifyType()) {
                case 1:
                case 2:
                    signType = TYPE_START_SIGN;
                    break;
                default:
                    signType = TYPE_END_SIGN;
                    break;
            }
            final String msgClassroomId = tipSignBean.getClassroomId();
            MLog.d(PARENT_TAG, TAG, "checkSwitchDeskToSign: msgClassroomId = " + msgClassroomId + " classroomId = " + classroomId);
            //不是同一课堂的提醒，应关闭当前课堂 切换课堂
            if (!TextUtils.equals(classroomId, tipSignBean.getClassroomId())) {
                tipSignClassCache = tipSignBean;
                doDestroy();
                ClassRoomDetail bean = new ClassRoomDetail();
                bean.setClassroomId(tipSignBean.getClassroomId());
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    // The message name depends on whether this client is the teacher client.
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", bean);
                } else {
                    ContextMessage.sendMsg("enter_class_detail", bean);
                }
            } else {
                MLog.d(PARENT_TAG, TAG, "checkToEnterClassroom: 直接开启签到");
                doSign(signType, tipSignBean, null, false);
                MLog.d(PARENT_TAG, TAG, "checkToEnterClassroom: 清除上课签到兜底任务");
                // The reminder has started the sign, so the fallback start-sign task is no longer
                // needed.
                clearSafeStartSignTask();
            }
            // Sent in both branches, for whichever classroom the bean names.
            ContextMessage.sendMsg("tea_up_class_open_agora", tipSignBean);
        }
    }

    private void checkForcedEndSign(TipSignBean tipSignBean) {
        String tipClassroomId = tipSignBean.getClassroomId();
        MLog.d(PARENT_TAG, TAG, "forceEndSign:tipClassroomId=" + tipClassroomId + " classRoomId=" + classroomId);
        // The forced end is forwarded only when it is for the current classroom.
        if (TextUtils.equals(tipClassroomId, classroomId)) {
            ContextMessage.sendMsg("force_end_sign", tipSignBean);
        }
    }

    /**
     * 是否下课状态显示课堂时间
     */
    public boolean isShowEndClassTime() {
        return isShowTime;
    }

    public void doDestroy() {
        // Delegates to the sign helper; the link-class dialog and the retry dialog's exit button
        // both end up here.
        mSignTimeHelper.doDestroy();
    }

    /**
     * 发送消息，开始签到回调
     *
     * @param type        1 ： 上课 2 ： 下课
     * @param tipSignBean 执行签到 TipSignBean
     */
    public boolean doSign(int type, TipSignBean tipSignBean, String tag, boolean notifyServer) {
        MLog.d(PARENT_TAG, TAG, "doSign: type = " + type + " tipSignBean = " + tipSignBean + " tag: " + tag);
        // The result is whatever the sign helper returns; notifyServer is passed through
        // unchanged.
        return mSignTimeHelper.doSign(type, tipSignBean, tag, notifyServer);
    }

    public void addSignTimeListener(OnSignTimeHelper.OnSignTimeListener signTimeListener) {
        mSignTimeHelper.addSignTimeListener(signTimeListener);
    }

    public void removeSignTimeListener(OnSignTimeHelper.OnSignTimeListener signTimeListener) {
        mSignTimeHelper.removeSignTimeListener(signTimeListener);
    }

    public void doTimeFrame(boolean isShow, boolean isRemain, long nowTime) {
        // The frame is never marked visible while the class is not up, whatever the caller passes
        // in.
        isShowTime = isShow & isClassDoing();
        isRemainTime = isRemain;
        mOverTimeHelper.doTimeFrame(isShowTime, isRemain, nowTime);
    }

    public void addTimeListener(OnTimeHelper.OnTimeListener overTimeListener) {
        mOverTimeHelper.addOverTimeListener(overTimeListener);
    }

    public void removeTimeListener(OnTimeHelper.OnTimeListener overTimeListener) {
        mOverTimeHelper.removeOverTimeListener(overTimeListener);
    }

    /**
     * Holds one postponed reminder; run shows it again through showMsgByDialog.
     */
    private class DelaySignRunnable implements Runnable {

        private TipSignBean mTipSignBean;

        public DelaySignRunnable(TipSignBean tipSignBean) {
            mTipSignBean = tipSignBean;
        }

        public void run() {
            if (mTipSignBean != null) {
                showMsgByDialog(mTipSignBean);
            }
        }
    }
}
