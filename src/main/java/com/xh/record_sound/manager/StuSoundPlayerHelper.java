package com.xh.record_sound.manager;

import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * Student recording playback's links to the other in-class modules: hands-up goes to the listener
 * that the hands-up module registers (StuPlayerModuleManager), the Q&A writing overlay is shown or
 * hidden through WendaStuManager.
 */
public class StuSoundPlayerHelper {
    private static volatile StuSoundPlayerHelper instance;
    private HandsUpListener handsUpListener;

    /**
     * Double-checked locking. instance is volatile so another thread never sees a half-built
     * helper.
     */
    public static StuSoundPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (StuSoundPlayerHelper.class) {
                if (instance == null) {
                    instance = new StuSoundPlayerHelper();
                }
            }
        }
        return instance;
    }

    private StuSoundPlayerHelper() {
    }

    /**
     * Only one listener is kept, so a second call replaces the first. Passing null makes later
     * hands-up requests do nothing.
     */
    public void setHandsUpListener(HandsUpListener handsUpListener) {
        this.handsUpListener = handsUpListener;
    }

    /**
     * Does nothing while no hands-up module is registered.
     */
    public void doSendStuHandsUpToTea(String questionId, int type) {
        if (handsUpListener != null) {
            handsUpListener.sendStuHandsUpToTea(questionId, type);
        }
    }

    /**
     * Both branches go through WendaStuManager's singleton, with no check of the overlay's current
     * state.
     */
    public void showOrHideWendaHandwritingview(boolean show) {
        if (show) {
            WendaStuManager.getInstance().stuShowHandWriting();
        } else {
            WendaStuManager.getInstance().stuHideHandWriting();
        }
    }

    public interface HandsUpListener {
        void sendStuHandsUpToTea(String questionId, int type);
    }
}
