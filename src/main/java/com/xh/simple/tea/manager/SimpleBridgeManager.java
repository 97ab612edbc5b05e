/*
 * Lazily created single instance that holds one SimpleBridgeObserver, so another module can
 * register how sync activities are started. The setter replaces any earlier observer, and the
 * getter returns null until one is set, so callers must check before calling startSyncActivity.
 */
package com.xh.simple.tea.manager;

import android.content.Intent;

public class SimpleBridgeManager {
    private static SimpleBridgeManager instance;

    private SimpleBridgeManager() {
    }

    public static SimpleBridgeManager getInstance() {
        if (instance == null) {
            instance = new SimpleBridgeManager();
        }
        return instance;
    }

    private SimpleBridgeObserver mSimpleBridgeObserver;

    public SimpleBridgeObserver getSimpleBridgeObserver() {
        return mSimpleBridgeObserver;
    }

    public void setSimpleBridgeObserver(SimpleBridgeObserver simpleBridgeObserver) {
        mSimpleBridgeObserver = simpleBridgeObserver;
    }

    /**
     * 优教与其他模块的交互的接口
     */
    public interface SimpleBridgeObserver {

        void startSyncActivity(Intent intent);
    }
}
