/*
 * Sends page restore and control events to every registered OnPageInfoListener. These cover
 * strokes, gesture transform, images, lock state, save, close, data refresh and tool config. The
 * list is created on the first add, and each dispatch iterates over a snapshot in registration
 * order. Every dispatch does nothing while the list is null, that is before the first add and
 * after clearListenerList.
 */
package com.xh.blackboard.tea;

import com.xh.comm.bean.channel.Ma;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import java.util.ArrayList;
import java.util.List;

public class OnTeaPageInfoHelper {

    /**
     * Null until the first addPageInfoListener call and again after clearListenerList.
     */
    private List<OnPageInfoListener> onPageInfoListenerList;

    public void restoreRealTimeStrokes(List<Ma> data) {
        if(onPageInfoListenerList != null) {
            // Iterating over a copy lets a listener add or remove listeners during the callback
            // without a ConcurrentModificationException; the change applies from the next
            // dispatch.
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.restoreRealTimeStrokes(data);
            }
        }
    }

    public void restoreGeometryStrokes(String data) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.restoreGeometryStrokes(data);
            }
        }
    }

    public void clearStokes() {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.clearStokes();
            }
        }
    }

    public void restoreTotalStrokes(String data) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.restoreTotalStrokes(data);
            }
        }
    }

    public void restoreGestureInfo(float scale, float translateX, float translateY) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.restoreGestureInfo(scale, translateX, translateY);
            }
        }
    }

    public void setLock(boolean b) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.setLock(b);
            }
        }
    }

    public void onClose() {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.onClose();
            }
        }
    }

    /**
     * Each listener receives the same Runnable, so with two listeners it may be run twice. When
     * the list is null or empty, it is handed to no one and never runs from here.
     */
    public void checkToSave(Runnable runnable) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.checkToSave(runnable);
            }
        }
    }

    public void notifyData() {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.notifyData();
            }
        }
    }

    /**
     * Dispatches to toolConfigChanged, which is named differently from this method.
     */
    public void setToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        if(onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.toolConfigChanged(toolMoreConfig);
            }
        }
    }

    public void addPageInfoListener(OnPageInfoListener onPageInfoListener) {
        if (onPageInfoListenerList == null) {
            onPageInfoListenerList = new ArrayList<>();
        }
        // Null listeners and listeners equal to one already registered are skipped, so no listener
        // gets the same event twice from one dispatch.
        if (onPageInfoListener != null && !onPageInfoListenerList.contains(onPageInfoListener)) {
            onPageInfoListenerList.add(onPageInfoListener);
        }
    }

    public void removePageInfoListener(OnPageInfoListener onPageInfoListener) {
        if (onPageInfoListenerList != null && onPageInfoListener != null) {
            onPageInfoListenerList.remove(onPageInfoListener);
        }
    }

    /**
     * Sets the list to null rather than emptying it; every dispatch then does nothing until the
     * next add.
     */
    public void clearListenerList() {
        onPageInfoListenerList = null;
    }

    public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
        if (onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.restoreAddImage(imageInfoBeans);
            }
        }
    }

    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean data) {
        if (onPageInfoListenerList != null) {
            for (OnPageInfoListener listener : new ArrayList<>(onPageInfoListenerList)) {
                listener.receivedAddOrDeleteSingleImage(data);
            }
        }
    }

    /**
     * An abstract class with empty default bodies, so a subclass overrides only the events it
     * handles and silently ignores the rest.
     */
    public static abstract class OnPageInfoListener {
        public void restoreRealTimeStrokes(List<Ma> data) {
        }

        public void restoreGeometryStrokes(String data) {
        }

        public void clearStokes() {
        }

        public void restoreTotalStrokes(String data) {
        }

        public void restoreGestureInfo(float scale, float translateX, float translateY) {
        }

        public void setLock(boolean b) {
        }

        public void onClose() {
        }

        public void checkToSave( Runnable runnable) {
        }

        public void notifyData() {

        }

        public void toolConfigChanged(HandWritingToolMoreConfig toolMoreConfig) {
        }

        public void restoreAddImage(List<ImageInfoBean> files) {
        }

        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean data) {

        }
    }

}
