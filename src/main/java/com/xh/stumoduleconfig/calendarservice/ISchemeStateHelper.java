/*
 * Lazily created singleton holding scheme-state listeners in a list created on the first add. The
 * class itself only registers, removes and clears them. clearListenerList discards the list, and a
 * later add starts a new one.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: ISchemeStateHelper
 */
public class ISchemeStateHelper {


    private volatile static ISchemeStateHelper instance = null;

    public static ISchemeStateHelper getInstance() {
        if (instance == null) {
            synchronized (ISchemeStateHelper.class) {
                if (instance == null) {
                    instance = new ISchemeStateHelper();
                }
            }
        }
        return instance;
    }

    private List<ISchemeStateListener> iSchemeStateListeners;

    private ISchemeStateHelper() {
    }

    /**
     * Nulls are ignored, and a listener already in the list by equals is not added again.
     */
    public void addSchemeStateListener(ISchemeStateListener listener) {
        if (iSchemeStateListeners == null) {
            iSchemeStateListeners = new ArrayList<>();
        }
        if (listener != null && !iSchemeStateListeners.contains(listener)) {
            iSchemeStateListeners.add(listener);
        }
    }

    public void removeSchemeStateListener(ISchemeStateListener listener) {
        if (iSchemeStateListeners != null && listener != null) {
            iSchemeStateListeners.remove(listener);
        }
    }

    public void clearListenerList() {
        iSchemeStateListeners = null;
    }

    /**
     * onStateChange is the only abstract method, so a lambda can implement it.
     */
    public interface ISchemeStateListener {

        public void onStateChange(int state);

    }
}
