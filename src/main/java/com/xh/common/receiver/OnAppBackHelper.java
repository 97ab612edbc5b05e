/*
 * Holds one app-wide flag for whether the app is in the background and notifies the registered
 * listeners whenever doAppBack changes it. The instance is created through lazy loading of the
 * holder class. The listener list is created on the first add.
 */
package com.xh.common.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * app是否在后台辅助管理类
 */
public class OnAppBackHelper {

    private boolean isInBackground;
    private List<OnAppBackListener> onAppBackListenerList;

    public static OnAppBackHelper getInstance() {
        return OnAppBackHelperInstance.INSTANCE;
    }

    private static class OnAppBackHelperInstance {
        private static final OnAppBackHelper INSTANCE = new OnAppBackHelper();
    }

    private OnAppBackHelper() {

    }

    /**
     * app状态发生变化的时候通知分发
     *
     * @param isInBackground app状态变化值
     */
    public void doAppBack(boolean isInBackground) {
        // Listeners hear only about real changes. The flag starts false, so a first
        // doAppBack(false) notifies nobody.
        if (isInBackground != this.isInBackground) {
            this.isInBackground = isInBackground;
            if (onAppBackListenerList != null) {
                // Iterating over a copy lets a listener add or remove listeners inside
                // onBackChanged without a ConcurrentModificationException.
                List<OnAppBackListener> copyList = new ArrayList<>(onAppBackListenerList);
                for (OnAppBackListener onAppBackListener : copyList) {
                    onAppBackListener.onBackChanged(isInBackground);
                }
            }
        }
    }

    /**
     * 获取当前app是否在后台管理
     *
     * @return isInBackground
     */
    public boolean isInBackground() {
        return isInBackground;
    }

    /**
     * 添加 app后台管理 监听
     *
     * @param onAppBackListener 监听
     */
    public void addAppBackListener(OnAppBackListener onAppBackListener) {
        if (onAppBackListenerList == null) {
            onAppBackListenerList = new ArrayList<>();
        }
        if (onAppBackListener == null) {
            return;
        }
        // A listener already present by equals is not added again, so each listener is called once
        // per change.
        if (!onAppBackListenerList.contains(onAppBackListener)) {
            onAppBackListenerList.add(onAppBackListener);
        }
    }

    /**
     * 移除 app后台管理 监听
     *
     * @param onAppBackListener 监听
     */
    public void removeAppBackListener(OnAppBackListener onAppBackListener) {
        if (onAppBackListenerList == null || onAppBackListener == null) {
            return;
        }
        onAppBackListenerList.remove(onAppBackListener);
    }

    /**
     * 清空监听列表
     */
    public void clearListenerList() {
        // Drops the whole list. A later add creates a new, empty one.
        this.onAppBackListenerList = null;
    }

    public interface OnAppBackListener {
        void onBackChanged(boolean isInBackground);
    }

}
