/*
 * Process-wide singleton that owns one IjkAudioPlayer and starts or stops playback of a stream
 * path. The isRunning flag gates start and stop, so a repeated start or stop is ignored until the
 * other is called. The state listener and auto-start-on-error flag are stored and applied at
 * start, and the listener is also set at once when a player already exists. start and stop are
 * synchronized on the instance.
 */
package com.xh.stream_player;

import android.content.Context;
import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkAudioPlayer;

public class StreamPlayerManager {
    private static volatile StreamPlayerManager instance;
    private IjkAudioPlayer mIjkAudioPlayer;
    private boolean isRunning;

    private IjkAudioPlayer.OnStateChangedListener mStateChangedListener;
    private boolean isAutoStartOnError = false;

    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static StreamPlayerManager getInstance() {
        if (instance == null) {
            synchronized (StreamPlayerManager.class) {
                if (instance == null) {
                    instance = new StreamPlayerManager();
                }
            }
        }
        return instance;
    }


    private StreamPlayerManager() {
    }

    /**
     * Only clears the flag; it does not release an existing player.
     */
    public void init() {
        isRunning = false;
    }

    public void setAutoStartOnError(boolean autoStartOnError) {
        isAutoStartOnError = autoStartOnError;
    }

    /**
     * While running, a new call returns at once and ignores the new path and listener. isRunning
     * is set before setup, so an exception caught below still leaves it true until stop is called.
     */
    public synchronized void start(Context context, String streamPath, IMediaPlayer.OnInfoListener onInfoListener) {
        if (isRunning) {
            return;
        }
        isRunning = true;

        if (mIjkAudioPlayer == null) {
            mIjkAudioPlayer = new IjkAudioPlayer(context);
        }

        if (mStateChangedListener != null) {
            mIjkAudioPlayer.setOnStateChangedListener(mStateChangedListener);
        }

        try {
            mIjkAudioPlayer.setAutoStartOnError(isAutoStartOnError);
            mIjkAudioPlayer.setVideoPath(streamPath);
            mIjkAudioPlayer.setOnInfoListener(onInfoListener);
        } catch (Exception e) {
            Log.e("EasyPlayerManager", "start: e = " + e);
        }
    }

    /**
     * Kept for later starts and also applied at once when a player already exists.
     */
    public void setOnStateChangedListener(IjkAudioPlayer.OnStateChangedListener onStateChangedListener) {
        mStateChangedListener = onStateChangedListener;

        if (mIjkAudioPlayer != null) {
            mIjkAudioPlayer.setOnStateChangedListener(mStateChangedListener);
        }

    }

    /**
     * Does nothing unless running; it clears the flag and releases the player but keeps the
     * reference.
     */
    public synchronized void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;

        if (mIjkAudioPlayer != null) {
            mIjkAudioPlayer.release();
        }

    }

    /**
     * Currently the same as stop.
     */
    public void clearAll() {
        stop();

    }
}
