/*
 * Holds a lazily created list of OnPageInfoListener and broadcasts each blackboard page event to
 * all of them. Each broadcast loops over a copy of the list, so a listener may add or remove
 * listeners, for example in onClose, without a ConcurrentModificationException. Listeners extend
 * the abstract class and override only the events they need; onClose is the one they must
 * implement. While the list is null, before the first add or after clearListenerList, every
 * broadcast is a no-op.
 */
package com.xh.blackboard.stu;

import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端黑板操作时，逻辑回传 监听器
 */
public class OnStuPageInfoHelper {
    /**
     * Null until the first addPageInfoListener and set back to null by clearListenerList; every
     * broadcast checks for null first.
     */
    private List<OnPageInfoListener> onPageInfoListenerList;

    public void restoreRealTimeStrokes(List<Ma> pointList) {
        if (onPageInfoListenerList != null) {
            // Snapshot copy: a listener removed during this loop still gets the current event, and
            // one added during it does not.
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreRealTimeStrokes(pointList);
            }
        }
    }

    public void restoreGeometryStrokes(String s) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreGeometryStrokes(s);
            }
        }
    }

    public void restoreAreaStrokes(AreaStrokes areaStrokes) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreAreaStrokes(areaStrokes);
            }
        }
    }

    public void clearStokes() {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.clearStokes();
            }
        }
    }

    public void restoreTotalStrokes(String s) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreTotalStrokes(s);
            }
        }
    }

    public void restoreGestureInfo(BlackboardStuBean blackboardStuBean) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreGestureInfo(blackboardStuBean);
            }
        }
    }

    public void setLock(BlackboardStuBean blackboardStuBean) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.setLock(blackboardStuBean);
            }
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    public void onClose() {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.onClose();
            }
        }
    }

    /**
     * Creates the list on first use; null listeners and ones already present (by equals) are
     * skipped, so adding the same listener twice still gives one callback per event.
     */
    public void addPageInfoListener(OnPageInfoListener listener) {
        if (onPageInfoListenerList == null) onPageInfoListenerList = new ArrayList<>();
        if (listener != null && !onPageInfoListenerList.contains(listener)) onPageInfoListenerList.add(listener);
    }

    public void removePageInfoListener(OnPageInfoListener listener) {
        // Removes the first equal entry; nothing happens if the list is null or the listener was
        // never added.
        if (onPageInfoListenerList != null && listener != null) onPageInfoListenerList.remove(listener);
    }

    public void clearListenerList() {
        // Drops the whole list instead of emptying it, so the next add starts a new one; a
        // broadcast already looping over its copy still finishes.
        onPageInfoListenerList = null;
    }

    public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.restoreAddImage(imageInfoBeans);
            }
        }
    }

    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
        if (onPageInfoListenerList != null) {
            ArrayList<OnPageInfoListener> backListener = new ArrayList<>(onPageInfoListenerList);
            for (OnPageInfoListener listener : backListener) {
                listener.receivedAddOrDeleteSingleImage(singleImageInfoBean);
            }
        }
    }

    /**
     * Every event has an empty default except onClose, so a subclass must at least handle close.
     */
    public static abstract class OnPageInfoListener {
        public void restoreRealTimeStrokes(List<Ma> pointList) {

        }

        public void restoreGeometryStrokes(String s) {

        }

        public void restoreAreaStrokes(AreaStrokes areaStrokes) {

        }

        public void clearStokes() {

        }

        public void restoreTotalStrokes(String s) {

        }

        public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {

        }

        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {

        }

        public void restoreGestureInfo(BlackboardStuBean blackboardStuBean) {

        }

        public void setLock(BlackboardStuBean blackboardStuBean) {

        }

        /**
         * 关闭该层 逻辑接口
         */
        public abstract void onClose();
    }
}
