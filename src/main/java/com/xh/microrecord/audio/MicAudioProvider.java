package com.xh.microrecord.audio;

import android.media.AudioRecord;

/**
 * IAudioProvider on the device microphone (android.media.AudioRecord): what the recorder reads
 * when its owner hands it no provider of its own. write() has nothing to take.
 */
public class MicAudioProvider implements IAudioProvider {
    private AudioRecord audioRecord;

    @Override
    public void init(int audioSource, int sampleRateInHz, int channelConfig, int channelCount, int audioFormat) {
        // AudioRecord takes the channels from channelConfig; its buffer is the smallest it allows.
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
                AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat));
    }

    @Override
    public int getState() {
        return audioRecord == null ? AudioRecord.STATE_UNINITIALIZED : audioRecord.getState();
    }

    @Override
    public void startRecording() {
        audioRecord.startRecording();
    }

    @Override
    public void write(byte[] audioData) {
    }

    @Override
    public int read(byte[] audioData, int offset, int sizeInBytes) {
        if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return -1;
        }
        return audioRecord.read(audioData, offset, sizeInBytes);
    }

    @Override
    public void stop() {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
    }

    @Override
    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
