/*
 * Keeps a lazily created list of listeners and passes each ProviderMsgBean to every registered
 * one. Adding ignores null and listeners already present, so each listener gets a message at most
 * once. Dispatch walks a copy of the list, so a listener may add or remove listeners during its
 * callback without disturbing the loop. Clearing drops the list, and a later add creates a new
 * one.
 */
package com.xh.xhprovider.listener;

import com.xh.xhprovider.bean.ProviderMsgBean;

import java.util.ArrayList;
import java.util.List;

public class OnProviderHelper {

    /**
     * Null until the first add and again after clearListenerList; dispatch and remove treat null
     * as an empty list.
     */
    private List<OnProviderListener> onProviderListenerList;

    public void doProviderMsg(ProviderMsgBean providerMsgBean) {
        if (onProviderListenerList != null) {
            List<OnProviderListener> providerListenerList = new ArrayList<>(onProviderListenerList);
            for (OnProviderListener onProviderListener : providerListenerList) {
                onProviderListener.doProviderMsg(providerMsgBean);
            }
        }
    }

    public void addProviderListener(OnProviderListener onProviderListener) {
        if (onProviderListenerList == null) {
            onProviderListenerList = new ArrayList<>();
        }
        if (onProviderListener != null && !onProviderListenerList.contains(onProviderListener)) {
            onProviderListenerList.add(onProviderListener);
        }
    }

    public void removeProviderListener(OnProviderListener onProviderListener) {
        if (onProviderListenerList != null && onProviderListener != null) {
            onProviderListenerList.remove(onProviderListener);
        }
    }

    public void clearListenerList() {
        onProviderListenerList = null;
    }

    public interface OnProviderListener {

        void doProviderMsg(ProviderMsgBean providerMsgBean);

    }

}
