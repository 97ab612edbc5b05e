/*
 * Decides, on the student side, whether the early sign-out entry should be shown, and offers a
 * confirm dialog that fetches the sign-out task. init registers this singleton with the
 * pass-status and sync-status helpers, the ContextMessage bus and the application's activity
 * lifecycle callbacks. Each of these events recomputes one flag from four conditions and, only
 * when that flag flips, broadcasts it through StuSignOutStatusHelper. clear undoes every
 * registration and resets the flags, and init needs a current activity because it reaches the
 * Application through it.
 */
package com.xh.business_module.sign.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.sign.helper.StuCloudPassStatusHelper;
import com.xh.business_module.sign.helper.StuCloudSyncStatusHelper;
import com.xh.business_module.sign.helper.StuSignOutStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import frame.listener.ActivityLifecycleCallbacksAdapter;

public class StuSignBeforehandManager {
    private static final String TAG = "StuSignManager";
    private static StuSignBeforehandManager instance;

    private StuSignBeforehandManager() {
    }

    public static StuSignBeforehandManager getInstance() {
        if (instance == null) {
            synchronized (StuSignBeforehandManager.class) {
                if (instance == null) {
                    instance = new StuSignBeforehandManager();
                }
            }
        }
        return instance;
    }

    //允许显示在签退页的页面
    private String[] showSignBeforehandClass = new String[]{
            "StuCloudBeanActivity"
    };

    /**
     * The activity that was current at init, kept so that clearActivityListener can reach its
     * Application to unregister the lifecycle callbacks.
     */
    private BaseActivity activity;
    //1是否通过测试
    private boolean stuCloudPass;
    //2是否存在签退页
    private boolean signOutPage;
    //3是否已签退
    private boolean signOutStatus;
    // 5同步状态存在锁
    private boolean isSyncLock = false;

    /**
     * Only the most recently created confirm dialog is tracked; each showSignOutConfirmDialog call
     * replaces it.
     */
    private ConfirmDialog mClickConfirmDialog;

    private ActivityLifecycleCallbacksAdapter activityLifecycleCallbacksAdapter = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // Matching is by exact simple class name, so only an activity named
            // StuCloudBeanActivity counts as the sign-out page.
            String currentActivityName = activity.getClass().getSimpleName();
            // Reset before matching, so resuming any other activity clears the page condition and
            // can hide the entry.
            signOutPage = false;
            for (String s : showSignBeforehandClass) {
                if (TextUtils.equals(s, currentActivityName)) {
                    signOutPage = true;
                    break;
                }
            }
            setSignBeforehandVisibility();
        }


        @Override
        public void onActivityDestroyed(Activity activity) {
            // This runs for every destroyed activity in the application, not only the one that
            // owns the dialog.
            super.onActivityDestroyed(activity);
            //当前activity销毁 关闭所有的dialog
            dismissAllDialog();
        }
    };


    /**
     * Returns the value last computed by init or setSignBeforehandVisibility.
     */
    public boolean isSignOutStatus() {
        return signOutStatus;
    }

    public void init() {
        HLog.d(TAG, "init");

        // 获取签退功能的开关状态
        boolean signBeforeHandEnable = StudentClassRoomConfig.getInstance().getBeforehandSignState();

        // Seeds the flag without broadcasting. On a first init, or after clear, the other fields
        // are false, so this yields false and later events broadcast only once the result turns
        // true.
        signOutStatus = stuCloudPass && signOutPage && signBeforeHandEnable && isSyncLock;
        // The current activity must be non-null here, because its Application is used below to
        // register the lifecycle callbacks.
        activity = AppManager.getAppManager().currentActivity();
        StuCloudPassStatusHelper.getInstance().addStuCloudStatusListener(mOnStuCloudStatusListener);
        StuCloudSyncStatusHelper.getInstance().addStuCloudSyncStatusListener(mOnStuCloudSyncStatusListener);
        //监听消息
        ContextMessage.addMessageListener(messageListener);
        //监听activity生命周期
        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacksAdapter);
    }

    private ContextMessage.IMessageListener messageListener = (String action, Object obj) -> {//签退开启或者关闭监听
        if ("action_sign_before_hand_change".equals(action)) {//签退显示状态变化
            // The payload must be a Boolean for this cast. It is only logged; visibility re-reads
            // the switch from StudentClassRoomConfig instead.
            boolean signBeforeHandEnable = (boolean) obj;
            LLog.d(TAG, "signBeforeHandEnable:" + signBeforeHandEnable);
            setSignBeforehandVisibility();
        }
    };

    private StuCloudPassStatusHelper.OnStuCloudStatusListener mOnStuCloudStatusListener = stuCloudPass -> {//监听是否通过测试
        LLog.d(TAG, "onStatus: isPass: " + stuCloudPass);
        // The lambda parameter shadows the field, hence this.
        this.stuCloudPass = stuCloudPass;
        setSignBeforehandVisibility();
    };

    private StuCloudSyncStatusHelper.OnStuCloudSyncStatusListener mOnStuCloudSyncStatusListener = new StuCloudSyncStatusHelper.OnStuCloudSyncStatusListener() {
        @Override
        public void onStatus(boolean isSync) {
            // Despite its name, this simply mirrors the sync helper's latest boolean, and the
            // entry shows only while it is true.
            isSyncLock = isSync;
            LLog.d(TAG, "isSyncing: isSyncLock = " + isSyncLock);
            setSignBeforehandVisibility();
        }
    };

    private void setSignBeforehandVisibility() {

        boolean status = StudentClassRoomConfig.getInstance().getBeforehandSignState();

        // All four must be true. For example, passed test, switch on and StuCloudBeanActivity
        // resumed, but isSyncLock false, gives false.
        final boolean show = stuCloudPass && status && signOutPage && isSyncLock;
        HLog.e(TAG, "stuCloudPass=" + stuCloudPass + ",signBeforeHandEnable=" + status + ",signOutPage=" + signOutPage + ",isSyncLock" + isSyncLock);
        // Broadcasting only on change means repeated resumes of the same page do not re-notify
        // StuSignOutStatusHelper listeners.
        if (show != signOutStatus) {
            signOutStatus = show;
            HLog.d(TAG, "setSignBeforehandVisibility:" + signOutStatus);
            StuSignOutStatusHelper.getInstance().doChangedStatus(signOutStatus);
        }
    }


    /**
     * 存在签退展示签退信息的弹框
     */
    public void showSignOutConfirmDialog() {
        HLog.d(TAG, "showSignOutConfirmDialog");
        // Uses the bus's top activity rather than the stored field, so the dialog attaches to
        // whatever screen is on top now; that activity must be a BaseActivity for the cast.
        BaseActivity activity = (BaseActivity) ContextMessage.getTopActivity();
        mClickConfirmDialog = new ConfirmDialog(activity);
        mClickConfirmDialog.setText("确定要结束本节课程,提\n前签退吗？");
        mClickConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... msgs) {
                super.onConfirm(msgs);
                // Confirming only requests the task; its result leaves through the message bus in
                // getSignTask.
                getSignTask();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                HLog.d(TAG, "dialog cancel");
            }
        });

        //全局样式
        mClickConfirmDialog.setCancelable(false);
        mClickConfirmDialog.setBackAble(false);
        mClickConfirmDialog.setTextColor(Utils.getColor(R.color.color_333333));
        mClickConfirmDialog.setTextSize(22);
        mClickConfirmDialog.setConfirm("确定");
        mClickConfirmDialog.setCancel("取消");
        mClickConfirmDialog.show();
    }

    /**
     * 获取签退任务
     */
    private void getSignTask() {
        GetSignStateTask.getInstance().getSignOutTask(new GetSignStateTask.SignOutTaskCallBack() {
            @Override
            public void onGetSuccess(TaskDetail taskDetail) {
                HLog.d(TAG, "学生获取签退任务成功");
                // The task is published on the bus under action_sign_out_task for whichever
                // listener performs the sign-out. A failure is only logged, with no retry or user
                // message.
                ContextMessage.sendMsg("action_sign_out_task", taskDetail);
            }

            @Override
            public void onGetFailed(int code, String msg) {
                HLog.d(TAG, "学生获取签退任务失败code=" + code + ",msg=" + msg);
            }
        });
    }


    //销毁dialog
    private void dismissAllDialog() {
        HLog.d(TAG, "dismissAllDialog: ");
        // The isShowing check skips dialogs that were never shown or are already closed.
        if (mClickConfirmDialog != null && mClickConfirmDialog.isShowing()) {
            mClickConfirmDialog.dismiss();
        }

    }

    private void clearActivityListener() {
        HLog.d(TAG, "clearActivityListener");
        // activity is nulled by clear, so a second clear skips unregistering.
        if (activityLifecycleCallbacksAdapter != null && activity != null && activity.getApplication() != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacksAdapter);
        }
    }

    /**
     * Undoes everything init registered, then resets the flags so the next init starts hidden.
     * signOutStatus is zeroed without a broadcast, so StuSignOutStatusHelper listeners keep the
     * last value they received.
     */
    public void clear() {
        HLog.d(TAG, "clear");
        // 移除监听
        StuCloudPassStatusHelper.getInstance().removeStuCloudStatusListener(mOnStuCloudStatusListener);
        StuCloudSyncStatusHelper.getInstance().removeStuCloudSyncStatusListener(mOnStuCloudSyncStatusListener);
        //移除消息监听
        ContextMessage.removeMessageListener(messageListener);
        //移除activity监听
        clearActivityListener();
        dismissAllDialog();
        // 清除资源
        isSyncLock = false;
        stuCloudPass = false;
        signOutPage = false;
        signOutStatus = false;
        activity = null;
    }


}
