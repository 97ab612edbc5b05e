/*
 * Holds one shared observer that other code can fetch to start a sync activity from an Intent. The
 * single instance is created lazily on the first getInstance call.
 */
package com.xh.choice;

import android.content.Intent;

public class ChooseBridgeManager {

    private static ChooseBridgeManager instance;

    private ChooseBridgeObserver mChooseBridgeObserver;

    private ChooseBridgeManager() {
    }

    public static ChooseBridgeManager getInstance() {
        if (instance == null) {
            instance = new ChooseBridgeManager();
        }
        return instance;
    }

    public ChooseBridgeObserver getChooseBridgeObserver() {
        return mChooseBridgeObserver;
    }

    /**
     * Replaces any earlier observer; passing null clears it, so getChooseBridgeObserver then
     * returns null.
     */
    public void setChooseBridgeObserver(ChooseBridgeObserver chooseBridgeObserver) {
        mChooseBridgeObserver = chooseBridgeObserver;
    }

    public interface ChooseBridgeObserver {
        void startSyncActivity(Intent intent);
    }
}
