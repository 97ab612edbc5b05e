/*
 * Tracks whether the big-screen podium is online and passes changes on to listeners.
 * doOnLineChange acts only when the new value differs from the stored one. It stores the value,
 * sets message interception in HandleSocketMsgService to match, and then calls each online
 * listener. setDefaultOnLine stores a value without notifying anyone, so a later doOnLineChange
 * with that same value does nothing. Link-class events keep no state and go straight to their own
 * listener list. clearListenerList drops both lists and resets the stored state to offline.
 */
package com.xh.business_module.helper;

import com.xh.business_module.socketmsg.HandleSocketMsgService;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 大屏讲台在线状态帮助类，状态变化时设置消息拦截开关并通知监听者
 */
public class BigScreenOnLineStatusHelper {
    private List<OnLineChangeListener> onLineChangeListenerList;

    private List<OnLinkClassListener> onLinkClassListenerList;

    private boolean isOnLine = false;

    //静态内部类单例
    private static class BigOnLineHelperInstance{
        /**
         * Built when the holder class is first initialized, which happens on the first getInstance
         * call; the JVM runs class initialization only once, even with concurrent callers.
         */
        private static final BigScreenOnLineStatusHelper INSTANCE = new BigScreenOnLineStatusHelper();
    }

    public static BigScreenOnLineStatusHelper getInstance(){
        return BigOnLineHelperInstance.INSTANCE;
    }

    private BigScreenOnLineStatusHelper(){}

    public void doOnLineChange(boolean isOnline){
        HLog.d(BigScreenOnLineStatusHelper.class.getSimpleName(),isOnline+"");
        // Repeated reports of an unchanged state stop here, so listeners and the interception
        // switch only see real changes; starting offline, the inputs true, true, false produce two
        // notifications.
        if (isOnline == this.isOnLine){
            return;
        }
        this.isOnLine = isOnline;
        HandleSocketMsgService.setInterceptMsgEnable(isOnline);
        if (onLineChangeListenerList != null){
            // Iterating over a copy lets a listener add or remove listeners inside its callback
            // without a ConcurrentModificationException on the live list.
            List<OnLineChangeListener> cloneList = new ArrayList<>(onLineChangeListenerList);
            for (OnLineChangeListener l:cloneList){
                l.onLineChanged(isOnline);
            }
        }
    }

    public boolean isOnLine(){
        return isOnLine;
    }

    public void setDefaultOnLine(boolean isOnline){
        this.isOnLine = isOnline;
    }

    public void addOnLineListener(OnLineChangeListener onLineChangeListener){
        if (onLineChangeListenerList == null){
            onLineChangeListenerList = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, so a listener is called at most once
        // per change.
        if (onLineChangeListener != null && !onLineChangeListenerList.contains(onLineChangeListener)){
            onLineChangeListenerList.add(onLineChangeListener);
        }
    }

    public void removeOnLineListener(OnLineChangeListener onLineChangeListener){
        if (null != onLineChangeListenerList && onLineChangeListener != null){
            onLineChangeListenerList.remove(onLineChangeListener);
        }
    }

    public void addOnLinkClassListener(OnLinkClassListener onLinkClassListener){
        if (onLinkClassListenerList == null){
            onLinkClassListenerList = new ArrayList<>();
        }
        if (onLinkClassListener != null && !onLinkClassListenerList.contains(onLinkClassListener)){
            onLinkClassListenerList.add(onLinkClassListener);
        }
    }

    /**
     * Keeps no stored state and skips no duplicates: every call, even one with an unchanged value,
     * reaches every registered link-class listener.
     */
    public void doLinkClassChanged(boolean isLinkClass){
        if (onLinkClassListenerList != null){
            List<OnLinkClassListener> cloneList = new ArrayList<>(onLinkClassListenerList);
            for (OnLinkClassListener l:cloneList){
                l.onLinkClass(isLinkClass);
            }
        }
    }

    public void removeOnLinkClassListener(OnLinkClassListener onLinkClassListener){
        if (null != onLinkClassListenerList && onLinkClassListener != null){
            onLinkClassListenerList.remove(onLinkClassListener);
        }
    }

    public void clearListenerList(){
        // The interception switch in HandleSocketMsgService is left at whatever doOnLineChange
        // last set it to.
        onLineChangeListenerList = null;
        onLinkClassListenerList = null;
        isOnLine = false;
    }

    public interface OnLineChangeListener{
        public void onLineChanged(boolean isOnLine);
    }

    public interface OnLinkClassListener{
        public void onLinkClass(boolean isLinkClass);
    }
}
