/*
 * Keeps a lazily created list of sign/time listeners with no duplicates, and sends three events to
 * them: destroy, sign and time end. Each dispatch loops over a snapshot copy of the list, so a
 * listener may add or remove listeners inside its callback without a
 * ConcurrentModificationException. A sign event stops at the first listener that returns true, so
 * registration order decides which listener handles it.
 */
package com.xh.signtip.listener;

import com.xh.signtip.bean.TipSignBean;

import java.util.ArrayList;
import java.util.List;

public class OnSignTimeHelper {

    /**
     * Null until the first add and again after clearListenerList; every dispatch method treats
     * null as having no listeners.
     */
    private List<OnSignTimeListener> onSignTimeListenerList;

    public void doDestroy() {
        if (onSignTimeListenerList != null) {
            List<OnSignTimeListener> copyList = new ArrayList<>(onSignTimeListenerList);
            for (OnSignTimeListener listener : copyList) {
                listener.doDestroy();
            }
        }
    }

    public boolean doSign(int state, TipSignBean tipSignBean, String reActiveDesc, boolean fullScreen) {
        if (onSignTimeListenerList != null) {
            List<OnSignTimeListener> copyList = new ArrayList<>(onSignTimeListenerList);
            for (OnSignTimeListener listener : copyList) {
                // Later listeners are skipped once one returns true; the method returns false only
                // when no listener claims the event or the list is null.
                if (listener.onSign(state, tipSignBean, reActiveDesc, fullScreen)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void doTimeEnd() {
        if (onSignTimeListenerList != null) {
            List<OnSignTimeListener> copyList = new ArrayList<>(onSignTimeListenerList);
            for (OnSignTimeListener listener : copyList) {
                listener.onTimeEnd();
            }
        }
    }

    public void addSignTimeListener(OnSignTimeListener listener) {
        if (onSignTimeListenerList == null) {
            onSignTimeListenerList = new ArrayList<>();
        }
        // contains compares with equals, so an equal listener added twice is kept once, and a null
        // listener is ignored.
        if (listener != null && !onSignTimeListenerList.contains(listener)) {
            onSignTimeListenerList.add(listener);
        }
    }

    public void removeSignTimeListener(OnSignTimeListener listener) {
        if (onSignTimeListenerList != null && listener != null) {
            onSignTimeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Drops the list rather than emptying it; the next add creates a new one.
        onSignTimeListenerList = null;
    }

    public static abstract class OnSignTimeListener {

        /**
         * 签到消息处理，返回true则不再分发该事件
         */
        public abstract boolean onSign(int state, TipSignBean tipSignBean, String reActiveDesc, boolean isFullScreen);

        public void onTimeEnd() {
        }

        public abstract void doDestroy();
    }

}
