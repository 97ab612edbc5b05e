package com.xh.microrecord.lisener;

/**
 * Callbacks of a micro-lecture recording (MicroRecordModel): progress while recording, and the
 * packing of the .cwp file when it stops. Every method does nothing unless overridden.
 */
public abstract class MicroRecordListener {

    /**
     * @param recordTime recorded time so far, in milliseconds
     */
    public void onRecordProgress(long recordTime) {
    }

    public void onAmplitudeCallback(int amplitude) {
    }

    public void onPackageCourseStart() {
    }

    public void onPackageCourseProgress(int progress) {
    }

    public void onPackageCourseComplete(String micId, String coursePath, long courseDuration) {
    }
}
