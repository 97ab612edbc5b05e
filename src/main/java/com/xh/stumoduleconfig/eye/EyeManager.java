/*
 * Provides one shared EyeManager, created on the first getInstance call, through which callers
 * reach the init, clearAll, showEyeDialog and closeEyeDialog entry points.
 */
package com.xh.stumoduleconfig.eye;

public class EyeManager {
    private EyeManager() {
    }

    /**
     * Declared volatile so that a thread reading it outside the lock sees a fully built object,
     * which the double check in getInstance depends on.
     */
    private static volatile EyeManager instance;

    public static EyeManager getInstance() {
        if (instance == null) {
            synchronized (EyeManager.class) {
                if (instance == null) {
                    instance = new EyeManager();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    public void clearAll() {

    }

    public void closeEyeDialog() {

    }

    public void showEyeDialog() {
    }

}
