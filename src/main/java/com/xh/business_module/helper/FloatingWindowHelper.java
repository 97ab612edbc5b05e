/*
 * Keeps the last floating-window open state and broadcasts each change to registered listeners.
 * doFloatingWindow stores the state and notifies a snapshot of the list. addFloatingWindowListener
 * registers a listener and immediately replays the current state to it, so a late subscriber
 * starts in sync.
 */
package com.xh.business_module.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatingWindowHelper {

    private static volatile FloatingWindowHelper instance = null;

    private boolean isOpen;


    public interface OnFloatingWindowListener {

        void onChanged(boolean isOpen);
    }

    private List<OnFloatingWindowListener> onFloatingWindowListenerList;

    private FloatingWindowHelper() {
    }

    public static FloatingWindowHelper getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowHelper.class) {
                if (instance == null) {
                    instance = new FloatingWindowHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Iterating a copy lets a listener add or remove listeners inside onChanged without a
     * ConcurrentModificationException.
     */
    public void doFloatingWindow(boolean isOpen) {
        this.isOpen = isOpen;
        if (onFloatingWindowListenerList != null) {
            List<OnFloatingWindowListener> clone = new ArrayList<>(onFloatingWindowListenerList);
            Iterator<OnFloatingWindowListener> itListener = clone.iterator();
            while (itListener.hasNext()) {
                OnFloatingWindowListener listener = itListener.next();
                listener.onChanged(isOpen);
            }
        }
    }

    /**
     * A listener that is already registered is not added twice but still gets the current state
     * replayed; before any doFloatingWindow call that state is false.
     */
    public void addFloatingWindowListener(OnFloatingWindowListener listener) {
        if (onFloatingWindowListenerList == null) {
            onFloatingWindowListenerList = new ArrayList<>();
        }
        if (listener != null) {
            if (!onFloatingWindowListenerList.contains(listener)) {
                onFloatingWindowListenerList.add(listener);
            }
        }
        if (listener != null) {
            listener.onChanged(isOpen);
        }
    }

    public void removeFloatingWindowListener(OnFloatingWindowListener listener) {
        if (onFloatingWindowListenerList != null) {
            if (listener != null) {
                onFloatingWindowListenerList.remove(listener);
            }
        }
    }

    /**
     * Drops every listener; the next add creates a fresh list, and the stored open state is kept.
     */
    public void clearListenerList() {
        onFloatingWindowListenerList = null;
    }
}
