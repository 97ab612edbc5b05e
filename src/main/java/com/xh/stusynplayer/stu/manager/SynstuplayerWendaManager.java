/*
 * Keeps one process-wide slot for an ISynstuplayerWendaManagerInterface callback, which the player
 * uses to pass on a screenshot Bitmap, to show or hide handwriting and to ask for a screenshot
 * count. The getter returns whatever was set last, or null, so each caller checks it first.
 */
package com.xh.stusynplayer.stu.manager;

import android.graphics.Bitmap;

/**
 * Hands the player's Q&A events (screenshot, hand writing) to the Q&A module that registers here
 * (StuPlayerModuleManager); null while no Q&A module follows the player.
 */
public class SynstuplayerWendaManager {
    private static volatile SynstuplayerWendaManager instance;
    private ISynstuplayerWendaManagerInterface iSynstuplayerWendaManagerInterface;

    public static SynstuplayerWendaManager getInstance() {
        if (instance == null) {
            synchronized (SynstuplayerWendaManager.class) {
                if (instance == null) {
                    instance = new SynstuplayerWendaManager();
                }
            }
        }
        return instance;
    }

    private SynstuplayerWendaManager() {
    }

    public ISynstuplayerWendaManagerInterface getiSynstuplayerWendaManagerInterface() {
        return iSynstuplayerWendaManagerInterface;
    }

    /**
     * Only one implementation is held. Setting another replaces it, and setting null cuts the
     * player off from all four calls.
     */
    public void setiSynstuplayerWendaManagerInterface(ISynstuplayerWendaManagerInterface iSynstuplayerWendaManagerInterface) {
        this.iSynstuplayerWendaManagerInterface = iSynstuplayerWendaManagerInterface;
    }

    public interface ISynstuplayerWendaManagerInterface {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }
}
