/*
 * Singleton created on first use that exposes a setter for enabling image barrage; the setter's
 * body is empty, so calling it has no effect.
 */
package com.xh.stumoduleconfig;

public class StuBarrageModuleManager {
    private static StuBarrageModuleManager instance;
    private StuBarrageModuleManager() {

    }

    public static StuBarrageModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuBarrageModuleManager.class) {
                if (instance == null) {
                    instance = new StuBarrageModuleManager();
                }
            }
        }
        return instance;
    }

    public void setStuImageBarrageEnable(boolean isBarrageEnable) {
    	
    }

}
