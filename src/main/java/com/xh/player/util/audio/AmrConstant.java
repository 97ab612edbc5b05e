package com.xh.player.util.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AMR file facts the player needs: the magic header of AMR-NB ("#!AMR\n", version 1, 8000 Hz) and
 * AMR-WB ("#!AMR-WB\n", version 2, 16000 Hz), and the frame length of each frame type. Every frame
 * holds 20 ms of audio and starts with one byte whose bits 3-6 are the frame type.
 */
public class AmrConstant {

    public static final int VERSION_UNKNOWN = 0;
    public static final int VERSION_NB = 1;
    public static final int VERSION_WB = 2;

    public static final String HEADER_NB = "#!AMR\n";
    public static final String HEADER_WB = "#!AMR-WB\n";

    public static final int FRAME_DURATION_MS = 20;

    private static final int[] NB_FRAME_PAYLOAD = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] WB_FRAME_PAYLOAD = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

    /**
     * 1 for AMR-NB, 2 for AMR-WB, 0 when the file is missing or has neither header.
     */
    public static int readHeader(File file) {
        if (file == null || !file.isFile()) {
            return VERSION_UNKNOWN;
        }
        // Sized for the longer WB header; the NB check uses only its first 6 bytes.
        byte[] head = new byte[HEADER_WB.length()];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            // A single read; fewer bytes than a header's length count as no header.
            read = in.read(head);
        } catch (IOException e) {
            e.printStackTrace();
            return VERSION_UNKNOWN;
        }
        if (read >= HEADER_WB.length() && startsWith(head, HEADER_WB)) {
            return VERSION_WB;
        }
        // Checked over its own 6 bytes, so an NB file shorter than the WB header is still
        // recognised.
        if (read >= HEADER_NB.length() && startsWith(head, HEADER_NB)) {
            return VERSION_NB;
        }
        return VERSION_UNKNOWN;
    }

    public static boolean isAmr(File file) {
        return readHeader(file) != VERSION_UNKNOWN;
    }

    public static int headerLength(int version) {
        // Every version except NB, unknown included, gets the WB header length.
        return version == VERSION_NB ? HEADER_NB.length() : HEADER_WB.length();
    }

    public static int sampleRate(int version) {
        // An unknown version counts as 16000.
        return version == VERSION_NB ? 8000 : 16000;
    }

    /**
     * Whole frame length in bytes (the header byte included) for a frame header byte.
     */
    public static int frameLength(int version, byte frameHeader) {
        // Example: header byte 0x3C has type 7, so an NB frame is 31 + 1 = 32 bytes. The & 0x0F
        // drops the sign bits that shifting a negative byte brings in.
        int type = (frameHeader >> 3) & 0x0F;
        int[] table = version == VERSION_NB ? NB_FRAME_PAYLOAD : WB_FRAME_PAYLOAD;
        // Types with payload 0 still give a length of 1, so a walk over the frames always moves
        // forward.
        return table[type] + 1;
    }

    private static boolean startsWith(byte[] bytes, String header) {
        for (int i = 0; i < header.length(); i++) {
            if (bytes[i] != (byte) header.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
