// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the
// player, handed on to android.media.MediaPlayer, which reads file and HTTP URIs itself. DASH, HLS
// and SmoothStreaming play as far as MediaPlayer can.
package com.xh.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import com.xh.android.exoplayer2.source.MediaSource;
import com.xh.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** A player for one media at a time. Events come on the thread that built the player (its Looper). */
public class SimpleExoPlayer implements Player {

    /** Builds a player. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean playing;
    private long pendingSeekMs;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    protected SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.addIfAbsent(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /** Loads the media; the state goes BUFFERING, then READY (or IDLE with an error). */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayer();
        if (resetPosition) {
            pendingSeekMs = 0;
        }
        prepared = false;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            notifyLoading(false);
            mp.setVolume(volume, volume);
            if (pendingSeekMs > 0) {
                mp.seekTo((int) pendingSeekMs);
            }
            for (VideoListener listener : videoListeners) {
                // The rotation is always 0 and the pixel width-to-height ratio always 1 in this
                // stub, unlike ExoPlayer, which passes the stream's unapplied rotation and pixel
                // ratio.
                listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
            }
            setState(STATE_READY);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mediaPlayer && prepared) {
                for (VideoListener listener : videoListeners) {
                    listener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer) {
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
                if (playbackState != STATE_ENDED) {
                    setState(STATE_READY);
                }
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                playing = false;
                notifyIsPlaying();
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
                        new IllegalStateException("MediaPlayer error what=" + what + " extra=" + extra));
                prepared = false;
                playing = false;
                setState(STATE_IDLE);
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
            return true;
        });
        setState(STATE_BUFFERING);
        notifyLoading(true);
        try {
            player.setDataSource(context, mediaSource.getUri());
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // A data source that cannot be set reports onPlayerError here, inside prepare itself,
            // before prepare returns. ExoPlayer instead reports source errors later, through its
            // listeners.
            ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
            setState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
        updatePlaying();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        pendingSeekMs = Math.max(0, positionMs);
        if (prepared) {
            if (playbackState == STATE_ENDED) {
                setState(STATE_BUFFERING);
            }
            mediaPlayer.seekTo((int) pendingSeekMs);
            updatePlaying();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (prepared) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return pendingSeekMs;
            }
        }
        return pendingSeekMs;
    }

    @Override
    public long getDuration() {
        if (prepared) {
            int duration = mediaPlayer.getDuration();
            return duration < 0 ? C.TIME_UNSET : duration;
        }
        return C.TIME_UNSET;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        // the app's parameters carry the volume too
        setVolume(this.playbackParameters.volume);
        applySpeed();
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        videoListeners.clear();
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            playing = false;
            player.release();
        }
    }

    /** Starts or pauses MediaPlayer to match playWhenReady once the media is ready. */
    private void updatePlaying() {
        if (!prepared || playbackState == STATE_ENDED) {
            return;
        }
        boolean shouldPlay = playWhenReady && playbackState == STATE_READY;
        boolean changed = playing != shouldPlay;
        playing = shouldPlay;
        if (shouldPlay && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            applySpeed();
        } else if (!shouldPlay && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (changed) {
            notifyIsPlaying();
        }
    }

    /** MediaPlayer starts when given a speed, so the speed is applied only while playing. */
    private void applySpeed() {
        if (prepared && playing && Build.VERSION.SDK_INT >= 23 && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams()
                        .setSpeed(playbackParameters.speed).setPitch(playbackParameters.pitch));
            } catch (Exception ignored) {
                // a speed the device cannot play: keep the current one
            }
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        if (state == STATE_READY) {
            updatePlaying();
        }
    }

    private void notifyLoading(boolean loading) {
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(loading);
        }
    }

    private void notifyIsPlaying() {
        for (EventListener listener : listeners) {
            listener.onIsPlayingChanged(playing);
        }
    }
}
