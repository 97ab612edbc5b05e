/*
 * Keeps one process-wide slot for an ISynstuplayerLeavingmsgManagerInterface callback, through
 * which the player reports a single boolean sync flag. The slot holds the implementation set last
 * and is null before that, so callers test the getter's result before calling setLeaveSynState.
 */
package com.xh.stusynplayer.stu.manager;

/**
 * Tells the leaving-message module that registers here whether the player is in sync.
 */
public class SynstuplayerLeavingmsgManager {
    private static volatile SynstuplayerLeavingmsgManager instance;
    private ISynstuplayerLeavingmsgManagerInterface iSynstuplayerLeavingmsgManagerInterface;

    public static SynstuplayerLeavingmsgManager getInstance() {
        if (instance == null) {
            synchronized (SynstuplayerLeavingmsgManager.class) {
                if (instance == null) {
                    instance = new SynstuplayerLeavingmsgManager();
                }
            }
        }
        return instance;
    }

    private SynstuplayerLeavingmsgManager() {
    }

    public ISynstuplayerLeavingmsgManagerInterface getiSynstuplayerLeavingmsgManagerInterface() {
        return iSynstuplayerLeavingmsgManagerInterface;
    }

    /**
     * A later call replaces the earlier implementation, and null clears it, so only one listener
     * receives the flag.
     */
    public void setiSynstuplayerLeavingmsgManagerInterface(ISynstuplayerLeavingmsgManagerInterface iSynstuplayerLeavingmsgManagerInterface) {
        this.iSynstuplayerLeavingmsgManagerInterface = iSynstuplayerLeavingmsgManagerInterface;
    }

    public interface ISynstuplayerLeavingmsgManagerInterface {
        void setLeaveSynState(boolean isSyn);
    }
}
