package com.xh.microrecord.audio;

/**
 * The audio side of the micro-lecture recorder: start (or resume) into a file, pause through
 * stopRecord, and end the recording with resetStatus.
 */
public interface IMediaRecorderManager {

    /**
     * Set this before startRecord. MediaRecorderManager falls back to the microphone when none is
     * set.
     */
    void setUpAudioProvider(IAudioProvider audioProvider);

    void setRecordCallBack(IRecordCallBack recordCallBack);

    /**
     * False while paused. Use isPausing to tell a pause apart from no recording.
     */
    boolean isRecording();

    boolean isPausing();

    /**
     * Starts recording into audioFile, or resumes a paused recording (into the same file).
     */
    void startRecord(String audioFile);

    /**
     * Pauses: frames are no longer written and the recorded time stops.
     */
    void stopRecord();

    /**
     * Ends the recording, closes the file and reports the total time; the next startRecord starts
     * a new one.
     */
    void resetStatus();

    /**
     * Recorded time in ms, pauses left out.
     */
    long getCurrentAudioTime();
}
