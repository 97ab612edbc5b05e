package com.xh.record_sound.manager;

import com.xh.business_module.bean.ToolsStatus;

/**
 * Teacher recording playback's link to the other in-class tools: the playing screen registers a
 * listener, and a tool that opens or closes reports its state (type of tool, status) so playback
 * pauses and resumes around it. preForceClose records that playback is about to be closed by force
 * (eye protection).
 */
public class TeaSoundPlayerHelper {
    private static volatile TeaSoundPlayerHelper instance;
    private OnToolStatusChangedListener toolStatusListener;
    private boolean forceClose;

    /**
     * Same double-checked singleton as StuSoundPlayerHelper. volatile keeps the lazily built
     * instance visible across threads.
     */
    public static TeaSoundPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (TeaSoundPlayerHelper.class) {
                if (instance == null) {
                    instance = new TeaSoundPlayerHelper();
                }
            }
        }
        return instance;
    }

    private TeaSoundPlayerHelper() {
    }

    /**
     * Holds one listener, so a later screen's registration replaces the earlier one.
     */
    public void setToolStatusListener(OnToolStatusChangedListener toolStatusListener) {
        this.toolStatusListener = toolStatusListener;
    }

    /**
     * Each call overwrites the earlier value.
     */
    public void preForceClose(boolean forceClose) {
        this.forceClose = forceClose;
    }

    public interface OnToolStatusChangedListener {
        void doToolsChangeStatus(int type, ToolsStatus toolsStatus);
    }
}
