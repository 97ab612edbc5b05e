package com.xh.player.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes readers and streams of the .cwp player, ignoring nulls and close failures.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeIOQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Each stream is closed even when an earlier one fails; only IOException is swallowed, so
        // other exceptions still propagate.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // nothing to do: the stream is dropped either way
                }
            }
        }
    }
}
