package com.xh.business_module.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xh.common.util.ToastUtils;

/**
 * Checks that the microphone can be used (no other app is recording) before a recording tool
 * starts.
 */
public class AudioRecorderCheckStatusHelper {

    /**
     * A 16 kHz mono 16-bit PCM probe format; no audio is ever read from the recorder.
     */
    private static final int SAMPLE_RATE = 16000;

    private static volatile AudioRecorderCheckStatusHelper instance;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance
     * once it is non-null.
     */
    public static AudioRecorderCheckStatusHelper getInstance() {
        if (instance == null) {
            synchronized (AudioRecorderCheckStatusHelper.class) {
                if (instance == null) {
                    instance = new AudioRecorderCheckStatusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the microphone briefly: true when it starts recording, false when it is busy or not
     * allowed.
     */
    public boolean validateMicAvailability() {
        // getMinBufferSize returns a negative error code when the format is unsupported; Math.max
        // keeps the buffer size positive, at least 2048 bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            // A busy or denied microphone often yields an uninitialized recorder rather than an
            // exception.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            recorder.startRecording();
            // Read right after startRecording: when another app holds the microphone, the state
            // does not become RECORDSTATE_RECORDING.
            boolean recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            recorder.stop();
            return recording;
        } catch (RuntimeException e) {
            // SecurityException and IllegalStateException are RuntimeExceptions, so a missing
            // permission or a failed start also reports unavailable.
            return false;
        } finally {
            // Released in finally so the probe never keeps the microphone, including on the early
            // return.
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /** validateMicAvailability, telling the user when the microphone is busy. */
    public boolean checkAudioRecorderStatus() {
        boolean available = validateMicAvailability();
        if (!available) {
            ToastUtils.showShort("检测到其他应用正在使用录音功能，请先结束后再使用该功能");
        }
        return available;
    }
}
