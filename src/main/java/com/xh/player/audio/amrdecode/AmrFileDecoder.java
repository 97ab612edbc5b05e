package com.xh.player.audio.amrdecode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.xh.player.util.audio.AmrConstant;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes an AMR-NB or AMR-WB stream frame by frame on its own thread with the platform decoder
 * (MediaCodec) and hands each 20 ms frame of 16-bit PCM to the listener. Where no AMR decoder is
 * available (the JVM host) a frame decodes to silence of the same length, so timing, progress and
 * the end still work.
 */
public class AmrFileDecoder {

    private static final String TAG = "AmrFileDecoder";
    /**
     * How long one dequeue waits for a codec buffer: 10000 µs is 10 ms, half of one 20 ms frame.
     */
    private static final long TIMEOUT_US = 10000;

    public interface AmrDecoderListener {
        void onDecodeAmrFrame(short[] samples);

        /**
         * True drops the frame (the raw frame bytes) undecoded.
         */
        boolean skipDecode(byte[] buffer);

        /**
         * playDone is true when the stream ran to its end, false when stop() ended it.
         */
        void onDecodeComplete(boolean playDone);
    }

    private final int amrVersion;
    private volatile boolean running;
    private Thread decodeThread;
    private AmrDecoderListener listener;

    public AmrFileDecoder(int amrVersion) {
        // Any version other than NB is treated as WB.
        this.amrVersion = amrVersion == AmrConstant.VERSION_NB ? AmrConstant.VERSION_NB : AmrConstant.VERSION_WB;
    }

    public void setAmrDecoderListener(AmrDecoderListener listener) {
        this.listener = listener;
    }

    /**
     * Starts decoding at dataPosition (a frame boundary, e.g. from CompoundFileManager.seekByTime);
     * the stream is closed when decoding ends.
     */
    public synchronized void start(final InputStream inputStream, final long dataPosition) {
        // Ends any running decode first, waiting up to 500 ms for its thread.
        stop();
        running = true;
        decodeThread = new Thread(() -> decode(inputStream, dataPosition), TAG);
        decodeThread.start();
    }

    public synchronized void stop() {
        running = false;
        Thread thread = decodeThread;
        decodeThread = null;
        // When called from the decode thread itself, such as from a listener callback, a join
        // would only stall until the timeout, so just the flag is cleared.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                // Keeps the caller's interrupt status instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void decode(InputStream in, long dataPosition) {
        boolean playDone = false;
        MediaCodec codec = createCodec();
        // Samples per 20 ms frame; e.g. NB at 8000 Hz: 8000 / 1000 * 20 = 160 samples, and WB at
        // 16000 Hz gives 320.
        int samplesPerFrame = AmrConstant.sampleRate(amrVersion) / 1000 * AmrConstant.FRAME_DURATION_MS;
        try {
            skipFully(in, dataPosition);
            while (running) {
                // Each frame starts with its one-byte header, which fixes the length of the whole
                // frame.
                int header = in.read();
                // The stream ending between frames counts as played to the end.
                if (header < 0) {
                    playDone = true;
                    break;
                }
                byte[] frame = new byte[AmrConstant.frameLength(amrVersion, (byte) header)];
                frame[0] = (byte) header;
                // A truncated last frame is not played and also ends as played to the end.
                if (readFully(in, frame, 1) < frame.length) {
                    playDone = true;
                    break;
                }
                // Read once per frame, so the same listener is asked and fed. With no listener,
                // frames are read and dropped.
                AmrDecoderListener l = listener;
                if (l == null || l.skipDecode(frame)) {
                    continue;
                }
                short[] pcm = codec != null ? decodeFrame(codec, frame) : null;
                // No decoder, or no output for this frame: silence of one frame's length keeps
                // timing and progress.
                if (pcm == null) {
                    pcm = new short[samplesPerFrame];
                }
                // After stop(), a frame that was already decoded is not delivered.
                if (running) {
                    l.onDecodeAmrFrame(pcm);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including an IOException, so the stream and codec are always
            // released.
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
        // Called after release; after stop() or an IOException, playDone is false.
        AmrDecoderListener l = listener;
        if (l != null) {
            l.onDecodeComplete(playDone);
        }
    }

    private MediaCodec createCodec() {
        String mime = amrVersion == AmrConstant.VERSION_NB ? MediaFormat.MIMETYPE_AUDIO_AMR_NB : MediaFormat.MIMETYPE_AUDIO_AMR_WB;
        try {
            MediaCodec codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createAudioFormat(mime, AmrConstant.sampleRate(amrVersion), 1), null, null, 0);
            codec.start();
            return codec;
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "no " + mime + " decoder, frames play as silence: " + e);
            return null;
        }
    }

    private short[] decodeFrame(MediaCodec codec, byte[] frame) {
        try {
            // If no input buffer frees within the timeout, this frame is not queued.
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                input.clear();
                input.put(frame);
                codec.queueInputBuffer(inIndex, 0, frame.length, 0, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Negative means no buffer is ready, or a format or buffer change; the caller then
            // plays silence.
            if (outIndex < 0) {
                return null;
            }
            ByteBuffer output = codec.getOutputBuffer(outIndex);
            // Two bytes per 16-bit sample; e.g. 320 bytes give 160 samples.
            short[] pcm = new short[info.size / 2];
            output.position(info.offset);
            output.limit(info.offset + info.size);
            output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            codec.releaseOutputBuffer(outIndex, false);
            // An empty output counts as no output, so the caller substitutes silence.
            return pcm.length > 0 ? pcm : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // skip may return 0 before the end; one read tells end of stream apart from a stall.
            // At the end it returns without error, and the first read in decode then ends as
            // played.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /**
     * Fills from offset until the buffer is full or the stream ends; returns the filled length,
     * less than buffer.length only at end of stream.
     */
    private static int readFully(InputStream in, byte[] buffer, int offset) throws IOException {
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read < 0) {
                break;
            }
            offset += read;
        }
        return offset;
    }
}
