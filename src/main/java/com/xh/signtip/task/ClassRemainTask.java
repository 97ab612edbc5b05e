/*
 * Runs the end-of-class countdown for a classroom session and drives the sign-out dialogs around
 * it. The constructor starts a countdown from the given remaining seconds. When it reaches zero,
 * the code offers a 30-second delay-or-end choice if the class total in minutes is still under the
 * maximum; otherwise it shows a 10-second final countdown. Each of these countdowns signs out by
 * itself at zero. Dialogs are not shown directly: dialogType is set, a PageChangeHelper is
 * created, and its listener builds the matching dialog when a page is shown and dismisses all
 * dialogs when the page is hidden. A successful delay request restarts the countdown and
 * broadcasts the new time over the socket, while clearAll tears down timers, page helpers and
 * dialogs and makes late HTTP results be ignored.
 */
package com.xh.signtip.task;

import android.app.Activity;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.signtip.SignConfig;
import com.xh.signtip.dialog.OverTimeDialog;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.activity.PageChangeHelper;
import frame.toast.UnifiedToast;
import frame.utils.JSONUtil;
import frame.utils.MLog;
import frame.utils.UuidUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 下课倒计时任务
 */
public class ClassRemainTask {
    private static final String TAG = "ClassRemainTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;//整个签退日志的日志分类标记

    private static final int DIALOG_DISMISS = -1;//无任何弹窗提示
    private static final int DIALOG_DELAY_END = 1;//下课前倒计时延迟或者下课提示弹窗

    private static final int DIALOG_END = 2;//下课时间到下课倒计时弹窗

    private static final int DIALOG_CONFIRM_TIP = 3;//点击下课提示弹窗

    private static final int DELAY_TIME_YFD = 15;//延迟时长15分钟
    private static final int DELAY_TIME_LYK = 3;//延迟时长3分钟

    /**
     * Negative remaining time means the class end has already passed; startOverTimer shows the
     * final countdown only when it passed by less than 300 seconds, e.g. -120 shows it, while -300
     * or -400 shows nothing.
     */
    private static final int MAX_WITH_DELAY_CLASS_TIME = -300;//最大提早下课时间，主要是补充提早下课时间超过一定时间不显示下课倒计时

    /**
     * Seconds given to the delay-or-end choice; the initial text "00:30" set in
     * showDelayOrEndDialog matches it.
     */
    private static final int DELAY_TIP_TIME = 30;//下课提示时长

    /**
     * Seconds of the final countdown; each tick is shown as one less than its value, see
     * toShowEndDialog.
     */
    private static final int LAST_TIP_TIME = 10;//最后10秒下课提示时长

    /**
     * Socket message type that sendDelaySocket uses for the new remaining time.
     */
    private final static int ACTION_NOTIFY_TIME = 0x00012001;//下课时间通知的消息类型

    /**
     * 下课时间到或者点击下课回调
     */
    public static interface OnClassOverListener {
        /**
         * 完成签退
         *
         * @param taskId task任务id
         * @param isCommit 是否向平台提交停止课堂
         */
        void doEndSign(String taskId, boolean isCommit);

        /**
         * 下课倒计时更新
         *
         * @param isShow 是否显示
         * @param time 剩余时间，单位：秒
         */
        void doOverTime(boolean isShow, long time);
    }

    /**
     * 本地课程时长
     */
    private long classTotalTime;
    /**
     * 延迟时长
     */
    private int perDelayTime;
    /**
     * 延迟次数
     */
    private int delayCount;

    private ConfirmDialog mDelayOrEndDialog;//延迟或者下课弹窗

    private ConfirmDialog mClickConfirmDialog;//点击下课确认弹窗

    private OverTimeDialog mEndDialog;//下课时间到提示弹窗

    /**
     * Main countdown; replaced by each positive startOverTimer call and cleared, along with both
     * tip countdowns, by clearAllTimer.
     */
    private RemainTimerTask mOverTimerTask;//下课倒计时

    private RemainTimerTask mDelayTipDialogTask;//下课前提示倒计时

    private RemainTimerTask mEndTipDialogTask;//下课时间到提示倒计时

    private OnClassOverListener mClassOverListener;//下课监听回调

    private PageChangeHelper mPageChangeHelper;//页面展示回调

    /**
     * Set while a positive countdown runs; cleared when it reaches zero, when the start value is
     * zero or less, or by clearAll.
     */
    private boolean isShowEndClassTime;//是否已经显示下课倒计时,供外部调用
    /**
     * Set only by clearAll and never reset; requestDelay's callbacks check it so responses
     * arriving after teardown are dropped.
     */
    private boolean isClearAll;//是否清空所有任务

    private long remainTime;//下课剩余时间

    /**
     * 最大上课时长配置
     */
    private int maxClassTotalTime = 60 * 60 * 3;//单位：秒

    /**
     * Read by the page listener's showPage to pick the dialog to build, so it must be set before
     * showPage is triggered; DIALOG_DISMISS builds nothing.
     */
    private int dialogType = DIALOG_DISMISS;//当前弹窗类型

    /**
     * @param context 上下文
     * @param remainTime 剩余时间
     * @param delayCount 延迟次数
     * @param maxClassTotalTime 最大上课时长配置： 默认 3小时
     * @param classTotalTime 本地计时课程时长
     * @param classOverListener 下课监听
     */
    public ClassRemainTask(Activity context, long remainTime, int delayCount, int maxClassTotalTime, long classTotalTime, OnClassOverListener classOverListener) {
        MLog.d(PARENT_TAG, TAG, "doEndClassTime: remainTime: " + remainTime + " delayCount: " + delayCount + " classTotalTime: " + classTotalTime + " maxClassTotalTime: " + maxClassTotalTime);
        this.remainTime = remainTime;
        // Delay step in minutes: 15 when isBaiFenYunApp is true, 3 otherwise.
        perDelayTime = RoleJudgmentHelper.getInstance().isBaiFenYunApp() ? DELAY_TIME_YFD : DELAY_TIME_LYK;

        // Zero means no configured value, so the default of 10800 seconds stays.
        if (maxClassTotalTime != 0) {
            this.maxClassTotalTime = maxClassTotalTime;
        }

        this.delayCount = delayCount;

        // Integer division truncates to whole minutes, e.g. 125000 ms becomes 2; later checks
        // compare it with maxClassTotalTime / 60.
        this.classTotalTime = classTotalTime / (60 * 1000);//当前总对课时长，单位：分钟

        // The listener must be set before startOverTimer, because a start value of zero or less
        // reports to it at once.
        mClassOverListener = classOverListener;
        startOverTimer(remainTime);
    }

    /**
     * 是否显示了下课时间
     *
     * @return true-显示了，false-未显示
     */
    public boolean isShowEndClassTime() {
        return isShowEndClassTime;
    }

    /**
     * 显示点击下课弹窗
     *
     * @param context 必须为当前显示的页面
     */
    public void showClickConfirmDialog(BaseActivity context) {
        MLog.d(PARENT_TAG, TAG, "showClickConfirmDialog: ");
        // The type is set, and the old helper cleared, before the new helper is created, so only
        // the new helper's showPage reacts and it builds the click-confirm dialog.
        dialogType = DIALOG_CONFIRM_TIP;
        clearPageListener();

        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(), "下课点击确认1");
        mPageChangeHelper.setPageChangeListener(mBasePageChangeListener);
        mPageChangeHelper.showPage(context);
    }

    /**
     * 清空所有信息
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        // The listener is nulled before timers stop, so a tick already posted to the handler
        // reports to no one.
        isClearAll = true;
        isShowEndClassTime = false;
        mClassOverListener = null;
        dialogType = DIALOG_DISMISS;
        clearAllTimer();
        clearPageListener();
        dismissAllDialog();
    }

    /**
     *  剩余多少秒下课的倒计时： 比如正常显示上课剩余时间，加入还剩300秒下课了，下课后过了2分钟之后签退桌面启动，
     *  那么下课剩余时间就是180秒，那么就可以换成显示 倒计时180秒，而不是正常显示180秒课堂了
     *
     * @param toShowClassRemainTime 要倒计时的剩余时间
     */
    private void startOverTimer(long toShowClassRemainTime) {
        MLog.d(PARENT_TAG, TAG, "startOverTimer: remainTime: " + toShowClassRemainTime);

        // A positive value starts a fresh countdown, clearing any earlier one so two never tick
        // together.
        if (toShowClassRemainTime > 0) {
            isShowEndClassTime = true;
            if (mOverTimerTask != null) {
                mOverTimerTask.clearAll();
            }
            mOverTimerTask = new RemainTimerTask(toShowClassRemainTime, remainTime -> {
                LLog.d(TAG, "startOverTimer: remainTime1: " + remainTime);
                // Dialog and listener work is posted to Utils.sHandler rather than run in the
                // timer callback.
                Utils.sHandler.post(() -> {
                    long time = remainTime <= 0 ? 0 : remainTime;//防止出现负数的时间情况
                    isShowEndClassTime = time != 0;
                    if (time == 0) {
                        // This also clears the running countdown itself, so the zero branch is
                        // reached once.
                        clearAllTimer();//剩余时间到了就清空剩余的所有计时器
                        // Compares minutes: with the default limit of 180, a total of 170 offers a
                        // delay and 180 goes straight to the final countdown.
                        if (classTotalTime < maxClassTotalTime / 60) {//上课时长没有达到最大上课时长
                            toShowDelayOrEndDialog();
                        } else {
                            toShowEndDialog();
                        }
                    }

                    if (mClassOverListener != null) {
                        mClassOverListener.doOverTime(isShowEndClassTime, remainTime);
                    }
                });
            });
        } else {
            // E.g. -120 still shows the final countdown; at -300 or below only the listener is
            // told that nothing is shown.
            if (toShowClassRemainTime > MAX_WITH_DELAY_CLASS_TIME) {//防止提早下课时间过长了还显示下课时间
                toShowEndDialog();
            }

            isShowEndClassTime = false;
            if (mClassOverListener != null) {
                mClassOverListener.doOverTime(isShowEndClassTime, toShowClassRemainTime);
            }
        }
    }

    /**
     * 下课时间到显示倒计时弹窗
     */
    private void toShowDelayOrEndDialog() {
        MLog.d(PARENT_TAG, TAG, "toShowDelayOrEndDialog: ");
        // The old helper is cleared before the type is set and the new helper created, so the new
        // showPage builds the delay-or-end dialog.
        clearPageListener();
        dialogType = DIALOG_DELAY_END;

        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(), "延迟或者下课");
        mPageChangeHelper.setPageChangeListener(mBasePageChangeListener);

        // The 30-second countdown runs whether or not the dialog appears, so sign-out still
        // happens at zero when showDelayOrEndDialog returns early.
        mDelayTipDialogTask = new RemainTimerTask(DELAY_TIP_TIME, remainTime -> {
            LLog.d(TAG, "toShowDelayOrEndDialog: remainTime1: " + remainTime);
            Utils.sHandler.post(() -> {
                long time = remainTime <= 0 ? 0 : remainTime;//修正时间到0，避免出现负数的情况
                if (mDelayOrEndDialog != null) {
                    // Formats as mm:ss, e.g. 75 becomes 01:15 and 9 becomes 00:09.
                    long minute = remainTime / 60;
                    String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);

                    long second = remainTime % 60;
                    String secondStr = second < 10 ? "0" + second : String.valueOf(second);

                    mDelayOrEndDialog.setText(minuteStr + ":" + secondStr);
                }

                if (time == 0) {
                    doEndSign();//等待时间到了直接提交签退
                }
            });
        });
        // Showing the current activity triggers the listener, which builds the dialog on that
        // page.
        mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
    }

    /**
     * 显示下课倒计时弹窗
     */
    private void toShowEndDialog() {
        MLog.d(PARENT_TAG, TAG, "toShowEndDialog: ");
        clearPageListener();
        dialogType = DIALOG_END;

        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(), "下课10s倒计时");
        mPageChangeHelper.setPageChangeListener(mBasePageChangeListener);

        // Negative ticks are ignored and each shown value is the tick minus one, e.g. a tick of 10
        // shows 9, and a tick of 1 shows 0 and signs out.
        mEndTipDialogTask = new RemainTimerTask(LAST_TIP_TIME, remainTime -> {
            LLog.d(TAG, "toShowEndDialog: remainTime1: " + remainTime);
            if (remainTime < 0) return;

            long time = remainTime - 1;
            Utils.sHandler.post(() -> {
                Log.d(TAG, "toShowEndDialog: mEndDialog: " + mEndDialog);
                if (mEndDialog != null) mEndDialog.refreshTime(time);

                if (time <= 0) {
                    doEndSign();//倒计时到了直接提交签退
                }
            });
        });
        mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
    }

    /**
     * 显示点击下课弹窗
     */
    private void showConfirmDialog(BaseActivity context) {
        MLog.d(PARENT_TAG, TAG, "showConfirmDialog: ");
        mClickConfirmDialog = new ConfirmDialog(context);

        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            mClickConfirmDialog.setTitle("即将进入下课");
        } else {
            mClickConfirmDialog.setTitle("即将进入下课签退");
        }

        mClickConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... datas) {
                super.onConfirm(datas);
                // Confirm only clears the page helper and hands sign-out to the listener with a
                // new UUID and isCommit false; timers and other dialogs are left alone here.
                clearPageListener();//清除掉显示的页面
                if (mClassOverListener != null) {
                    mClassOverListener.doEndSign(UuidUtil.genUUID(), false);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                clearPageListener();
            }
        });


        // Neither an outside touch nor back closes it, so a button must be chosen.
        mClickConfirmDialog.setCancelable(false);
        mClickConfirmDialog.setBackAble(false);

        mClickConfirmDialog.setConfirm("确定");
        mClickConfirmDialog.setCancel("取消");
        mClickConfirmDialog.show();
    }

    /**
     * 下课前显示延迟或者下课弹窗
     *
     * @param context 必须为当前正确的页面
     * @param delayTime 可以延迟的时间
     */
    private void showDelayOrEndDialog(BaseActivity context, final long delayTime) {
        // No dialog appears in the simple app, but the 30-second countdown from
        // toShowDelayOrEndDialog still signs out at zero.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;//缩减版不显示下课弹窗
        }
        MLog.d(PARENT_TAG, TAG, "showDelayOrEndDialog: ");
        mDelayOrEndDialog = new ConfirmDialog(context);
        mDelayOrEndDialog.setTitle("已到下课时间");
        mDelayOrEndDialog.setText("00:30");
        mDelayOrEndDialog.setTextColor(0xFFDB1212);
        mDelayOrEndDialog.setConfirm("现在下课");
        // delayTime is in minutes, already capped by the page listener.
        mDelayOrEndDialog.setCancel("推迟" + delayTime + "分钟");
        mDelayOrEndDialog.setCancelable(false);
        mDelayOrEndDialog.setBackAble(false);
        mDelayOrEndDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                Log.d(TAG, "onCancel: 推迟" + delayTime + "分钟");
                // Stopping the 30-second countdown first keeps it from signing out while the
                // request is pending; the request carries the next delay count.
                clearAllTimer();
                requestDelay(delayCount + 1, delayTime);
            }

            @Override
            public void onConfirm(String... datas) {
                super.onConfirm(datas);
                Log.d(TAG, "onConfirm: 现在下课");
                // Ends now, committing the stop to the platform.
                doEndSign();
            }
        });

        mDelayOrEndDialog.show();
    }

    /**
     * 显示下课时间到倒计时弹窗
     *
     * @param context 必须为当前页面
     */
    private void showEndDialog(BaseActivity context) {
        MLog.d(PARENT_TAG, TAG, "showEndDialog: ");
        mEndDialog = new OverTimeDialog(context);
        // Uses the final countdown's remaining seconds so a dialog rebuilt after a page change
        // resumes from the current value; nothing is shown at zero or less.
        long remainTime = mEndTipDialogTask.getRemainTime();
        if (remainTime <= 0) {
            return;
        }
        if (mEndTipDialogTask != null) mEndDialog.refreshTime(remainTime);
        mEndDialog.setOnClickListener(view -> {
            // The quick-click check keeps repeated taps from starting sign-out more than once; the
            // click is tracked either way.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                doEndSign();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mEndDialog.toShow();
    }

    /**
     * 清除所有正在显示的弹窗
     */
    private void dismissAllDialog() {
        MLog.d(PARENT_TAG, TAG, "dismissAllDialog: ");
        // Each reference is nulled even if not showing, so tick callbacks that check for null stop
        // updating a closed dialog and showPage later builds a fresh one.
        if (mDelayOrEndDialog != null && mDelayOrEndDialog.isShowing()) {
            mDelayOrEndDialog.dismiss();
        }
        mDelayOrEndDialog = null;

        if (mEndDialog != null && mEndDialog.isShowing()) {
            mEndDialog.dismiss();
        }
        mEndDialog = null;

        if (mClickConfirmDialog != null && mClickConfirmDialog.isShowing()) {
            mClickConfirmDialog.dismiss();
        }
        mClickConfirmDialog = null;
    }

    /**
     * 清除所有定时器轮询数据
     */
    private void clearAllTimer() {
        MLog.d(PARENT_TAG, TAG, "clearAllTimer: ");
        // Null checks let this run when only some of the countdowns exist, or none.
        if (mOverTimerTask != null) {
            mOverTimerTask.clearAll();
            mOverTimerTask = null;
        }

        if (mDelayTipDialogTask != null) {
            mDelayTipDialogTask.clearAll();
            mDelayTipDialogTask = null;
        }

        if (mEndTipDialogTask != null) {
            mEndTipDialogTask.clearAll();
            mEndTipDialogTask = null;
        }
    }

    /**
     * 清空页面回调监听
     */
    private void clearPageListener() {
        MLog.d(PARENT_TAG, TAG, "clearPageListener: ");
        // Detaches the current helper so its listener no longer builds or dismisses dialogs on
        // page changes.
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
        }
        mPageChangeHelper = null;
    }

    /**
     * 下课签退流程
     */
    private void doEndSign() {
        MLog.d(PARENT_TAG, TAG, "doEndSign: ");
        // Everything is torn down before the listener runs, so no countdown or dialog outlives
        // sign-out; the listener gets a new UUID and isCommit true.
        dialogType = DIALOG_DISMISS;
        clearAllTimer();
        clearPageListener();
        dismissAllDialog();

        if (mClassOverListener != null) {
            mClassOverListener.doEndSign(UuidUtil.genUUID(), true);
        }
    }

    /**
     * 延迟课程成功
     */
    private void successDelay(long delayTime) {
        // The added minutes feed the next zero check and the delay cap, e.g. 170 plus 10 gives
        // 180, so the next end goes straight to the final countdown.
        delayCount++;
        classTotalTime = classTotalTime + delayTime;
        MLog.d(PARENT_TAG, TAG, "successDelay: classTotalTime: " + classTotalTime);
        // Hides the progress shown by requestDelay.
        CommonDialogHelper.getInstance().hideProgress();
        clearPageListener();
        dismissAllDialog();
        // Restarts at delayTime * 60 seconds (900 for 15 minutes), and that same value is
        // broadcast to the other ends.
        long totalTime = delayTime * 60;
        startOverTimer(totalTime);

        sendDelaySocket(totalTime);
    }

    /**
     * 延迟课程失败
     */
    private void failDelay() {
        MLog.d(PARENT_TAG, TAG, "failDelay: ");
        // The delay-or-end flow reopens with a fresh 30-second countdown, since the old one was
        // cleared when delay was tapped.
        CommonDialogHelper.getInstance().hideProgress();
        UnifiedToast.showMsg("延迟课堂失败");
        toShowDelayOrEndDialog();
    }

    /**
     * 向平台请求延迟课堂
     *
     * @param delayCount 延迟次数
     * @param delayTime 延迟时间
     */
    private void requestDelay(final int delayCount, final long delayTime) {
        MLog.d(PARENT_TAG, TAG, "requestDelay: delayCount: " + delayCount + " delayTime: " + delayTime);
        CommonDialogHelper.getInstance().showProgress();
        // The path holds the user id and classroom id from ClassRoomConfig.
        String url = String.format("/api/v4/teachers/%s/classrooms/%s/delay", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId());
        Map<String, Object> params = new HashMap<>();
        // The "delayTime" key carries the delay count and "timeLength" the delay in minutes.
        params.put("delayTime", delayCount);
        params.put("timeLength", delayTime);
        HttpBusinessBaseReq.baseHttpMapRequest(null, HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                // Results after clearAll are dropped, so no dialog or timer restarts on a
                // torn-down task.
                if (isClearAll) return;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // Success needs a successful call plus code 200 in the body; any other code or
                    // an unparsable body counts as failure.
                    if (code == 200) {
                        successDelay(delayTime);
                    } else {
                        failDelay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failDelay();
                }
            }

            @Override
            public void failedCallBack(int code, String error) {
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + code + " msg: " + error);
                if (isClearAll) return;

                failDelay();
            }
        });
    }

    /**
     * 剩余时间调整之后，需要推送给所有端
     */
    public void sendDelaySocket(long remainTime) {
        MLog.d(PARENT_TAG, TAG, "sendDelaySocket: ");
        JSONObject obj = new JSONObject();
        try {
            // The payload is {"remainTime": seconds}; if put throws, an empty object is still
            // sent.
            obj.put("remainTime", remainTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SocketMessage message = new SocketMessage();
        message.setMessageCreateBDefault();
        message.setDataString(obj.toString());
        message.setMessageType(ACTION_NOTIFY_TIME);

        // Sent from the teacher to all ends.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    private PageChangeHelper.BasePageChangeListener mBasePageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity activity) {
            super.showPage(activity);
            // Builds the dialog chosen by dialogType on the page that just came into view.
            switch (dialogType) {
                case DIALOG_DELAY_END:
                    // Caps the delay so the total stays within the maximum: with a 180-minute
                    // limit, 170 minutes and a 15-minute step gives 10, while 160 gives the full
                    // 15.
                    long delayTime = classTotalTime + perDelayTime > maxClassTotalTime / 60 ? maxClassTotalTime / 60 - classTotalTime : perDelayTime;
                    showDelayOrEndDialog(activity, delayTime);
                    break;
                case DIALOG_END:
                    showEndDialog(activity);
                    break;
                case DIALOG_CONFIRM_TIP:
                    showConfirmDialog(activity);
                    break;
                case DIALOG_DISMISS:
                default:
                    Log.d(TAG, "showPage: 无信息显示");
                    break;
            }
        }

        @Override
        public void hidePage() {
            super.hidePage();
            // Dialogs close but timers keep running, so the countdown continues and showPage
            // rebuilds the dialog when a page returns.
            dismissAllDialog();
        }
    };
}
