/*
 * Runs one microphone capture task and fans its audio out to listeners. start builds an
 * AudioRecordTask that calls doCustomData on its recording thread, and doCustomData passes each
 * buffer to OnCustomDataHelper. stop ends and drops the task. isStart is changed only under the
 * instance lock, which keeps repeated starts from opening a second capture.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.agoralivechat.custom.AudioRecordTask;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.MLog;

/**
 * des: 自定义采集的音频管理类，模拟底层 sdk
 */

public class CustomVoiceManager {
    public static String PARENT_TAG = "Voice";


    private final static String TAG = "CustomVoiceManager";
    private boolean isStart;

    private AudioRecordTask mAudioRecordTask;

    private AudioRecordTask.OnAudioDataListener onCustomDataListener = this::doCustomData;

    private final OnCustomDataHelper mCustomDataHelper = new OnCustomDataHelper();

    private CustomVoiceManager() {
    }

    public static CustomVoiceManager getInstance() {
        return CustomVoiceManagerInstance.INSTANCE;
    }

    public synchronized boolean isStart() {
        return isStart;
    }

    /**
     * 判断是否需要初始化
     */
    public void checkToStart() {
        // When isYunKeTangApp() is false, this method and checkToStop do nothing; start and stop
        // themselves skip that check.
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return;
        }
        // This read is unlocked and may be stale, but start rechecks under the lock, so capture
        // still starts only once.
        if (!isStart) {
            start();
        }
    }

    /**
     * 判断是否需要反初始化
     */
    public void checkToStop() {
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return;
        }
        if (isStart) {
            stop();
        }
    }

    public synchronized void start() {
        MLog.d(PARENT_TAG, TAG, "start: isStart: " + isStart);
        if (isStart) {
            return;
        }
        isStart = true;
        // Stopping any leftover task first leaves only the newest recording thread running.
        if (mAudioRecordTask != null) {
            mAudioRecordTask.stop();
        }
        mAudioRecordTask = new AudioRecordTask();
        mAudioRecordTask.setOnAudioDataListener(onCustomDataListener);
        mAudioRecordTask.start();
    }


    public synchronized void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: isStart: " + isStart);
        if (!isStart) {
            return;
        }
        isStart = false;
        if (mAudioRecordTask != null) {
            mAudioRecordTask.stop();
            mAudioRecordTask = null;
        }
    }

    public synchronized void clearAll() {
        // Listeners are cleared first, so none gets a buffer during shutdown; listeners added
        // later start a fresh list.
        mCustomDataHelper.clearListenerList();
        stop();
    }

    public void doCustomData(int length, byte[] bytes) {
        mCustomDataHelper.doCustomData(length, bytes);
    }

    public void addCustomDataListener(OnCustomDataHelper.OnCustomDataListener l) {
        mCustomDataHelper.addCustomDataListener(l);
    }

    public void removeCustomDataListener(OnCustomDataHelper.OnCustomDataListener l) {
        mCustomDataHelper.removeCustomDataListener(l);
    }


    /**
     * The holder class loads on the first getInstance call, and class initialization builds the
     * instance once across threads.
     */
    private static class CustomVoiceManagerInstance {
        private static final CustomVoiceManager INSTANCE = new CustomVoiceManager();
    }

}
