package com.xh.business_module.record;

import android.media.MediaRecorder;

import com.xh.common.log.HLog;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice clip at a time from the microphone into an AMR file in the given folder.
 * prepareAudio() starts a new file and tells the listener when recording runs; release() keeps
 * the file (getCurrentFilePath()), cancel() deletes it.
 */
public class AudioManager {
    private static final String TAG = "AudioManager";

    private MediaRecorder mMediaRecorder;
    private String mDirString;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStageListener mListener;

    public AudioManager() {
    }

    public AudioManager(String dirString) {
        mDirString = dirString;
    }

    public void setDirString(String dirString) {
        mDirString = dirString;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public void prepareAudio() {
        try {
            // Reset first, so a failure below leaves it false and releaseRecorder() does not call
            // stop().
            isPrepared = false;
            // mDirString must be set: new File(null) throws a NullPointerException, which the
            // catch below handles by leaving no file path.
            File dir = new File(mDirString);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random name, so each clip goes to a new file.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            // Call release() or cancel() before the next prepareAudio(), because this field is
            // overwritten here.
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order (source, format, encoder, output file, then prepare
            // and start); any other order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set only after start() succeeds, so getVoiceLevel() and stop() act only on a running
            // recorder.
            isPrepared = true;
            if (mListener != null) {
                // Runs on the caller's thread, and only when recording really started.
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            HLog.e(TAG, "prepareAudio failed: " + e);
            // After a failure getCurrentFilePath() returns null and the listener is not called.
            releaseRecorder();
            mCurrentFilePath = null;
        }
    }

    /**
     * The voice level from 1 to maxLevel while recording, else 1.
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared && mMediaRecorder != null) {
            // Each call reads the peak since the previous call. With maxLevel 7: amplitude 0 gives
            // 1, 16384 gives 4 and 32767 gives 7.
            try {
                // getMaxAmplitude is 0..32767
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                HLog.e(TAG, "getVoiceLevel: " + e);
            }
        }
        return 1;
    }

    /**
     * Stops recording and keeps the file.
     */
    public void release() {
        // The file and its path stay, so getCurrentFilePath() still returns the clip.
        releaseRecorder();
    }

    /**
     * Stops recording and deletes the file.
     */
    public void cancel() {
        // The recorder is stopped first, so the file is no longer being written when it is
        // deleted.
        releaseRecorder();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            if (file.exists()) {
                file.delete();
            }
            mCurrentFilePath = null;
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            try {
                // stop() is called only after a successful start(); on a recorder that never
                // started it throws.
                if (isPrepared) {
                    mMediaRecorder.stop();
                }
            } catch (Exception e) {
                // stop() throws when nothing was captured
                HLog.e(TAG, "stop: " + e);
            }
            // Runs even when stop() threw, so the recorder is always freed.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // Reset even when there was no recorder, so getVoiceLevel() then returns 1.
        isPrepared = false;
    }

    public interface AudioStageListener {
        void wellPrepared();
    }
}
