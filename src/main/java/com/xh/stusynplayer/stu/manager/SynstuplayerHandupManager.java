/*
 * Keeps one process-wide slot for an ISynstuplayerHandupManagerInterface callback, through which
 * the player passes a hands-up (a question id and an int type) to the implementation set last. The
 * getter returns null until a set, so callers test it first.
 */
package com.xh.stusynplayer.stu.manager;

/**
 * Hands the player's hands-up to the hands-up module that registers here (StuPlayerModuleManager).
 */
public class SynstuplayerHandupManager {
    /**
     * Volatile, so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile SynstuplayerHandupManager instance;
    private ISynstuplayerHandupManagerInterface iSynstuplayerHandupManagerInterface;

    public static SynstuplayerHandupManager getInstance() {
        if (instance == null) {
            synchronized (SynstuplayerHandupManager.class) {
                if (instance == null) {
                    instance = new SynstuplayerHandupManager();
                }
            }
        }
        return instance;
    }

    private SynstuplayerHandupManager() {
    }

    public ISynstuplayerHandupManagerInterface getiSynstuplayerHandupManagerInterface() {
        return iSynstuplayerHandupManagerInterface;
    }

    public void setiSynstuplayerHandupManagerInterface(ISynstuplayerHandupManagerInterface iSynstuplayerHandupManagerInterface) {
        this.iSynstuplayerHandupManagerInterface = iSynstuplayerHandupManagerInterface;
    }

    public interface ISynstuplayerHandupManagerInterface {
        void sendStuHandsUpToTea(String questionId, int type);
    }
}
