/*
 * Relays leave-request and hand-raise events from whoever calls this process-wide singleton to
 * registered listeners. It keeps two separate registries. A key-to-listener map receives the
 * click, clickability and mutex events. A plain list receives only the clickability broadcast.
 * leaveClickable also records two enable flags that callers can read back later through
 * isEnableEmoji and isEnableWord. clearListenerList empties and nulls only the map, so listeners
 * added with addLeaveListener stay registered until they are removed one by one.
 */
package com.xh.business_module.arouter;

import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：发送事件监听类
 */
public class OnLeaveHandHelper {

    /**
     * These keys select the map entry each dispatch method reads. mutexEvent takes any key string,
     * so the two MUTEX_ keys decide which listener gets onMutexEvent.
     */
    public interface ILeaveHandKey {
        /**
         * 请假
         */
        String OPEN_LEAVE_CLICK = "open_leave_click";              // 点击请假
        String LEAVE_CLICKAble = "leave_clickable";                // 是否可以请假

        /**
         * 举手
         */
        String MUTEX_HAND_OTHER_EVENT = "mutex_hand_other_event";  // 与其他互斥事件

        String MUTEX_LEAVE_OTHER_EVENT = "mutex_leave_other_event";  // 与其他互斥事件
    }

    /**
     * The type argument of onLeaveHandClickable follows the convention 0 for hand raise and 1 for
     * leave. leaveClickable passes the caller's type through unchanged.
     */
    public interface OnLeaveHandListener {
        void onLeaveHandClick();                       // 点击请假和举手

        void onLeaveHandClickable(boolean clickable, int type);    // 是否可以请假和举手,type  0：举手 | 1：请假

        void onMutexEvent(boolean status);             // 与其他互斥事件发生时(如：学生不能同时请假和举手)
    }

    /**
     * Every method here is empty, so a subclass overrides only the callbacks it cares about. Both
     * registries store this class rather than the interface.
     */
    public static class LeaveHandImp implements OnLeaveHandListener {

        @Override
        public void onLeaveHandClick() {

        }

        @Override
        public void onLeaveHandClickable(boolean clickable, int type) {

        }

        @Override
        public void onMutexEvent(boolean status) {

        }
    }

    /**
     * It is volatile so the unsynchronized first null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile OnLeaveHandHelper instance;

    /**
     * It stays null until the first addLeaveListener call. Only leaveClickable iterates it.
     */
    private List<LeaveHandImp> mLeaveHandImps;

    public static OnLeaveHandHelper getInstance() {
        if (instance == null) {
            // The lock is taken on the OnSyncStatusHelper class object, not on this class, so
            // creation shares that monitor with any code that locks it.
            synchronized (OnSyncStatusHelper.class) {
                if (instance == null) {
                    instance = new OnLeaveHandHelper();
                }
            }
        }
        return instance;
    }

    private OnLeaveHandHelper() {

    }

    /**
     * Holds at most one listener per key, and putLeaveListener replaces any earlier one.
     * clearListenerList sets it to null, and putLeaveListener recreates it on the next keyed
     * registration.
     */
    private HashMap<String, LeaveHandImp> leaveHandImpHashMap;

    {
        leaveHandImpHashMap = new HashMap<>();
    }

    /**
     * Both flags start true and change only through leaveClickable.
     */
    private boolean isEnableEmoji = true;
    private boolean isEnableWord = true;

    public boolean isEnableEmoji() {
        return isEnableEmoji;
    }

    public boolean isEnableWord() {
        return isEnableWord;
    }

    public void leaveClickable(boolean clickable, int type) {
        // 0举手  1请假
        if(type==0){
            isEnableEmoji = clickable;
        }else {
            isEnableWord = clickable;
        }
        // The keyed listener is notified before the list listeners. If the map was cleared, only
        // the list listeners are called.
        if (leaveHandImpHashMap != null && leaveHandImpHashMap.containsKey(ILeaveHandKey.LEAVE_CLICKAble)) {
            LeaveHandImp imp = leaveHandImpHashMap.get(ILeaveHandKey.LEAVE_CLICKAble);
            // putLeaveListener accepts a null listener, so a key can be present with a null value.
            // That case is logged instead of dispatched.
            if (imp != null) {
                imp.onLeaveHandClickable(clickable, type);
            } else
                HLog.d("OnLeaveHandHelper", "leaveClickable监听为null了！！！");
        }
        if (mLeaveHandImps != null) {
            // Iterating a copy lets a listener add or remove listeners during the callback without
            // a ConcurrentModificationException.
            List<LeaveHandImp> listeners = new ArrayList<>(mLeaveHandImps);
            for (LeaveHandImp listener : listeners) {
                listener.onLeaveHandClickable(clickable, type);
            }
        }
    }

    public void leaveOpenClick() {
        // Only the OPEN_LEAVE_CLICK entry receives this event. The list registry is not notified.
        if (leaveHandImpHashMap != null && leaveHandImpHashMap.containsKey(ILeaveHandKey.OPEN_LEAVE_CLICK)) {
            LeaveHandImp imp = leaveHandImpHashMap.get(ILeaveHandKey.OPEN_LEAVE_CLICK);
            if (imp != null) {
                imp.onLeaveHandClick();
            } else
                HLog.d("OnLeaveHandHelper", "leaveOpen监听被移了！！！");
        }
    }

    public void mutexEvent(String key, boolean status) {
        // A key with no entry, or an entry after clearListenerList, is silently ignored.
        if (leaveHandImpHashMap != null && leaveHandImpHashMap.containsKey(key)) {
            LeaveHandImp imp = leaveHandImpHashMap.get(key);
            if (imp != null) {
                imp.onMutexEvent(status);
            } else
                HLog.d("OnLeaveHandHelper", "mutexEvent监听被移了！！！");
        }
    }

    /**
     * 注册监听
     *
     * @param leaveEventListener
     */
    public void putLeaveListener(String key, LeaveHandImp leaveEventListener) {
        // Recreates the map if clearListenerList released it.
        if (leaveHandImpHashMap == null)
            leaveHandImpHashMap = new HashMap<>();
        // A second put under the same key replaces the earlier listener. It is not added alongside
        // it.
        leaveHandImpHashMap.put(key, leaveEventListener);
    }

    /**
     * 添加举手事件监听
     *
     * @param listener
     */
    public void addLeaveListener(LeaveHandImp listener) {
        if (mLeaveHandImps == null) {
            mLeaveHandImps = new ArrayList<>();
        }
        // Duplicates are detected with equals, and null is ignored, so a listener added twice is
        // called only once per broadcast.
        if (listener != null && !mLeaveHandImps.contains(listener)) {
            mLeaveHandImps.add(listener);
        }
    }

    /**
     * 移除举手事件监听
     *
     * @param listener
     */
    public void removeLeaveHandListener(LeaveHandImp listener) {
        if (mLeaveHandImps == null) {
            return;
        }
        if (listener != null) {
            mLeaveHandImps.remove(listener);
        }
    }

    /**
     * 移除事件监听
     *
     * @param key
     */
    public void removeLeaveHandListener(String key) {
        if (leaveHandImpHashMap == null) {
            return;
        }
        // An absent key is a no-op.
        if (leaveHandImpHashMap.containsKey(key)) {
            leaveHandImpHashMap.remove(key);
        }
    }

    /**
     * 退出直播间记得调用：释放资源
     */
    public void clearListenerList() {
        // 移除事件监听
        if (leaveHandImpHashMap != null) {
            leaveHandImpHashMap.clear();
        }
        // After this the dispatch methods skip the map until putLeaveListener recreates it.
        leaveHandImpHashMap = null;
    }

}
