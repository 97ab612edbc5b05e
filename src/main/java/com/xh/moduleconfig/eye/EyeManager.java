/*
 * Provides one lazily created, process-wide EyeManager through double-checked locking on a
 * volatile field; init, clearAll, showEyeDialog and closeEyeDialog have empty bodies, so calling
 * them has no effect.
 */
package com.xh.moduleconfig.eye;

public class EyeManager {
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

    private EyeManager() {
    }

    public void init() {
    }

    public void clearAll() {
    }

    public void showEyeDialog() {
    }

    public void closeEyeDialog() {
    }
}
