/*
 * Holds one lazily created, process-wide list of listeners that are told whether playback is
 * running. doChangedStatus calls every registered listener with the flag in registration order;
 * adding ignores null and duplicates, and removing ignores null. The static sendMsg does not use
 * that list: it logs the flag and broadcasts it through ContextMessage.
 */
package com.xh.business_module.askanswer;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;

public class StuPlayerStatusHelper {
    private static volatile StuPlayerStatusHelper instance;

    private List<OnPlayStatusListener> mOnPlayStatusListeners;

    public static StuPlayerStatusHelper getInstance(){
        if(instance == null){
            synchronized (StuPlayerStatusHelper.class){
                if(instance == null){
                    instance = new StuPlayerStatusHelper();
                }
            }
        }
        return instance;
    }

    private StuPlayerStatusHelper(){

    }

    /**
     * Static, so it works without getInstance; receivers of the "syn_tea_start_right_tools" action
     * get the boolean as the message data.
     */
    public static void sendMsg(boolean playing) {
        HLog.d("wwz", "暂停状态 isPlaying: " + playing);
        ContextMessage.sendMsg("syn_tea_start_right_tools", playing);
    }

    public void doChangedStatus(boolean isPlaying){
        if(mOnPlayStatusListeners != null){
            // A snapshot, so a listener can unregister itself during the callback.
            List<OnPlayStatusListener> onScreenShotListeners = new ArrayList<>(mOnPlayStatusListeners);
            for(OnPlayStatusListener listener : onScreenShotListeners){
                listener.onStatus(isPlaying);
            }
        }
    }

    public void addPlayStatusListener(OnPlayStatusListener listener){
        if(mOnPlayStatusListeners == null){
            mOnPlayStatusListeners = new ArrayList<>();
        }
        if(listener != null && !mOnPlayStatusListeners.contains(listener)){
            mOnPlayStatusListeners.add(listener);
        }
    }

    public void removePlayStatusListener(OnPlayStatusListener listener){
        if(mOnPlayStatusListeners != null && listener != null){
            mOnPlayStatusListeners.remove(listener);
        }
    }

    public interface OnPlayStatusListener{
        void onStatus(boolean ifPlaying);
    }
}
