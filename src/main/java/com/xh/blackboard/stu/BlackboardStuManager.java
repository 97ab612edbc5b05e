/*
 * Singleton that drives the student-side blackboard: it opens a board either on the student's own
 * request (fetching the board, then starting StuBlackboardActivity) or when the teacher starts one
 * (storing the bean in StuBoardViewModel and entering the sync page), and it closes the board
 * again. Two shared fields, status and isClassDoing, record whether a board is open and whether it
 * was opened in class; close() and the class-state listener read both. Page events such as
 * strokes, images, gestures, lock and close are passed unchanged to OnStuPageInfoHelper listeners,
 * while status changes go to OnBlackboardStatusHelper listeners. init() registers the class-state
 * listener and clearAll() removes it.
 */
package com.xh.blackboard.stu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.ui.StuBlackboardActivity;
import com.xh.blackboard.stu.viewmodel.StuBoardIMViewModel;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class BlackboardStuManager {
    private static final String TAG = "BlackboardStuManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BlackboardStuManager instance;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private OnBlackboardStatusHelper mBlackboardStatusHelper;
    private OnStuPageInfoHelper mOnPageInfoHelper;
    //黑板是否在上课中打开的
    private boolean isClassDoing;
    private StuBlackboardCallback stuBlackboardCallback;
    /************ 黑板关闭和打开的状态 ************/
    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;
    /**
     * Starts at 0, which is neither STATUS_CLOSE nor STATUS_DOING until doBlackboardStatus first
     * runs; close() treats that like a closed board.
     */
    private int status;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static BlackboardStuManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardStuManager.class) {
                if (instance == null) instance = new BlackboardStuManager();
            }
        }
        return instance;
    }

    /**
     * Both helpers are created once and live as long as the singleton; clearAll empties their
     * listeners but keeps the helpers.
     */
    private BlackboardStuManager() {
        mBlackboardStatusHelper = new OnBlackboardStatusHelper();
        mOnPageInfoHelper = new OnStuPageInfoHelper();
    }

    /**
     * Must run before class-state changes can close a board, because the listener is only
     * registered here.
     */
    public void init() {
        StuBoardViewModel.getInstance().init();
        StuBoardIMViewModel.getInstance().init();
        //上下课状态监听
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);

    }

    /**
     * 打开黑板
     */
    public void startBlackboard() {
        MLog.d(PARENT_TAG, TAG, "startBlackboard: 非同步下打开黑板");
        // Marks the board as opened outside class, so a later switch to UP_CLASS closes it through
        // mClassStatusListener.
        this.isClassDoing = false;
        CommonDialogHelper.getInstance().showProgress();
        StuBoardViewModel.getInstance().requestToGetBoard((success, msg) -> {
            // The progress dialog is hidden on both outcomes before branching.
            CommonDialogHelper.getInstance().hideProgress();
            if (success) {
                BaseActivity context = AppManager.getAppManager().currentActivity();
                Intent intent = new Intent(context, StuBlackboardActivity.class);
                context.startActivity(intent);
                // Status becomes DOING only after a successful request, so a failed request only
                // shows the message and leaves status as it was.
                doBlackboardStatus(STATUS_DOING);
                //黑板打开后，开始同步一次资料
                ContextMessage.sendMsg("action_new_syn_task", "");
            } else {
                UnifiedToast.showMsg(msg);
            }
        });
    }

    /**
     * 老师打开了一个黑板
     */
    public void startBlackboard(BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "startBlackboard: 老师开启黑板");
        // A teacher open while any board is already DOING is ignored, including a board the
        // student opened outside class.
        if (this.status == STATUS_DOING) {
            MLog.d(PARENT_TAG, TAG, "startBlackboard: 黑板已经开启，直接返回");
            return;
        }
        // Set before the null check, so even a failed open counts as in class; close() then only
        // notifies page listeners, because status is not DOING here.
        this.isClassDoing = true;
        if (blackboardStuBean == null) {
            MLog.d(PARENT_TAG, TAG, "startBlackboard: 数据异常，数据为空！");
            //有异常则关闭黑板
            close();
        } else {
            //setSyncStatus
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
            // The view model receives a one-element list together with the same bean as the
            // current board.
            List<BlackboardStuBean> stuBeanList = new ArrayList<>();
            stuBeanList.add(blackboardStuBean);
            //添加到viewModel list
            StuBoardViewModel.getInstance().setBlackboardStuBeanList(stuBeanList, blackboardStuBean);
            showBlackboardPage();
        }
    }

    private void showBlackboardPage() {
        MLog.d(PARENT_TAG, TAG, "showBlackboardPage: ");
        //去显示黑板页面
        Bundle data = new Bundle();
        // The sync page is named by a string and gets an empty bundle; status is set to DOING
        // right after entering it.
        SynEnterManager.getInstance().enterSyn("StuBlackboardSyncActivity", data);
        doBlackboardStatus(STATUS_DOING);
    }

    /**
     * 关闭黑板
     */
    public void close() {
        MLog.d(PARENT_TAG, TAG, "close: status: " + this.status);
        // When open, close clears the sync status only for an in-class board, notifies page
        // listeners, then sets STATUS_CLOSE. When not open, only page listeners are told and
        // status is unchanged.
        if (this.status == STATUS_DOING) {
            //只有在上课中黑板才需要取消同步状态
            if (isClassDoing) {
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
            }
            onClose();
            doBlackboardStatus(STATUS_CLOSE);
            return;
        } else {
            onClose();
        }

    }

    public int getStatus() {
        return status;
    }

    /**
     * Clears listeners and view-model data but leaves status and isClassDoing untouched.
     */
    public void clearAll() {
        mOnPageInfoHelper.clearListenerList();
        StuBoardViewModel.getInstance().clearAll();
        mBlackboardStatusHelper.clearListenerList();
        //上下课状态监听器清除
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
    }

    /**
     * Stores the new status before notifying, so a listener that calls getStatus sees the new
     * value.
     */
    public void doBlackboardStatus(int blackboardStatus) {
        this.status = blackboardStatus;
        mBlackboardStatusHelper.doBlackboardStatus(blackboardStatus);
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

    public void addPageInfoListener(OnStuPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.addPageInfoListener(listener);
    }

    public void removePageInfoListener(OnStuPageInfoHelper.OnPageInfoListener listener) {
        mOnPageInfoHelper.removePageInfoListener(listener);
    }

    /**
     * This and the following restore and receive methods forward to every registered page listener
     * without changing the data.
     */
    public void restoreRealTimeStrokes(List<Ma> pointList) {
        mOnPageInfoHelper.restoreRealTimeStrokes(pointList);
    }

    public void restoreGeometryStrokes(String s) {
        mOnPageInfoHelper.restoreGeometryStrokes(s);
    }

    public void restoreAreaStrokes(AreaStrokes areaStrokes) {
        mOnPageInfoHelper.restoreAreaStrokes(areaStrokes);
    }

    public void clearStokes() {
        mOnPageInfoHelper.clearStokes();
    }

    public void restoreTotalStrokes(String s) {
        mOnPageInfoHelper.restoreTotalStrokes(s);
    }

    public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
        mOnPageInfoHelper.restoreAddImage(imageInfoBeans);
    }

    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
        mOnPageInfoHelper.receivedAddOrDeleteSingleImage(singleImageInfoBean);
    }

    public void restoreGestureInfo(BlackboardStuBean blackboardStuBean) {
        mOnPageInfoHelper.restoreGestureInfo(blackboardStuBean);
    }

    public void setLock(BlackboardStuBean blackboardStuBean) {
        mOnPageInfoHelper.setLock(blackboardStuBean);
    }

    /**
     * Tells page listeners to close without touching status; close() is the method that also
     * updates status and sync state.
     */
    public void onClose() {
        mOnPageInfoHelper.onClose();
    }

    public StuBlackboardCallback getBlackboardCallback() {
        return stuBlackboardCallback;
    }

    public void setBlackboardCallback(StuBlackboardCallback stuBlackboardCallback) {
        this.stuBlackboardCallback = stuBlackboardCallback;
    }

    /**
     * 上下课状态 listener
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        // Only the switch to UP_CLASS acts, and only when the board was not opened in class.
        // Because isClassDoing is also false before any board opens, close() may run with nothing
        // open, and then it only calls onClose.
        if (!isClassDoing && state == UpClassStateHelper.UpClassState.UP_CLASS) {
            MLog.d(PARENT_TAG, TAG, "mClassStatusListener: 之前为非上课状态，当前切换到上课状态，检测下是否需要关闭非上课下的黑板");
            close();
        }
    };

    /**
     * The default screenShot does nothing; callers pass a subclass that overrides it.
     */
    public static class StuBlackboardCallback {
        public void screenShot(Bitmap bitmap) {

        }
    }

}
