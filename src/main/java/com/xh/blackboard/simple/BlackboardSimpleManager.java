/*
 * Coordinates the simple blackboard through one shared instance. init sets the state to closed,
 * prepares config, IM data and BlackboardTeaManager, and starts watching class state. start and
 * close branch on whether a class is in progress. During class, start sends a start message and
 * close drives the open page through page-change listeners. Outside class, both are handed to
 * BlackboardTeaManager. realStartBoard opens the page and marks it active. Status changes go to
 * status listeners, and clearAll undoes the registrations made here and in init.
 */
package com.xh.blackboard.simple;

import android.content.Intent;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.simple.ui.SimpleBlackboardActivity;
import com.xh.blackboard.simple.viewmodel.SimpleBoardIMViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.simple.viewmodel.config.SimpleBlackboardConfig;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.signtip.SignTipTeaManager;

import frame.utils.MLog;

public class BlackboardSimpleManager {
    private static volatile BlackboardSimpleManager instance;
    public static final int STATUS_CLOSE = 1;//关闭状态
    public static final int STATUS_DOING = 2;//画板操作中
    public static final int STATUS_PREPARE = 3;//正在打开中
    public static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private static final String TAG = "BlackboardSimpleManager";

    /**
     * Refreshed only by start and realStartBoard; close and the class-state listener read whatever
     * value was stored last.
     */
    private boolean isClassDoing;//上课状态
    /**
     * Holds one of the STATUS_ constants; written only by init and doBlackboardStatus, and 0 until
     * init runs.
     */
    private int status;//当前黑板状态

    public static BlackboardSimpleManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardSimpleManager.class) {
                if (instance == null) {
                    instance = new BlackboardSimpleManager();
                }
            }
        }
        return instance;
    }

    private BlackboardSimpleManager() {
    }

    /**
     * Must run before start or close so status begins as STATUS_CLOSE and class-state changes are
     * observed; clearAll removes the listener added here.
     */
    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        //初始化各项数据
        status = STATUS_CLOSE;
        SimpleBlackboardConfig.init(ClassRoomConfig.getInstance().getClassRoomId());
        //初始化IM数据
        SimpleBoardIMViewModel.getInstance().init();
        //初始化其他manager
        BlackboardTeaManager.getInstance().init();
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
    }

    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = classState -> {
        // Only when the stored flag is false, so close takes its out-of-class branch and calls
        // BlackboardTeaManager.close(). The flag is not updated here, so each UP_CLASS event while
        // it stays false closes again.
        if (!isClassDoing && classState == UpClassStateHelper.UpClassState.UP_CLASS) {
            MLog.d(PARENT_TAG, TAG, "mClassStatusListener: 之前为非上课状态，当前切换到上课状态，检测下是否需要关闭非上课下的黑板");
            close();
        }
    };

    public void start(String clickTag) {
        //1.判断上课状态
        isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
        MLog.d(PARENT_TAG, TAG, "start: status: " + status + " isClassDoing: " + isClassDoing);
        if (isClassDoing) {
            //发送数据
            SimpleBoardSendViewModel.getInstance().sendStartBoard();
        } else {
            //教具按钮点击判断
            BlackboardTeaManager.getInstance().start(clickTag);
        }
    }

    public void close() {
        MLog.d(PARENT_TAG, TAG, "close: isClassDoing: " + isClassDoing + " status: " + status);
        //判断上课状态
        if (isClassDoing) {
            // Example: status STATUS_DOING becomes STATUS_CLOSE and is broadcast first, then page
            // listeners get the runnable that closes SimpleBoardViewModel; whether and when it
            // runs is up to them.
            if (status != STATUS_CLOSE) {
                //未关闭的状态，通知打开页面关闭
                doBlackboardStatus(STATUS_CLOSE);
                //通知画板关闭，画板关闭完成回调关闭
                doClose(() -> {
                    SimpleBoardViewModel.getInstance().close();
                });
            } else {
                //已是关闭状态，直接强制关闭页面
                //就不再发送关闭通知了
                doForceClose();
            }
        } else {
            //教具按钮点击判断
            BlackboardTeaManager.getInstance().close();
        }
    }

    public int getStatus() {
        MLog.d(PARENT_TAG, TAG, "getStatus: ");
        return status;
    }

    /**
     * Does not reset status or isClassDoing; nulls the page-listener list, clears status listeners
     * and stops class-state updates.
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        BlackboardTeaManager.getInstance().clearAll();
        mPageChangeHelper.clearListenerList();

        SimpleBoardViewModel.getInstance().clearAll();
        mBlackboardStatusHelper.clearListenerList();
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
    }

    public void realStartBoard() {
        MLog.d(PARENT_TAG, TAG, "realStartBoard: ");
        //判断上课状态
        isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
        // Status becomes STATUS_DOING even when startBoardActivity skips opening the page.
        startBoardActivity(true);
        doBlackboardStatus(STATUS_DOING);
    }

    private void startBoardActivity(boolean isSync) {
        // 大屏模式下不能操作黑板
        if (!RoleJudgmentHelper.getInstance().isAssistant() || RoleJudgmentHelper.getInstance().isSimpleApp()
                || !BigScreenOnLineStatusHelper.getInstance().isOnLine()) {
            MLog.d(PARENT_TAG, TAG, "startBoardActivity: isSync: " + isSync);
            // The current activity serves as the Intent context.
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            Intent intent = new Intent(activity, SimpleBlackboardActivity.class);
            intent.putExtra("IS_CLASS_DOING_TAG", isSync);
            activity.startActivity(intent);
            ContextMessage.sendMsg("action_new_syn_task", "");
        }
    }

    //-------------需要判断黑板打开状态的，加上该监听-------------
    private OnBlackboardStatusHelper mBlackboardStatusHelper = new OnBlackboardStatusHelper();

    public void doBlackboardStatus(int status) {
        // Stored before notifying, so a listener that calls getStatus sees the new value.
        this.status = status;
        mBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

    //-------------黑板页面的开启关闭监听-------------
    private OnPageChangeHelper mPageChangeHelper = new OnPageChangeHelper();

    public void doClose(Runnable runnable) {
        // Listeners decide whether to run the runnable; with none registered it never runs.
        mPageChangeHelper.doClose(runnable);
    }

    public void doForceClose() {
        mPageChangeHelper.doForceClose();
    }

    public void addPageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.addPageChangeListener(listener);
    }

    public void removePageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.removePageChangeListener(listener);
    }
}
