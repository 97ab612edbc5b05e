/*
 * Encodes mono 16 kHz PCM to AAC and writes the encoded samples into the MediaMuxer that
 * ScreenRecordHelper2 holds. start registers a listener with CustomVoiceManager. Each PCM chunk it
 * delivers is encoded under lockObject, the same lock stopMediaCodec takes, so the codec is never
 * released partway through an encode. The encoder hands its output format to the helper through
 * setAudioToReady, and input is fed and samples written only after the helper reports that its
 * muxer has started. The codec is created in the constructor, and stopMediaCodec releases it
 * without this class creating another.
 */
package com.xh.recordscreen.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.xh.business_module.agoralivechat.CustomVoiceManager;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.log.LLog;
import com.xh.recordscreen.ScreenRecordManager;

import frame.utils.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoderThread {

    public static final String TAG = "AudioEncoderThread";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 64000;
    /**
     * Each dequeue waits at most 10,000 µs, that is 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;
    /**
     * Guards the codec and isRunnable between the voice callback thread and stopMediaCodec.
     */
    private final Object lockObject = new Object();


    private ScreenRecordHelper2 mScreenRecordHelper2;

    private MediaCodec.BufferInfo mBufferInfo;

    private volatile boolean isRunnable = false;
    /**
     * Holds the last timestamp written; getPTSUs never returns a value below it.
     */
    private long prevOutputPTSUs = 0;

    private MediaCodec mMediaCodec;

    private MediaFormat audioFormat;

    public AudioEncoderThread(ScreenRecordHelper2 screenRecordHelper2) {
        mScreenRecordHelper2 = screenRecordHelper2;
        mBufferInfo = new MediaCodec.BufferInfo();
        prepare();
    }

    private void prepare() {
        // One channel at 16,000 Hz with a bit rate of 64 kbps. The channel count and sample rate
        // are set again as keys with the same values.
        audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        Log.e("AudioEncoderThread", "format: " + audioFormat);

    }

    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: ");
        synchronized (lockObject) {
            // The flag is set before the listener is added, so the first chunk is not dropped by
            // the isRunnable check in encode.
            isRunnable = true;

            // Receive PCM data from the voice manager
            CustomVoiceManager.getInstance().checkToStart();
            CustomVoiceManager.getInstance().addCustomDataListener(mCustomDataListener);

        }
    }

    /**
     * The order is: clear the flag, release the codec, tell the helper audio is not ready, then
     * stop the voice feed. A chunk already waiting on the lock returns at the isRunnable check and
     * never touches the released codec.
     */
    public void stopMediaCodec() {
        MLog.d(PARENT_TAG, TAG, "stopMediaCodec: ");
        synchronized (lockObject) {
            isRunnable = false;
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
            mScreenRecordHelper2.setAudioToReady(false, null);

            CustomVoiceManager.getInstance().checkToStop();
            CustomVoiceManager.getInstance().removeCustomDataListener(mCustomDataListener);
        }
    }


    /**
     * size becomes the input length; a size of 0 or less makes encode queue end-of-stream. The
     * timestamp is taken inside the lock, at the moment the chunk is encoded.
     */
    private OnCustomDataHelper.OnCustomDataListener mCustomDataListener = (size, bytes) -> {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        synchronized (lockObject) {
            encode(buffer, size, getPTSUs());
        }
    };

    private void encode(ByteBuffer buffer, int lengthOfAudio, long presentationTimeUs) {
        if (!isRunnable) return;

        // Before audio is ready, encoding continues so the codec can emit its output format. Once
        // audio is ready, chunks are skipped until video is ready as well.
        if (mScreenRecordHelper2.isAudioReady() && !mScreenRecordHelper2.isVideoReady()) {
            return;
        }

        if (mScreenRecordHelper2.getMuxer() == null) {
            MLog.d(PARENT_TAG, TAG, "encode: MediaMuxerRunnable is unexpectedly null");
            return;
        }

        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        // Feed input only once the muxer has started
        if (mScreenRecordHelper2.isMuxerStarted()) {
            // If no input buffer frees up within 10 ms, this chunk is dropped.
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                if (lengthOfAudio <= 0) {
                    // send EOS
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0,
                            presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, lengthOfAudio,
                            presentationTimeUs, 0);
                }
            }
        }

        // Drain encoded output
        ByteBuffer[] encoderOutputBuffers = mMediaCodec.getOutputBuffers();
        int encoderStatus;
        // Drain until dequeue returns a negative value. Try-again-later, buffers-changed and
        // format-changed are all negative, so any of them ends the loop, and the next encode
        // fetches the buffer array again.
        do {
            encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if ((encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) && (encoderStatus != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)) {
                if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mMediaCodec.getOutputFormat();
                    MLog.d(PARENT_TAG, TAG, "encode: \u6dfb\u52a0\u97f3\u8f68 INFO_OUTPUT_FORMAT_CHANGED " + newFormat.toString());
                    // Only the first format is passed on, so the helper's audio track is set once.
                    if (!mScreenRecordHelper2.isAudioReady()) {
                        mScreenRecordHelper2.setAudioToReady(true, newFormat);
                    }
                } else if (encoderStatus < 0) {
                    MLog.d(PARENT_TAG, TAG, "encode: encoderStatus < 0");
                } else {
                    ByteBuffer outputBuffer = encoderOutputBuffers[encoderStatus];
                    // Codec config data is not written to the muxer
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                        mBufferInfo.size = 0;

                    // Samples produced before the muxer starts are released unwritten. The codec's
                    // timestamp is replaced with clock time from getPTSUs.
                    if (mBufferInfo.size != 0 && mScreenRecordHelper2.isMuxerStarted()) {
                        mBufferInfo.presentationTimeUs = getPTSUs();
                        LLog.d(TAG, "encode: \u53d1\u9001\u97f3\u9891\u6570\u636e " + mBufferInfo.size);
                        MediaMuxer mediaMuxer = mScreenRecordHelper2.getMuxer();
                        if (mediaMuxer != null) {
                            mediaMuxer.writeSampleData(mScreenRecordHelper2.getAudioTrackIndex(), outputBuffer, mBufferInfo);
                        }
                        prevOutputPTSUs = mBufferInfo.presentationTimeUs;
                    }
                    // Every output index must be handed back to the codec, written or not, or the
                    // codec runs out of output buffers.
                    mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                }
            }
        } while (encoderStatus >= 0);
    }


    private long getPTSUs() {
        // Clock time in microseconds, shifted 200,000 µs (200 ms) earlier.
        long result = System.nanoTime() / 1000L - 200000;
        // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        if (result < prevOutputPTSUs) {
            // This sets result to prevOutputPTSUs. For example, a result of 5,000,000 with a
            // previous value of 5,100,000 becomes 5,100,000, so timestamps never decrease but may
            // repeat.
            result += (prevOutputPTSUs - result);
        }
        return result;
    }

}
