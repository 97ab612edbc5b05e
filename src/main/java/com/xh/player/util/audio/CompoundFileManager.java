package com.xh.player.util.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Time and byte offsets in an AMR file, found by walking its frames (20 ms each) after the
 * header.
 */
public class CompoundFileManager {

    /**
     * Length of the audio in ms; 0 when the file is not AMR or cannot be read.
     */
    public long getDuration(File file) {
        int version = AmrConstant.readHeader(file);
        if (version == AmrConstant.VERSION_UNKNOWN) {
            return 0;
        }
        long frames = 0;
        try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
            long position = AmrConstant.headerLength(version);
            long length = reader.length();
            // Every frame length is at least 1, so the walk always ends.
            while (position < length) {
                reader.seek(position);
                int header = reader.read();
                if (header < 0) {
                    break;
                }
                position += AmrConstant.frameLength(version, (byte) header);
                // A last frame cut short by the end of the file still counts as a whole 20 ms.
                frames++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: 250 frames give 5000 ms. An IOException partway through returns the time of the
        // frames counted so far.
        return frames * AmrConstant.FRAME_DURATION_MS;
    }

    /**
     * Byte offset of the frame that plays at time ms: the header length for 0, the file length
     * past the end.
     */
    public long seekByTime(long time, File file) {
        int version = AmrConstant.readHeader(file);
        // For an unknown file this is the WB header length, returned unchanged.
        long position = AmrConstant.headerLength(version);
        if (version == AmrConstant.VERSION_UNKNOWN) {
            return position;
        }
        try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
            long length = reader.length();
            long elapsed = 0;
            // The time is rounded up to a whole frame: 30 ms gives the offset of the frame that
            // starts at 40 ms.
            while (elapsed < time && position < length) {
                reader.seek(position);
                int header = reader.read();
                if (header < 0) {
                    break;
                }
                position += AmrConstant.frameLength(version, (byte) header);
                elapsed += AmrConstant.FRAME_DURATION_MS;
            }
            // Capped because a last frame cut short can step past the end of the file.
            return Math.min(position, length);
        } catch (IOException e) {
            e.printStackTrace();
            return position;
        }
    }
}
