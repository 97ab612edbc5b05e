/*
 * Singleton hub for player events with two kinds of listener. Playback events (start with the
 * markpoint resources, progress, end) are broadcast to a list of OnPlayerPlayStatusListener
 * objects in registration order, each receiving the same id. Controller events (pause or continue,
 * quick-tool visibility, initial tool display) go to a single OnControllerPlayerStatusListener and
 * are dropped while none is set.
 */
package com.xh.stusynplayer.stu.manager;

import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放控制的管理器
 */

public class StuSynPlayerManager {

    /**
     * Volatile so a thread that passes the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile StuSynPlayerManager instance;

    public static StuSynPlayerManager getInstance() {
        if (instance == null) {
            synchronized (StuSynPlayerManager.class) {
                if (instance == null) {
                    instance = new StuSynPlayerManager();
                }
            }
        }
        return instance;
    }

    private StuSynPlayerManager(){}

    public interface OnControllerPlayerStatusListener {

        /**
         * 快捷入口按钮的显示状态
         */
        void doQuickToolsStatus(int typeTools, boolean isShowVisibility);

        /**
         * 暂停或开始播放
         */
        void doPauseOrContinuePlay(boolean isPause);

        /**
         * 初始化快捷入口图标按钮的显示
         */
        void doInitShowTools();
    }

    private OnControllerPlayerStatusListener onControllerPlayerStatusListener;

    /**
     * Replaces any previous controller listener; passing null makes the controller events go
     * nowhere.
     */
    public void setOnControllerPlayerStatusListener(OnControllerPlayerStatusListener onControllerPlayerStatusListener) {
        this.onControllerPlayerStatusListener = onControllerPlayerStatusListener;
    }

    /**
     * Built lazily by addOnPlayerPlayStatusListener; while it is null the three playback
     * broadcasts do nothing.
     */
    private List<OnPlayerPlayStatusListener> onPlayerPlayStatusListenerList;



    public void addOnPlayerPlayStatusListener(OnPlayerPlayStatusListener onPlayerPlayStatusListener){
        if(null == onPlayerPlayStatusListenerList){
            onPlayerPlayStatusListenerList = new ArrayList<>();

        }
        // The list is created before this check, so even a null argument leaves an empty list in
        // place.
        if(null == onPlayerPlayStatusListener){
            return;
        }
        // Duplicates are skipped, so a listener added twice is still notified once per event.
        if(!onPlayerPlayStatusListenerList.contains(onPlayerPlayStatusListener)){
            onPlayerPlayStatusListenerList.add(onPlayerPlayStatusListener);
        }
    }

    public void removeOnPlayerPlayStatusListener(OnPlayerPlayStatusListener onPlayerPlayStatusListener){
        if(null == onPlayerPlayStatusListenerList){
            return;
        }
        if(null == onPlayerPlayStatusListener){
            return;
        }
        onPlayerPlayStatusListenerList.remove(onPlayerPlayStatusListener);
    }

    /**
     * 通知播放器开始播放
     */
    public void doStartPlay(String id, List<MarkpointStuRes> mMarkRes){

        if(onPlayerPlayStatusListenerList != null){
            // Dispatch runs over a copy, so a listener that adds or removes listeners from its
            // callback only changes later broadcasts.
            List<OnPlayerPlayStatusListener> listeners = new ArrayList<>(onPlayerPlayStatusListenerList);
            for (OnPlayerPlayStatusListener onPlayerPlayStatusListener :  listeners) {
                onPlayerPlayStatusListener.doStartPlay(id, mMarkRes);
            }
        }
    }

    /**
     * 更改播放进度
     */
    public void onProgressChanged(String id,int offset, boolean isEnd){
        if(onPlayerPlayStatusListenerList != null){
            List<OnPlayerPlayStatusListener> listeners = new ArrayList<>(onPlayerPlayStatusListenerList);
            for (OnPlayerPlayStatusListener onPlayerPlayStatusListener :listeners) {
                onPlayerPlayStatusListener.onProgressChanged(id,offset,isEnd);
            }
        }
    }

    /**
     * 播放结束
     */
    public void doEndPlay(String id){
        if(onPlayerPlayStatusListenerList != null){
            List<OnPlayerPlayStatusListener> listeners = new ArrayList<>(onPlayerPlayStatusListenerList);
            for (OnPlayerPlayStatusListener onPlayerPlayStatusListener :  listeners) {
                onPlayerPlayStatusListener.doEndPlay(id);
            }
        }
    }

    /**
     * 播放或者暂停
     */
    public void doPauseOrContinuePlay(boolean isPause) {
        if (onControllerPlayerStatusListener != null) {
            onControllerPlayerStatusListener.doPauseOrContinuePlay(isPause);
        }

    }

    public void doInitShowTools() {
        if (onControllerPlayerStatusListener != null) {
            onControllerPlayerStatusListener.doInitShowTools();
        }
    }

    /**
     * The index is handed to the controller listener as its typeTools argument.
     */
    public void doQuickToolsStatus(int index, boolean isVisibility) {
        if (onControllerPlayerStatusListener != null) {
            onControllerPlayerStatusListener.doQuickToolsStatus(index, isVisibility);
        }
    }
}
