/*
 * Keeps one process-wide list of playback-state listeners and forwards each boolean play or pause
 * signal to all of them. Callers register with addSyncStatusPlayListener, someone calls
 * doSyncPlayStatus, and each listener's isPlaySync receives the value. The list is created on the
 * first add, and clearPlayListenerList drops it entirely.
 */
package com.xh.business_module.synchronous.synplayer.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生 同步播放状态监听，资源文件的播放状态
 */
public class StuSyncPlayerStatusHelper {

    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile StuSyncPlayerStatusHelper instance = null;

    private List< OnPlaySyncStatusListener> onSyncStatusListenerList;

    private StuSyncPlayerStatusHelper() {
    }

    public static StuSyncPlayerStatusHelper getInstance() {
        // The first check avoids locking once the instance exists; the second stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (StuSyncPlayerStatusHelper.class) {
                if (instance == null) {
                    instance = new StuSyncPlayerStatusHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 处理播放状态变化,true 为播放中，false 为暂停中
     */
    public void doSyncPlayStatus(boolean isPlaying){
        if (onSyncStatusListenerList != null) {
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException on the real list.
            for (OnPlaySyncStatusListener playStatusListener : new ArrayList<>(onSyncStatusListenerList)) {
                playStatusListener.isPlaySync(isPlaying);
            }
        }
    }

    /**
     * 添加播放状态监听
     */
    public void addSyncStatusPlayListener(OnPlaySyncStatusListener syncListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // A null listener is ignored, and contains() keeps each listener at most once, so a second
        // add does not cause double callbacks.
        if (syncListener != null && !onSyncStatusListenerList.contains(syncListener)){
            onSyncStatusListenerList.add(syncListener);
        }
    }

    /**
     * 移除播放状态监听
     */
    public void removeSyncPlayStatusListener(OnPlaySyncStatusListener syncListener) {
        if (onSyncStatusListenerList != null && syncListener != null) {
            onSyncStatusListenerList.remove(syncListener);
        }
    }

    /**
     * 清空所有监听
     */
    public void clearPlayListenerList(){
        // Setting the list to null removes every listener; the next add starts a new empty list.
        onSyncStatusListenerList = null;
    }


    public interface OnPlaySyncStatusListener {
        /**
         * true 为播放中，false 为暂停中
         */
        void isPlaySync(boolean isSyncPlay);
    }


}
