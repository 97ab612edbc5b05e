package com.xh.microrecord.audio;

/**
 * Source of PCM audio for the micro-lecture recorder, shaped like android.media.AudioRecord so that
 * CwpAudioRecorder can read either a microphone or the buffers handed to AudioPcmProvider.write().
 */
public interface IAudioProvider {

    void init(int audioSourceForAAC, int sampleRateInHz, int channelConfig, int channelCount, int audioFormat);

    /**
     * @return AudioRecord.STATE_INITIALIZED or AudioRecord.STATE_UNINITIALIZED
     */
    int getState();

    void startRecording();

    /**
     * Takes PCM for providers fed from outside. The microphone provider ignores it.
     */
    void write(byte[] audioData);

    /**
     * @return bytes read, or -1 once stopped or released
     */
    int read(byte[] audioData, int offset, int sizeInBytes);

    void stop();

    /**
     * After release, read returns -1, which ends the recorder's reading loop.
     */
    void release();
}
