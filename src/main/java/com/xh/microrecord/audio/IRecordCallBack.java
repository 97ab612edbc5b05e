package com.xh.microrecord.audio;

/**
 * Progress of a running micro-lecture audio recording, called on the recorder's worker thread for
 * every 20 ms frame written: the recorded time (ms, pauses left out) and the frame's loudest
 * sample.
 */
public interface IRecordCallBack {

    /**
     * Runs on the worker thread, so post to the main thread before touching views.
     */
    void onRecordProgress(long recordTime);

    void onAmplitudeCallback(int amplitude);
}
