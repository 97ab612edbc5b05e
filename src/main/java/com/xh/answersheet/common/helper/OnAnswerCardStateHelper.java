/*
 * Broadcasts answer-card events to registered listeners through one lazily created shared
 * instance. Callers register with addAnswerCardStatusListener. Each dispatch method copies the
 * current list and calls one callback on every listener in registration order. Because of the
 * copy, a listener may add or remove listeners during a callback without breaking the loop.
 * clearAll drops the list, and the next add creates a new one.
 */
package com.xh.answersheet.common.helper;

import com.xh.answersheet.common.bean.AnswerStateBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public class OnAnswerCardStateHelper {

    /**
     * Null until the first add and again after clearAll. Every dispatch method checks for null
     * first, so firing an event with no listeners does nothing.
     */
    private  List<OnAnswerCardStateListener> onAnswerCardStateListeners;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private volatile static OnAnswerCardStateHelper instance;


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static OnAnswerCardStateHelper getInstance(){
        if(instance==null){
            synchronized (OnAnswerCardStateHelper.class){
                if(instance==null){
                    instance = new OnAnswerCardStateHelper();
                }
            }
        }
        return instance;
    }
    private  OnAnswerCardStateHelper(){

    }
    public  void doAnswerCardStatusChange(AnswerStateBean answerStateBean){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onStateCallBackSuccess(answerStateBean);
            }
        }

    }
    public  void doAnswerCardShowChange(boolean isShow){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onShowStateChange(isShow);
            }
        }

    }

    /**
     * The same consumer is passed to every listener in turn, so whether it is called, and how many
     * times, is up to the listeners.
     */
    public  void checkAnswerCardEdit(Consumer<Boolean> consumer){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.checkAnswerCardEdit(consumer);
            }
        }
    }
    public  void doAnswerCardStatusFailed(String message, int code,String data){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onStateCallBackFailed(message, code,data);
            }
        }
    }

    public  void doSaveOrEditSuccess(boolean isEdit){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onSaveOrEditSuccess(isEdit);
            }
        }
    }
    public  void doLeftViewStateChange(boolean isLeftShow){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onLeftViewStateChange(isLeftShow);
            }
        }
    }
    public void doStuSubmitSuccess(AnswerStateBean answerStateBean){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.doStuSubmitSuccess(answerStateBean);
            }
        }
    }

    /**
     * Null and duplicate listeners (by equals) are ignored, so registering the same listener twice
     * still delivers each event to it once.
     */
    public  void addAnswerCardStatusListener(OnAnswerCardStateListener listener){
        if(onAnswerCardStateListeners==null){
            onAnswerCardStateListeners = new ArrayList<>();
        }
        if(listener!=null&&!onAnswerCardStateListeners.contains(listener)){
            onAnswerCardStateListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added, or removing before any add, changes nothing.
     */
    public  void removeAnswerCardStatusListener(OnAnswerCardStateListener listener){
        if(onAnswerCardStateListeners!=null&&listener!=null){
            onAnswerCardStateListeners.remove(listener);
        }
    }
    /**
     * Nulling the field, not just emptying it, puts the helper back in its initial state. The next
     * add then allocates a fresh list.
     */
    public  void clearAll(){
        if(onAnswerCardStateListeners!=null){
            onAnswerCardStateListeners.clear();
            onAnswerCardStateListeners=null;
        }
    }

    /**
     * onScoreRefresh is the only default method, so implementers may ignore score refreshes but
     * must implement every other callback.
     */
    public interface OnAnswerCardStateListener{
        void onStateCallBackSuccess(AnswerStateBean answerStateBean);
        void onShowStateChange(boolean isShow);
        void checkAnswerCardEdit(Consumer<Boolean> consumer);
        void onStateCallBackFailed(String message, int code,String data);
        default void onScoreRefresh(float finalTotalScoreAll) {}
        void onSaveOrEditSuccess(boolean isEdit);
        void onLeftViewStateChange(boolean isLeftShow);
        void doStuSubmitSuccess(AnswerStateBean answerStateBean);
    }
    /**
     * Listeners that do not override onScoreRefresh get its empty default, so for them this call
     * has no effect.
     */
    public void onNotifyScore(float finalTotalScoreAll){
        if(onAnswerCardStateListeners!=null){
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListeners1 = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListeners1) {
                onAnswerCardStateListener.onScoreRefresh(finalTotalScoreAll);
            }
        }
    }

}
