/*
 * Keeps one process-wide signed-in flag and notifies registered listeners whenever doSign changes
 * it. A listener receives the current value as soon as it is added, so it needs no separate read.
 * clearListenerList resets both the flag and the registrations.
 */
package com.xh.business_module.sign;

import java.util.ArrayList;
import java.util.List;

public class SignStatusHelper {

    private boolean isSign;

    private SignStatusHelper() {
    }

    private static volatile SignStatusHelper instance;


    public static SignStatusHelper getInstance() {
        if (instance == null) {
            synchronized (SignStatusHelper.class) {
                if (instance == null) {
                    instance = new SignStatusHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSign() {
        return isSign;
    }

    public void doSign(boolean sign) {
        isSign = sign;
        if (onSignStatusListenerList != null) {
            // Loops over a copy, so a listener can add or remove listeners during its callback
            // without breaking the loop.
            List<OnSignStatusListener> signStatusListeners = new ArrayList<>(onSignStatusListenerList);
            for (OnSignStatusListener l : signStatusListeners) {
                l.isSign(sign);
            }
        }
    }


    private List<OnSignStatusListener> onSignStatusListenerList;

    public void addSignStatusListener(OnSignStatusListener listener) {
        if (onSignStatusListenerList == null) {
            onSignStatusListenerList = new ArrayList<>();
        }

        // Null and duplicate listeners are ignored, and only a newly added listener gets the
        // immediate callback.
        if (listener != null && !onSignStatusListenerList.contains(listener)) {
            onSignStatusListenerList.add(listener);
            listener.isSign(isSign);
        }
    }

    public void removeSignStatusListener(OnSignStatusListener listener) {
        if (onSignStatusListenerList != null && listener != null) {
            onSignStatusListenerList.remove(listener);
        }
    }


    public interface OnSignStatusListener {
        void isSign(boolean sign);
    }

    /**
     * Drops every listener and sets the flag back to false; the next add creates a fresh list.
     */
    public void clearListenerList() {
        onSignStatusListenerList = null;
        isSign = false;
    }
}
