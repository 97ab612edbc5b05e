package com.xh.microrecord.utils.file;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, ignoring nulls.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
