/*
 * Shows a sign-out message panel over chosen teacher-side pages and feeds it from app-wide
 * messages. init builds a PageChangeHelper whose listener calls show and hide on one shared
 * TeaSignPopLayout as pages change. isCanShow lets the panel appear only when three things hold:
 * the page name matches, a class is running, and the sync flag is set. The message listener
 * updates that flag and re-checks visibility, starts a service for each student sign-out name, and
 * appends names to the panel. clear undoes init: it hides the panel, drops the layout, resets the
 * flag, unregisters the listener and stops the service.
 */
package com.xh.business_module.sign.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.signtip.SignTipTeaManager;

import frame.activity.PageChangeHelper;

public class TeaSignOutPopupManager {

    private static final String TAG = "TeaSignOutPopupManager";
    private static TeaSignOutPopupManager instance;
    private PageChangeHelper mPageChangeHelper;
    private TeaSignPopLayout mBtnLayout;
    /**
     * Set only from the "prepare_tool_class_syn" message and reset by clear; while false,
     * isCanShow returns false on every page.
     */
    private boolean isSyncLock = false;
    /**
     * Matched against Class.getSimpleName(), so the package is ignored and only exact simple names
     * count.
     */
    private String[] showBtnLayoutClass = new String[]{
            "TeaCloudBeanActivity"
    };

    /**
     * Lazily creates the shared manager; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static TeaSignOutPopupManager getInstance() {
        if (instance == null) {
            synchronized (TeaSignOutPopupManager.class) {
                if (instance == null) {
                    instance = new TeaSignOutPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * The helper gets the Application while the panel is built with this activity, so the panel's
     * view keeps this activity's context.
     */
    public void init(BaseActivity activity) {
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "老师显示学生签退");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mBtnLayout = new TeaSignPopLayout(activity);
        mPageChangeHelper.showBtn(activity);
        ContextMessage.addMessageListener(msgListener);
    }

    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showBtn(BaseActivity activity) {
            super.showBtn(activity);
            TeaSignOutPopupManager.this.show(activity);
        }

        @Override
        public void hideBtn(boolean toBack) {
            super.hideBtn(toBack);
            TeaSignOutPopupManager.this.hide();
        }

        @Override
        public boolean isCanShow(Class clazz) {
            // For example, TeaCloudBeanActivity during class but before any sync message with
            // isSyn() true still gives false.
            boolean isActivityUseful = false;
            for (String activityName : showBtnLayoutClass) {
                if (TextUtils.equals(activityName, clazz.getSimpleName())) {
                    isActivityUseful = true;
                }
            }
            Log.d(TAG, "isCanShow: isActivityUseful: " + isActivityUseful + " isAttendClass: " + SignTipTeaManager.getInstance().isClassDoing());
            return isActivityUseful && SignTipTeaManager.getInstance().isClassDoing() && isSyncLock;
        }
    };


    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity + " mBtnLayout: " + mBtnLayout);
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
    }

    /**
     * Called after isSyncLock changes so visibility is re-judged without waiting for a page
     * switch.
     */
    public void refreshBtn() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    //签退消息
    private void addSignOutMsg(String name) {
        if (mBtnLayout != null) {
            mBtnLayout.addSignOutMsg(name);
        }
    }


    //开启间隔签退消息服务
    private void startDelayPopMsgService(String name) {
        // The action is implicit, and setPackage limits resolution to a service in this app's own
        // package.
        Intent intent = new Intent();
        intent.putExtra("signOutName", name);
        intent.setAction("SignOutIntentService");
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    //关闭间隔签退消息服务
    public void stopDelayPopMsgService() {
        // Any exception is caught and printed, so clear() can still finish.
        try {
            Intent intent = new Intent();
            intent.setAction("SignOutIntentService");
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContextMessage.IMessageListener msgListener = (action, data) -> {
        if (action.equals("prepare_tool_class_syn")) {
            // The payload is cast without a check; any other type throws ClassCastException here.
            isSyncLock = ((PrePareToolAction.PrePareToolTaskModule) data).isSyn();
            refreshBtn();
            HLog.d(TAG, "isSyncing: isSyncLock = " + isSyncLock);
        } else if ("action_stu_sign_out_success".equals(action)) {
            if (data instanceof String) {
                String name = (String) data;
                // A non-String or empty name starts no service.
                if (!TextUtils.isEmpty(name)) {
                    startDelayPopMsgService(name);
                }
            }
        } else if ("action_sign_before_hand_change".equals(action)) {
            // Cast without a type check; a null payload is passed on to the layout as is.
            addSignOutMsg((String) data);
        }
    };

    public void clear() {
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
        }
        // Later show, hide and addSignOutMsg calls do nothing until init runs again; the page
        // helper is cleared but its reference is kept.
        mBtnLayout = null;
        isSyncLock = false;
        ContextMessage.removeMessageListener(msgListener);
        stopDelayPopMsgService();
    }

}
