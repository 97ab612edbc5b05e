package com.xh.comm.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;

/**
 * An audio player whose speed can change without changing the pitch. Running it (as a Runnable
 * on its own thread) reports the progress until the track ends or the player stops.
 */
public class SoundStreamAudioPlayer implements Runnable {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final int mTrack;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private volatile OnProgressChangedListener mProgressListener;
    private volatile boolean mStopped;
    private volatile boolean mPaused;
    private float mRate;

    /**
     * Opens fileName (a path or url). tempo is the starting speed (1 = normal); pitchSemi, in
     * semitones, is kept at 0 by this player; the preparedListener hears when it is ready.
     */
    public SoundStreamAudioPlayer(int track, String fileName, float tempo, float pitchSemi, Object unused,
                                  PreparedListener preparedListener) throws IOException {
        mTrack = track;
        mRate = tempo <= 0 ? 1f : tempo;
        mPlayer.setDataSource(fileName);
        mPlayer.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(getDuration());
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            OnProgressChangedListener listener = mProgressListener;
            if (listener != null) {
                listener.onExceptionThrown("player error " + what + "/" + extra);
            }
            return true;
        });
        mPlayer.prepareAsync();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void run() {
        while (!mStopped && !Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(PROGRESS_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            OnProgressChangedListener listener = mProgressListener;
            if (listener == null || mPaused) {
                continue;
            }
            try {
                long duration = getDuration();
                long played = getPlayedDuration();
                double fraction = duration <= 0 ? 0 : Math.min(1.0, (double) played / duration);
                if (!mPlayer.isPlaying() && played >= duration - PROGRESS_INTERVAL_MS * 1000 && duration > 0) {
                    listener.onProgressChanged(mTrack, 1.0, duration);
                    listener.onTrackEnd(mTrack);
                    return;
                }
                listener.onProgressChanged(mTrack, fraction, played);
            } catch (IllegalStateException e) {
                return;
            }
        }
    }

    public void start() {
        mPaused = false;
        mPlayer.start();
        applyRate();
    }

    public void pause() {
        mPaused = true;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isPlaying() {
        return !mStopped && mPlayer.isPlaying();
    }

    public void stop() {
        mStopped = true;
        mPlayer.stop();
    }

    public void release() {
        mStopped = true;
        mPlayer.release();
    }

    /** Playback speed (1 = normal). */
    public void setRate(float rate) {
        mRate = rate;
        if (mPlayer.isPlaying()) {
            applyRate();
        }
    }

    private void applyRate() {
        PlaybackParams params = new PlaybackParams().setSpeed(mRate).setPitch(1f);
        mPlayer.setPlaybackParams(params);
    }

    /** Jumps to positionUs (microseconds). */
    public void seekTo(long positionUs) {
        mPlayer.seekTo((int) (positionUs / 1000));
    }

    /** Length in microseconds. */
    public long getDuration() {
        return mPlayer.getDuration() * 1000L;
    }

    /** Position in microseconds. */
    public long getPlayedDuration() {
        return mPlayer.getCurrentPosition() * 1000L;
    }
}
