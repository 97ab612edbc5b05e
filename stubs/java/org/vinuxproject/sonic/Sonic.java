// Stand-in for Sonic (org.vinuxproject.sonic, not on Maven Central): the members this app calls,
// with its own plain overlap-add time stretch (speed changes, pitch stays).
package org.vinuxproject.sonic;

/**
 * Plays 16-bit little-endian PCM faster or slower without changing its pitch: bytes go in with
 * putBytes, and about (bytes in / speed) come out through availableBytes/receiveBytes. Speed 1
 * passes the samples through unchanged; other speeds cut the input into 30 ms frames taken every
 * (hop * speed) and lay them every hop, cross-fading where they overlap.
 */
public class Sonic {

    private final int numChannels;
    private final int frameLen;
    private final int hop;
    private float speed = 1f;

    private short[] input = new short[0];
    private int inputFrames;
    private double inputPos;
    private short[] output = new short[0];
    private int outputFrames;
    private short[] tail;

    public Sonic(int sampleRate, int numChannels) {
        this.numChannels = Math.max(1, numChannels);
        this.frameLen = Math.max(2, (sampleRate * 30 / 1000) & ~1);
        this.hop = frameLen / 2;
    }

    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
    }

    public void putBytes(byte[] buffer, int lenBytes) {
        int samples = lenBytes / 2;
        input = ensure(input, (inputFrames * numChannels) + samples);
        int base = inputFrames * numChannels;
        for (int i = 0; i < samples; i++) {
            input[base + i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        inputFrames += samples / numChannels;
        process();
    }

    public int availableBytes() {
        return outputFrames * numChannels * 2;
    }

    /** Moves up to lenBytes of output into ret; returns how many bytes were moved. */
    public int receiveBytes(byte[] ret, int lenBytes) {
        int frames = Math.min(outputFrames, lenBytes / 2 / numChannels);
        int samples = frames * numChannels;
        for (int i = 0; i < samples; i++) {
            ret[2 * i] = (byte) output[i];
            ret[2 * i + 1] = (byte) (output[i] >> 8);
        }
        System.arraycopy(output, samples, output, 0, (outputFrames - frames) * numChannels);
        outputFrames -= frames;
        return samples * 2;
    }

    private void process() {
        if (speed == 1f && tail == null) {
            append(input, 0, inputFrames);
            consume(inputFrames);
            return;
        }
        int overlap = hop * numChannels;
        // Input shorter than one frame waits here for more; this stub has no flush to drain it,
        // unlike Sonic.
        while ((int) inputPos + frameLen <= inputFrames) {
            int start = (int) inputPos * numChannels;
            output = ensure(output, (outputFrames + hop) * numChannels);
            int out = outputFrames * numChannels;
            for (int i = 0; i < overlap; i++) {
                short current = input[start + i];
                if (tail == null) {
                    output[out + i] = current;
                } else {
                    float w = (float) (i / numChannels) / hop;
                    output[out + i] = (short) Math.round(tail[i] * (1 - w) + current * w);
                }
            }
            outputFrames += hop;
            if (tail == null) {
                tail = new short[overlap];
            }
            System.arraycopy(input, start + overlap, tail, 0, overlap);
            inputPos += hop * (double) speed;
        }
        int used = (int) inputPos;
        consume(used);
        inputPos -= used;
    }

    private void append(short[] from, int startFrame, int frames) {
        output = ensure(output, (outputFrames + frames) * numChannels);
        System.arraycopy(from, startFrame * numChannels, output, outputFrames * numChannels, frames * numChannels);
        outputFrames += frames;
    }

    private void consume(int frames) {
        frames = Math.min(frames, inputFrames);
        System.arraycopy(input, frames * numChannels, input, 0, (inputFrames - frames) * numChannels);
        inputFrames -= frames;
    }

    private static short[] ensure(short[] array, int size) {
        if (array.length >= size) {
            return array;
        }
        short[] bigger = new short[Math.max(size, array.length * 2)];
        System.arraycopy(array, 0, bigger, 0, array.length);
        return bigger;
    }
}
