/*
 * Keeps one app-wide RTMP publishing session behind a lazily created singleton. The isRun flag
 * makes start create and start a publisher only when idle, and stop stop it only when running.
 */
package com.takusemba.rtmppublisher;

import android.content.Context;
import android.util.Log;

public class StreamPushManager {

    /**
     * Volatile so the double-checked locking in getInstance lets other threads see a fully
     * constructed instance.
     */
    private volatile static StreamPushManager instance;

    public static StreamPushManager getInstance() {
        if (instance == null) {
            synchronized (StreamPushManager.class) {
                if (instance == null) {
                    instance = new StreamPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 64 * 1024 = 65536 bits per second, passed to every new publisher as its audio bitrate.
     */
    private static final int DEFAULT_AUDIO_BITRATE = 64 * 1024;  //设置音频码率为64kb/s
    private RtmpPublisher mPublisher;
    private boolean isRun;

    private StreamPushManager() {
    }

    public void init() {
        Log.d("StreamPushManager", "init: ");
        isRun = false;
    }

    public synchronized void start(Context context, String rtmpUrl, PublisherListener listener) {
        if (!isRun) {
            Log.d("StreamPushManager", "start: ");
            isRun = true;

            // Each start replaces the previous publisher; stop keeps the reference, so clearAll
            // can still reach the last one.
            mPublisher = new RtmpPublisher(rtmpUrl, DEFAULT_AUDIO_BITRATE, listener);

            mPublisher.startPublishing(context);
        }
    }

    public synchronized void stop() {
        if (isRun) {
            Log.d("StreamPushManager", "stop: ");
            if (mPublisher != null) {
                mPublisher.stopPublishing();
            }
            isRun = false;
        }

    }

    public boolean isRun() {
        return isRun;
    }

    public void clearAll() {
        Log.d("StreamPushManager", "clearAll: ");
        // Stopping first means a running session is stopped before its publisher is cleared.
        stop();
        if (mPublisher != null) {
            mPublisher.clearAll();
        }
    }


}
