/*
 * Student-side wrapper over BlackboardStuManager that adds its own listener layer. init hooks one
 * bridge listener into the underlying manager. Each status that manager reports to the bridge goes
 * through doBlackboardStatus to the listeners registered here. Start, close and status queries
 * pass straight through to the underlying singleton. clearAll undoes the hook, so registered
 * listeners hear statuses only between init and clearAll.
 */
package com.xh.stumoduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

/**
 *@Description: 白板模块管理类
 */
public class IBlackboardStuManager {

    public final static int STATUS_CLOSE = 1;
    public final static int STATUS_DOING = 2;

    private volatile static IBlackboardStuManager instance = null;

    /**
     * Double-checked locking: the volatile field stops other threads from seeing a half-built
     * instance.
     */
    public static IBlackboardStuManager getInstance() {
        if (instance == null) {
            synchronized (IBlackboardStuManager.class) {
                if (instance == null) {
                    instance = new IBlackboardStuManager();
                }
            }
        }
        return instance;
    }

    private IBlackboardStuManager() {
    }


    /**
     * Holds the outside listeners. It is created with the instance, so add and remove work even
     * before init.
     */
    private OnIBlackboardStatusHelper mIBlackboardStatusHelper = new OnIBlackboardStatusHelper();

    /**
     * Bridge from the underlying manager's callback type to this module's helper. It is kept in a
     * field so the same reference can be removed in clearAll.
     */
    private OnBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener = status -> {
        doBlackboardStatus(status);
    };

    /**
     * @Description 初始化
     */
    public void init() {
        // The bridge is registered before the underlying init, so a status raised during init is
        // still relayed.
        BlackboardStuManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
        BlackboardStuManager.getInstance().init();
    }

    /**
     * @Description 唤起白板
     */
    public void startBlackboard() {
        BlackboardStuManager.getInstance().startBlackboard();
    }

    /**
     * @Description 关闭白板
     */
    public void close() {
        BlackboardStuManager.getInstance().close();
    }

    /**
     * @Description 获取同步教学界面的类名
     */
    public String getSyncActivitySimpleName() {
        return "StuBlackboardSyncActivity";
    }

    /**
     * @Description 获取状态
     */
    public int getStatus() {
        return BlackboardStuManager.getInstance().getStatus();
    }

    /**
     * @Description 清除白板完成
     */
    public void clearAll() {
        // Outside listeners are dropped and the bridge is detached before the underlying clear, so
        // statuses from that teardown reach no listener here.
        mIBlackboardStatusHelper.clearListenerList();
        BlackboardStuManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
        BlackboardStuManager.getInstance().clearAll();
    }

    public void doBlackboardStatus(int status) {
        mIBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

}
