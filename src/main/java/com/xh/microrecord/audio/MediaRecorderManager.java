/*
 * Drives one CwpAudioRecorder per recording and keeps the pause bookkeeping around it. startRecord
 * either resumes, when paused with a live recorder, or builds a new recorder on the given
 * provider, falling back to MicAudioProvider. The frame callback runs on the recorder's worker
 * thread: it updates lastDuration from every frame and, through the pausing flag, decides which
 * frames are dropped. stopRecord only flips flags and marks the time, while resetStatus stops and
 * releases the recorder and reports the total; the volatile fields are shared between the caller's
 * thread and that worker.
 */
package com.xh.microrecord.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records the micro-lecture audio to one AMR-WB file with CwpAudioRecorder (PCM from the audio
 * provider). A pause keeps the recorder running and drops its frames (ICwpRecorder.FrameCallBack
 * onSkipFrame), so a resume goes on in the same file; the paused span is taken off the recorded
 * time.
 */
public class MediaRecorderManager implements IMediaRecorderManager {

    private static final String TAG = "MediaRecorderManager";
    /**
     * The highest AMR-WB mode (23.85 kbit/s).
     */
    private static final int BIT_RATE = 23850;

    public interface OnRecordTotalTimeListener {
        void onTotalTime(long totalTimes);
    }

    private final OnRecordTotalTimeListener totalTimeListener;
    private IAudioProvider audioProvider;
    private IRecordCallBack recordCallBack;
    private ICwpRecorder recorder;
    private volatile boolean recording;
    private volatile boolean pausing;
    /**
     * Recorder time (ms) of the last frame, written or dropped.
     */
    private volatile long lastDuration;
    private long pausedAt;
    /**
     * Sum of the paused spans (ms).
     */
    private volatile long pausedTime;

    /**
     * The context is not kept; only the listener is stored.
     */
    public MediaRecorderManager(Context context, OnRecordTotalTimeListener totalTimeListener) {
        this.totalTimeListener = totalTimeListener;
    }

    @Override
    public void setUpAudioProvider(IAudioProvider audioProvider) {
        this.audioProvider = audioProvider;
    }

    @Override
    public void setRecordCallBack(IRecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPausing() {
        return pausing;
    }

    @Override
    public void startRecord(String audioFile) {
        // A second start while recording is ignored, so the file and the timers stay as they are.
        if (recording) {
            return;
        }
        if (pausing && recorder != null) {
            // The paused span, measured in recorder time, is added to pausedTime. For example,
            // paused at 5000 ms while dropped frames carried lastDuration on to 8000 adds 3000, so
            // a later frame at 8020 is reported as 5020.
            pausedTime += lastDuration - pausedAt;
            pausing = false;
            recording = true;
            return;
        }
        File parent = new File(audioFile).getParentFile();
        // If the folder cannot be created, this is only logged, and the recorder is still set up
        // with the same path.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot create " + parent);
        }
        recorder = new CwpAudioRecorder();
        recorder.setUp(audioProvider != null ? audioProvider : new MicAudioProvider());
        recorder.init(MediaRecorder.AudioSource.MIC, BIT_RATE, 0, 0, audioFile);
        recorder.setFrameCallBack(new ICwpRecorder.FrameCallBack() {
            @Override
            public void onRecordFrame(long duration, int maxAmplitude) {
                lastDuration = duration;
                // The callback is read into a local once, so a setRecordCallBack(null) from
                // another thread between the check and the two calls cannot cause a null
                // dereference.
                IRecordCallBack callBack = recordCallBack;
                if (callBack != null) {
                    callBack.onRecordProgress(duration - pausedTime);
                    callBack.onAmplitudeCallback(maxAmplitude);
                }
            }

            @Override
            public boolean onSkipFrame(long duration) {
                lastDuration = duration;
                // Even for a frame that is dropped, lastDuration still advances, so the pause
                // length can be measured when recording resumes.
                return pausing;
            }
        });
        // The counters are cleared before start(), so the first frame is measured from zero.
        pausedTime = 0;
        lastDuration = 0;
        recording = true;
        recorder.start();
    }

    @Override
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        pausing = true;
        // Pausing only marks the recorder time; the recorder keeps running and its frames are
        // skipped through onSkipFrame.
        pausedAt = lastDuration;
    }

    @Override
    public void resetStatus() {
        // The total is read before the fields are cleared, because getCurrentAudioTime depends on
        // them.
        long total = getCurrentAudioTime();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recording = false;
        pausing = false;
        lastDuration = 0;
        pausedAt = 0;
        pausedTime = 0;
        if (totalTimeListener != null) {
            totalTimeListener.onTotalTime(total);
        }
    }

    @Override
    public long getCurrentAudioTime() {
        // While paused the clock is frozen at pausedAt: pausedAt 5000 and pausedTime 1000 give
        // 4000 however long the pause lasts. While recording, the time is lastDuration minus all
        // earlier pauses.
        return (pausing ? pausedAt : lastDuration) - pausedTime;
    }
}
