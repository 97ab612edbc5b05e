/*
 * Captures microphone audio on a background thread and hands each read buffer to one listener.
 * start replaces any running RecordThread. The thread's constructor opens AudioRecord on the
 * caller's thread, and run reads in a loop until stopRecord sets the stop flag and releases the
 * recorder. Alongside delivery, the loop logs failed reads and rate-limited samples of the data.
 */
package com.xh.business_module.agoralivechat.custom;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.xh.business_module.agoralivechat.CustomVoiceManager;

import frame.utils.MLog;

/**
 * des:  AudioRecord 音频采集，模拟底层 sdk
 */

public class AudioRecordTask {
    private static final String TAG = AudioRecordTask.class.getSimpleName();
    private static String PARENT_TAG = CustomVoiceManager.PARENT_TAG;

    private RecordThread thread;

    private OnAudioDataListener onAudioDataListener;


    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: this: " + this);
        if (thread != null) {
            thread.stopRecord();
        }
        thread = new RecordThread();
        thread.start();
    }

    public void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: this: " + this);
        if (thread != null) {
            thread.stopRecord();
            thread = null;
        }
    }

    /**
     * Can change while recording; the loop reads the field again for every buffer.
     */
    public void setOnAudioDataListener(@Nullable OnAudioDataListener onAudioDataListener) {
        this.onAudioDataListener = onAudioDataListener;
    }


    public class RecordThread extends Thread {

        public static final int DEFAULT_CHANNEL_COUNT = 1;    //默认采集的通道数 1 单声道 2立体声也就是双声道
        /**
         * 16000 samples a second of 16-bit mono PCM is 32000 bytes a second, which sets how much
         * audio one buffer of minBufferSize bytes holds.
         */
        public static final int DEFAULT_SAMPLE_RATE = 16000;    //默认采样率
        public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道 反之双声道 AudioFormat.CHANNEL_IN_STEREO

        private long lastTime = -1;
        private int printCount = 0;
        public static final int FIX_INTERVAL_TIME = 3000; //每3s 打印一次日志
        public static final int FIX_MAX_COUNT = 1; //每个间隔内最多打印的次数

        /**
         * Written by stopRecord from another thread and read by the loop; volatile makes that
         * write visible to the loop.
         */
        private volatile boolean stopped;

        private AudioRecord audioRecord;
        private byte[] buffer;

        RecordThread() {
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //录制采用的二进制位 PCM格式的一种 16bit
            int channelConfig = DEFAULT_CHANNEL_CONFIG;
            int sampleRate = DEFAULT_SAMPLE_RATE;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            buffer = new byte[minBufferSize];

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, minBufferSize);


        }

        @Override
        public void run() {
            Log.d(TAG, "run: ");
            try {
                AudioRecord record = audioRecord;
                byte[] data = buffer;

                record.startRecording();
                while (!isStop()) {
                    int result = record.read(data, 0, data.length);
                    // 当返回长度为负数的时候说明这一次没读到数据
                    if (result >= 0) {
                        // The local copy keeps a concurrent setOnAudioDataListener(null) between
                        // the check and the call from causing a NullPointerException.
                        OnAudioDataListener listener = onAudioDataListener;
                        printDataTimer(result, data);
                        if (listener != null) {
                            // The same buffer is passed every time and overwritten by the next
                            // read, so a listener must copy any bytes it keeps; only the first
                            // result bytes are fresh.
                            listener.onData(result, data);
                        }
                    } else {
                        logRecordError(result);
                    }
                }
                // Reached after the loop exits; if stopRecord has already released the recorder,
                // the null check in release makes this a no-op.
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void logRecordError(int result) {
            String errorString = "";
            switch (result) {
                case AudioRecord.ERROR:
                    errorString = "generic operation failure";
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    errorString = "failure due to the use of an invalid value";
                    break;
                case AudioRecord.ERROR_INVALID_OPERATION:
                    errorString = "failure due to the improper use of method";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    errorString = "object is no longer valid and needs to be recreated";
                    break;
                default:
                    break;
            }
            Log.e(TAG, errorString);
        }

        public synchronized void stopRecord() {
            Log.d(TAG, "stopRecord: ");
            stopped = true;
            interrupt();
            release();
        }

        /**
         * stop runs in try with release in finally, so native resources are freed even if stop
         * throws; the null check makes repeat calls harmless.
         */
        private synchronized void release() {
            Log.d(TAG, "release: audioRecord: " + audioRecord);
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } finally {
                    audioRecord.release();
                }
                audioRecord = null;
                buffer = null;
            }
        }

        private synchronized boolean isStop() {
            return stopped;
        }

        /**
         * Trace for non-zero data: the first call logs and leaves lastTime at -1. The next call
         * sees printCount reach FIX_MAX_COUNT, starts the 3000 ms window and logs nothing. Calls
         * inside the window return early, and the first call after it logs again. All-zero data is
         * reported as such and opens the window at once.
         */
        private void printDataTimer(int result, byte[] data) {
            long now = SystemClock.elapsedRealtime();
            if (lastTime != -1 && now - lastTime <= FIX_INTERVAL_TIME) {
                return;
            }
            if (printCount >= FIX_MAX_COUNT) {
                lastTime = now;
                printCount = 0;
                return;
            }
            boolean allZero = true;
            for (byte b : data) {
                if (b != 0) {
                    allZero = false;
                    break;
                }
            }
            printCount ++;
            if (allZero) {
                lastTime = now;
                printCount = 0;
                Log.d(TAG, "printDataTimer: result: " + result + " data: 都是0");
                return;
            }
            Log.d(TAG, "printDataTimer: result: " + result + " data: " + toString(data, 20));
        }

        /**
         * Shows elements 0 through maxCount, so maxCount 20 prints up to 21 values; a 5-byte array
         * prints all five, and an empty one gives "[]".
         */
        public String toString(byte[] a, int maxCount) {
            if (a == null)
                return "null";
            int iMax = a.length - 1;
            iMax = Math.min(iMax, maxCount);
            if (iMax == -1)
                return "[]";

            StringBuilder b = new StringBuilder();
            b.append('[');
            for (int i = 0; ; i++) {
                b.append(a[i]);
                if (i == iMax)
                    return b.append(']').toString();
                b.append(", ");
            }
        }

    }

    public interface OnAudioDataListener {


        void onData(int result, byte[] data);
    }


}
