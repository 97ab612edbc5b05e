/*
 * Keeps one lazily created, process-wide list of listeners and pushes an integer hands-up status
 * to them. Registration skips null and already-registered listeners, and doChangedStatus calls
 * every registered listener in the order they were added. No status is stored, so a listener added
 * after a call never sees that earlier value.
 */
package com.xh.business_module.arouter.tutorhandup;

import java.util.ArrayList;
import java.util.List;

public class StuTutorHandsUpHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile StuTutorHandsUpHelper instance;

    private List<OnHandsUpStatusListener> mOnLeavingMsgStatusListeners;

    public static StuTutorHandsUpHelper getInstance(){
        if(instance == null){
            synchronized (StuTutorHandsUpHelper.class){
                if(instance == null){
                    instance = new StuTutorHandsUpHelper();
                }
            }
        }
        return instance;
    }

    private StuTutorHandsUpHelper(){

    }

    public void doChangedStatus(int status){
        if(mOnLeavingMsgStatusListeners != null){
            // Iterating over a copy lets a listener add or remove listeners inside onStatus
            // without a ConcurrentModificationException.
            List<OnHandsUpStatusListener> onLeavingMsgListeners = new ArrayList<>(mOnLeavingMsgStatusListeners);
            for(OnHandsUpStatusListener listener : onLeavingMsgListeners){
                listener.onStatus(status);
            }
        }
    }

    public void addSyncStatusQuickAnswerListener(OnHandsUpStatusListener listener){
        if(mOnLeavingMsgStatusListeners == null){
            mOnLeavingMsgStatusListeners = new ArrayList<>();
        }
        if(listener != null && !mOnLeavingMsgStatusListeners.contains(listener)){
            mOnLeavingMsgStatusListeners.add(listener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnHandsUpStatusListener listener){
        if(mOnLeavingMsgStatusListeners != null && listener != null){
            mOnLeavingMsgStatusListeners.remove(listener);
        }
    }

    public interface OnHandsUpStatusListener{
        void onStatus(int status);
    }
}
