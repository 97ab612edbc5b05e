/*
 * Each pingWithLimit call starts a new thread that resolves the host and tests reachability within
 * 3000 ms. The result goes to the listener only if it is still the current one. The volatile field
 * is shared between the caller and the worker threads.
 */
package frame.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Checks in the background whether a host answers within a time limit.
 */
public class PingUtil {
    private static final int LIMIT_MS = 3000;

    public interface OnPingListener {
        void onPing(boolean isSucceed);
    }

    private volatile OnPingListener mListener;

    public void pingWithLimit(String host, OnPingListener listener) {
        mListener = listener;
        new Thread(() -> {
            boolean reachable;
            try {
                // Name lookup is not bounded by LIMIT_MS. An unknown host throws an IOException
                // subclass, and a null host is false.
                reachable = host != null && InetAddress.getByName(host).isReachable(LIMIT_MS);
            } catch (IOException e) {
                reachable = false;
            }
            OnPingListener current = mListener;
            // The callback is skipped when a later ping replaced the listener or it was cleared.
            // It runs on the worker thread.
            if (current == listener && current != null) {
                current.onPing(reachable);
            }
        }, "PingUtil").start();
    }

    public void clearPingListener() {
        mListener = null;
    }
}
