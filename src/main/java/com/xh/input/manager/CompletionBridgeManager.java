/*
 * Holds one shared observer through which other code can ask for an activity to be started with a
 * given Intent. The observer is set from outside and stays null until then.
 */
package com.xh.input.manager;

import android.content.Intent;

public class CompletionBridgeManager {
    private static CompletionBridgeManager instance ;
    private CompletionBridgeManager() {
    }
    public static CompletionBridgeManager getInstance(){
        if(instance ==null){
            instance =new CompletionBridgeManager();
        }
        return instance;
    }
    /**
     * Returns null until setCompletionBridgeObserver has been called.
     */
    public CompletionBridgeObserver getCompletionBridgeObserver() {
        return mCompletionBridgeObserver;
    }

    public void setCompletionBridgeObserver(CompletionBridgeObserver
                    completionBridgeObserver) {
        mCompletionBridgeObserver = completionBridgeObserver;
    }

    public interface CompletionBridgeObserver {
        public void startSyncActivity(Intent intent);
    }
    private CompletionBridgeObserver mCompletionBridgeObserver;
}
