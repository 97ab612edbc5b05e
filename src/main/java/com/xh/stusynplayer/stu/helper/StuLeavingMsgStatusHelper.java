/*
 * Process-wide broadcaster of leaving-message status codes: any caller pushes an int status
 * through doChangedStatus, and each registered OnLeavingMsgStatusListener receives it in
 * registration order. The single instance is created lazily by double-checked locking.
 */
package com.xh.stusynplayer.stu.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言通知助手
 */
public class StuLeavingMsgStatusHelper {
    /**
     * Volatile so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile StuLeavingMsgStatusHelper instance;

    public static StuLeavingMsgStatusHelper getInstance() {
        if (instance == null) {
            synchronized (StuLeavingMsgStatusHelper.class) {
                if (instance == null) {
                    instance = new StuLeavingMsgStatusHelper();
                }
            }
        }
        return instance;
    }

    private StuLeavingMsgStatusHelper() {

    }

    public interface OnLeavingMsgStatusListener {
        void onStatus(int status);
    }

    /**
     * Created on the first add; until then it is null and doChangedStatus does nothing.
     */
    private List<OnLeavingMsgStatusListener> mOnLeavingMsgStatusListeners;

    /**
     * 发生变化
     */
    public void doChangedStatus(int status) {
        if (mOnLeavingMsgStatusListeners != null) {
            // Iterates a copy, so a listener may remove itself or others inside onStatus without
            // breaking the loop.
            ArrayList<OnLeavingMsgStatusListener> listeners = new ArrayList<>(mOnLeavingMsgStatusListeners);
            for(OnLeavingMsgStatusListener listener : listeners){
                listener.onStatus(status);
            }
        }
    }

    public void addLeavingMsgStatusListener(OnLeavingMsgStatusListener onLeavingMsgStatusListener) {
        if (mOnLeavingMsgStatusListeners == null) {
            mOnLeavingMsgStatusListeners = new ArrayList<>();
        }
        // Null and duplicate listeners are ignored, so each listener gets a status once.
        if (onLeavingMsgStatusListener != null && !mOnLeavingMsgStatusListeners.contains(onLeavingMsgStatusListener)) {
            mOnLeavingMsgStatusListeners.add(onLeavingMsgStatusListener);
        }
    }

    public void removeLeavingMsgStatusListener(OnLeavingMsgStatusListener onLeavingMsgStatusListener) {
        if (mOnLeavingMsgStatusListeners != null && onLeavingMsgStatusListener != null) {
            mOnLeavingMsgStatusListeners.remove(onLeavingMsgStatusListener);
        }
    }
}
