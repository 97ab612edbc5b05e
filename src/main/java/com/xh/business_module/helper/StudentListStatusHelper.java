/*
 * Process-wide singleton that passes an integer switch state, STATUS_CLOSE or STATUS_OPEN, to
 * registered listeners. Callers add and remove OnStudentListStatusListener instances, and
 * doSyncExplainStatus hands the given status to each one in registration order.
 */
package com.xh.business_module.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生列表状态帮助类（此类为单例模式）
 * <p>
 * 开关状态： {@link #STATUS_CLOSE  < 开关状态： 关 > }  {@link #STATUS_OPEN  < 开关状态： 开 > }
 *
 */
public class StudentListStatusHelper {
    public static final int STATUS_CLOSE = 0; //关
    public static final int STATUS_OPEN = 1; //开

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile StudentListStatusHelper instance;

    private List<OnStudentListStatusListener> mOnStudentListStatusListeners;

    public static StudentListStatusHelper getInstance() {
        if (instance == null) {
            synchronized (StudentListStatusHelper.class) {
                if (instance == null) {
                    instance = new StudentListStatusHelper();
                }
            }
        }
        return instance;
    }

    private StudentListStatusHelper() {
    }

    /**
     * 触发所有学生列表状态监听器进行学生列表的状态操作
     *
     * @param status 学生列表状态
     */
    public void doSyncExplainStatus(int status) {
        if (mOnStudentListStatusListeners != null) {
            // Iterates over a copy, so a listener that adds or removes listeners inside doStatus
            // does not break the loop; such changes take effect on the next call.
            List<OnStudentListStatusListener> list = new ArrayList<>(mOnStudentListStatusListeners);
            for (OnStudentListStatusListener onStudentListStatusListener : list) {
                onStudentListStatusListener.doStatus(status);
            }
        }
    }

    /**
     * 添加学生列表监听器
     *
     * @param listener 学生列表监听器
     */
    public void addStudentListStatusListener(OnStudentListStatusListener listener) {
        // The list is created on the first add; before that, notifying and removing do nothing.
        if (mOnStudentListStatusListeners == null) {
            mOnStudentListStatusListeners = new ArrayList<>();
        }

        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per call.
        if (listener != null && !mOnStudentListStatusListeners.contains(listener)) {
            mOnStudentListStatusListeners.add(listener);
        }
    }

    /**
     * 移除学生列表监听器
     *
     * @param listener 学生列表监听器
     */
    public void removeStudentListStatusListener(OnStudentListStatusListener listener) {
        if (mOnStudentListStatusListeners != null && listener != null) {
            mOnStudentListStatusListeners.remove(listener);
        }
    }

    /**
     * 学生列表状态监听器
     */
    public interface OnStudentListStatusListener {

        /**
         * 学生列表状态
         *
         * @param status 学生列表状态
         */
        void doStatus(int status);
    }
}
