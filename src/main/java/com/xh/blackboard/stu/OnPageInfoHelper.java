/*
 * Fans blackboard page events out to registered listeners: each public dispatch method copies the
 * current listener list and calls the matching callback on every listener in registration order.
 * The list is created on the first add, rejects null and duplicate listeners, and is dropped
 * entirely by clearListenerList. Until a listener is added again, every dispatch does nothing.
 * Listeners extend the nested abstract class, so they override only the callbacks they care about
 * and must supply onClose.
 */
package com.xh.blackboard.stu;

import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.comm.bean.channel.Ma;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnPageInfoHelper {

    //页面监听方法
    private List<OnPageInfoListener> onPageInfoListenerList;

    /**
     * 分发当前页面的 图元信息
     */
    public void restoreRealTimeStrokes(List<Ma> mas) {
        if (onPageInfoListenerList != null) {
            // Iterates a snapshot, so a listener that adds or removes listeners inside its
            // callback cannot cause a ConcurrentModificationException. Listeners added during a
            // dispatch are not called until the next one, and a listener removed during a dispatch
            // is still called in that round.
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.restoreRealTimeStrokes(mas);
            }
        }
    }

    /**
     * Same snapshot dispatch as above; the json string goes unchanged to every listener, and any
     * parsing is left to the listeners.
     */
    public void restoreGeometryStrokes(String json) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.restoreGeometryStrokes(json);
            }
        }
    }

    public void clearStokes() {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.clearStokes();
            }
        }
    }

    public void restoreTotalStrokes(String json) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.restoreTotalStrokes(json);
            }
        }
    }

    public void restoreGestureInfo(BlackboardStuBean blackboardBean) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.restoreGestureInfo(blackboardBean);
            }
        }
    }

    //设置锁
    public void setLock(BlackboardStuBean blackboard) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.setLock(blackboard);
            }
        }
    }

    // 关闭回调
    public void onClose() {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> tempList = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : tempList) {
                listener.onClose();
            }
        }
    }


    /**
     * The contains check uses equals, so adding the same listener twice still gets it only one
     * call per dispatch; null is ignored after the list has been created.
     */
    public void addPageInfoListener(OnPageInfoListener listener) {
        if (onPageInfoListenerList == null) {
            onPageInfoListenerList = new ArrayList<>();
        }
        if (listener != null && !onPageInfoListenerList.contains(listener)) {
            onPageInfoListenerList.add(listener);
        }
    }

    public void removePageInfoListener(OnPageInfoListener listener) {
        if (onPageInfoListenerList != null && listener != null) {
            // Removes by equals; if the listener was never registered, nothing changes.
            onPageInfoListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Drops the whole list rather than emptying it; the next add starts a new empty list.
        onPageInfoListenerList = null;
    }


    /**
     * Every callback except onClose has an empty default body, so a subclass that overrides
     * nothing but onClose ignores all other page events.
     */
    public static abstract class OnPageInfoListener {
        /**
         * 收到当前页面的 图元信息，恢复当前页面的图元信息
         */

        public void restoreRealTimeStrokes(List<Ma> mas) {

        }

        public void restoreGeometryStrokes(String json) {

        }

        /**
         * 清除笔迹
         */
        public void clearStokes() {

        }

        public void restoreTotalStrokes(String json) {

        }

        /**
         * 恢复手势信息
         */
        public void restoreGestureInfo(BlackboardStuBean blackboardBean) {

        }

        public void setLock(BlackboardStuBean blackboardBean) {

        }

        /**
         * 关闭时的回调
         */
        public abstract void onClose();

    }


}
