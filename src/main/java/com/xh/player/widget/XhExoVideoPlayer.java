/*
 * Wraps one static SimpleExoPlayer shared by every instance of this view, so several on-screen
 * videos reuse a single decoder instead of each creating their own. A view binds the shared player
 * through init, which builds the media source from a path and prepares it on the main thread. The
 * static currentBindPlayerView marks which view's listener may react to player state. refsCount
 * counts attached views, and releaseSinglePlayer frees the player only when that count is zero.
 * When the use_ui attribute is true, an embedded controller offers play/pause, fullscreen and a
 * volume bar that auto-hide after three seconds; resume, pause and switchPlay rebind through
 * checkPlayer when another view holds the player.
 */
package com.xh.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.DefaultLoadControl;
import com.xh.android.exoplayer2.DefaultRenderersFactory;
import com.xh.android.exoplayer2.ExoPlayerFactory;
import com.xh.android.exoplayer2.PlaybackParameters;
import com.xh.android.exoplayer2.Player;
import com.xh.android.exoplayer2.SimpleExoPlayer;
import com.xh.android.exoplayer2.analytics.AnalyticsCollector;
import com.xh.android.exoplayer2.source.ExtractorMediaSource;
import com.xh.android.exoplayer2.source.MediaSource;
import com.xh.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.xh.android.exoplayer2.ui.PlayerView;
import com.xh.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.xh.android.exoplayer2.util.Clock;
import com.xh.player.R;
import com.xh.player.util.AnimatorUtils;
import com.xh.view.util.DisplayUtil;
import com.zalnerex.cwpcommonlibrary.utils.VideoUtils;

/**
 * Desc: 视频播放器。封装了全局单个播放器实例，避免播放器公用造成的内存的浪费以及不必要的重复 初始化。
 * 完善了一些细节。生命周期，切换播放器，播放状态监听等。
 */

public class XhExoVideoPlayer extends PlayerView {

    private static final String TAG = "XhExoVideoPlayer";

    /**
     * Public and non-final, so callers can change it; each instance copies the value into mVolume
     * when it is constructed.
     */
    public static float VOLUME_DEFAULT = 0.5f;

    private static final float SPEED_DEFAULT = 1.0f;

    /**
     * Created lazily by init on the main thread and set back to null only by releaseSinglePlayer.
     */
    private static SimpleExoPlayer player;

    /**
     * This is the view that most recently called setPlayer() with a player. Each attached view's
     * listener ignores state changes unless this is null or points to that view.
     */
    private static XhExoVideoPlayer currentBindPlayerView;

    /**
     * Reset to false at the start of every setPlayer call and set to true only while unbinding a
     * playing player.
     */
    private static boolean isPreviousVideoPlaying;

    /**
     * Shared by all views, so a speed set through one view applies to the next view that resumes;
     * releaseSinglePlayer restores it to 1.0.
     */
    private static float speed = SPEED_DEFAULT;

    /**
     * Last known position in milliseconds, truncated to int; saved on pause, on unbind and when
     * the player reports READY while paused, then used by switchPlay to seek after a rebind.
     */
    private int mCurrentPosition;

    /**
     * Used by checkPlayer to rebuild the media source and by getCurrentBitmap for the thumbnail
     * fallback.
     */
    private String mVideoPath;

    /**
     * Non-null only when the use_ui attribute is true; every controller method returns early while
     * it is null.
     */
    private View controller;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created without a looper, so it posts to the thread that constructs the view; it carries
     * only the delayed auto-hide of the controller.
     */
    private final Handler mAutoHiddenHandler = new Handler();

    private float mVolume = VOLUME_DEFAULT;

    private final AnimatorUtils mAnimatorUtils = new AnimatorUtils();

    private final GestureDetector gestureDetector;

    private OnInteractStatusListener mOnInteractStatusListener;

    private View.OnLongClickListener mOnLongClickListener;

    private OnVideoStatusListener mOnVideoStatusListener;

    private OnPlayerChangeListener mOnPlayerChangeListener;

    /**
     * Set by the listener from the latest playback state so switchPlay can restart from zero after
     * the video ended.
     */
    private boolean isEnd;

    private View ivPlay;
    private View ivPause;
    private View ivFullscreen;
    private View ivVolume;
    private View ivSeekBarVolume;
    private View seekBarWrapper;
    private SeekBar volumeBar;

    private OnVideoPreparedListener onVideoPreparedListener;
    /**
     * Defaults to false, which blocks all touch dispatch and suppresses
     * onStart/onPause/onStop-style reports until setTouchable(true).
     */
    private boolean touchable;
    private MediaSource mediaSource;

    public XhExoVideoPlayer(Context context) {
        this(context, null);
    }

    public XhExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The built-in PlayerView controller is turned off, and the surface stays invisible until
        // init or a READY state shows it, so no stale frame appears.
        setUseController(false);
        getVideoSurfaceView().setVisibility(INVISIBLE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XhExoVideoPlayer);
        boolean useUi = typedArray.getBoolean(R.styleable.XhExoVideoPlayer_use_ui, false);
        if (useUi) {
            initViews();
        }
        typedArray.recycle();
        // Single tap toggles the embedded controller only when a status listener is set; double
        // taps are consumed with no action; long press goes to the long-click listener only while
        // the interact listener allows interaction.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnVideoStatusListener != null) {
                    toggleController();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!isInteractive()) {
                    return;
                }
                if (mOnLongClickListener != null) {
                    // Reports the view two levels up as the clicked view, not this player.
                    mOnLongClickListener.onLongClick((View) getParent().getParent());
                }
                super.onLongPress(e);
            }
        });
    }

    private void bindCurrentPlayerView() {
        currentBindPlayerView = XhExoVideoPlayer.this;
    }

    private void resetCurrentPlayerView() {
        currentBindPlayerView = null;
    }

    private PlayerView getCurrentPlayerView() {
        return currentBindPlayerView;
    }

    /**
     * Blocks the calling thread until the shared player exists, is bound to this view and is
     * prepared with the given path. On the main thread the runnable runs inline, so ready is
     * already true and the wait loop is skipped; from another thread the work is posted and this
     * thread waits on the view's monitor until notifyAll.
     */
    public void init(Context context, String videoPath) {
        // A one-element array lets the lambda publish the flag; it is only read and written while
        // holding this view's monitor.
        final boolean[] ready = new boolean[1];
        runOnUiThread(() -> {
            synchronized (XhExoVideoPlayer.this) {
                if (player == null) {
                    player = ExoPlayerFactory.newSimpleInstance(context,
                            new DefaultRenderersFactory(context),
                            new DefaultTrackSelector(), new DefaultLoadControl(), null,
                            new AnalyticsCollector(Clock.DEFAULT) {
                            }, Looper.getMainLooper());
                }
                setPlayer(player);
                mVideoPath = videoPath;
                mediaSource = buildMediaSource(Uri.parse(videoPath));
                // Both flags reset position and state, so playback starts at 0; callers such as
                // resume seek afterwards.
                player.prepare(mediaSource, true, true);
                getVideoSurfaceView().setVisibility(VISIBLE);
                ready[0] = true;
                XhExoVideoPlayer.this.notifyAll();
            }
        });

        // 等待 播放器在主线程被初始化。
        synchronized (this) {
            // This blocks a background caller until the main thread has bound and prepared the
            // player. An interrupt is only logged and the wait continues.
            while (!ready[0]) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a progressive, extractor-based source read through a default data source with a fixed
     * user agent string.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "ua");
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
        return factory.createMediaSource(uri);
    }

    /**
     * Reports play or pause only when a status listener is set and the view is touchable.
     */
    public void recordVideoAction(boolean isPlaying, int position) {
        if (mOnVideoStatusListener != null && touchable) {
            if (isPlaying) {
                mOnVideoStatusListener.onStart(position);
            } else {
                mOnVideoStatusListener.onPause(position);
            }
        }
    }

    public interface OnVideoStatusListener {
        void onStop(int position);

        void onStart(int position);

        void onPause(int position);

        void onVolumeChanged(float volume);
    }

    public interface OnInteractStatusListener {
        void onFullscreen(String videoPath);

        boolean canPlay();

        boolean canInteract();
    }

    public interface OnVideoPreparedListener {
        void onVideoPrepared();
    }

    public interface OnPlayerChangeListener {
        void onPlayerChangedByUser(boolean fromPause);

        void onPlayerChanged();
    }

    private void setUpListeners() {
        if (player != null) {
            player.addListener(listener);
        }
    }

    /**
     * Registers this view's listener if the shared player already exists; refsCount must be
     * balanced by onDetachedFromWindow for releaseSinglePlayer to work.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpListeners();
        refsCount++;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refsCount--;
        if (player != null) {
            player.removeListener(listener);
        }
        // Clears the binding only if this view still holds it, so detaching an inactive view never
        // steals another view's binding.
        if (getCurrentPlayerView() == this) {
            resetCurrentPlayerView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always returns true so the gesture detector keeps receiving the whole event stream after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so controller buttons get their own clicks.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While not touchable, returning false tells the parent nothing here consumed the event,
        // so neither children nor gestures see it.
        if (!touchable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInteractive() {
        return mOnInteractStatusListener != null && mOnInteractStatusListener.canInteract();
    }

    private boolean canPlay() {
        return mOnInteractStatusListener != null && mOnInteractStatusListener.canPlay();
    }

    /**
     * Each attached view registers its own listener on the shared player, so the guard on the
     * bound view keeps inactive views from changing their buttons. On READY the surface is shown,
     * a paused position is saved and the buttons follow playWhenReady; on ENDED the play button
     * returns and onPause is reported with the full duration. The prepared listener fires once on
     * the first READY or ENDED and is then cleared.
     */
    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            PlayerView activePlayer = getCurrentPlayerView();
            if (activePlayer == null || activePlayer == XhExoVideoPlayer.this) {
                // 根据是否播放切换播放/暂停按钮
                if (getPlayer() != null && playbackState == Player.STATE_READY) {
                    if (!playWhenReady) {
                        setCurrentPosition((int) getPlayer().getCurrentPosition());
                    }
                    toggleControllerButton(playWhenReady);
                }
                Log.d("MVideoPlayer", "播放器状态: " + "playWhenReady: "
                        + playWhenReady + "  state:" + playbackState + " position: "
                        + getCurrentPosition() + " videoPath: " + mVideoPath);
                if (getPlayer() == null) {
                    return;
                }
                isEnd = playbackState == Player.STATE_ENDED;
                if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                    if (playbackState == Player.STATE_READY) {
                        getVideoSurfaceView().setVisibility(VISIBLE);
                    } else { // Player.STATE_ENDED
                        toggleControllerButton(false);
                        if (mOnVideoStatusListener != null && touchable) {
                            // Reads the static player rather than getPlayer(), so the duration is
                            // that of whatever the shared player holds.
                            mOnVideoStatusListener.onPause((int) player.getDuration());
                        }
                    }
                    if (XhExoVideoPlayer.this.onVideoPreparedListener != null) {
                        XhExoVideoPlayer.this.onVideoPreparedListener.onVideoPrepared();
                        XhExoVideoPlayer.this.onVideoPreparedListener = null;
                    }
                }
            }
        }
    };

    public boolean isPlaying() {
        // Playing means READY with playWhenReady set; BUFFERING with playWhenReady set counts as
        // not playing.
        return getPlayer() != null && getPlayer().getPlaybackState() == Player.STATE_READY && getPlayer().getPlayWhenReady();
    }

    public boolean isPausing() {
        // An unbound view counts as pausing; && binds tighter than ||, so otherwise it needs READY
        // with playWhenReady cleared.
        return getPlayer() == null || !getPlayer().getPlayWhenReady() && getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    public boolean isEnd() {
        return getPlayer() != null && getPlayer().getPlaybackState() == Player.STATE_ENDED;
    }

    public boolean isReady() {
        return getPlayer() != null && getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    /**
     * checkPlayer must come before seekTo, because a rebind calls init, which prepares from
     * position 0 and would undo an earlier seek; speed and volume are reapplied because the shared
     * player may hold another view's values.
     */
    public void resume(int position) {
        setCurrentPosition(position);
        checkPlayer();
        player.seekTo(position);
        player.setPlayWhenReady(true);
        setSpeed(speed);
        setVolume(mVolume);
    }

    public boolean isPlayEnd() {
        // Uses the static player directly with no null check, unlike isEnd.
        return player.getPlaybackState() == Player.STATE_ENDED;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Does nothing when this view is unbound; if it is bound to an older player instance,
     * checkPlayer rebinds it first.
     */
    public void pause() {
        if (getPlayer() == null) {
            return;
        }
        checkPlayer();
        player.setPlayWhenReady(false);
        setSpeed(speed);
    }

    public void pause(int position) {
        setCurrentPosition(position);
        if (getPlayer() == null) {
            return;
        }
        checkPlayer();
        player.seekTo(position);
        player.setPlayWhenReady(false);
        setSpeed(speed);
    }

    /**
     * After an end, e.g. ended at 30000 ms, it seeks to 0 and plays from the start. If this view
     * was unbound, init restarts at 0, so it seeks back to the saved mCurrentPosition. The play
     * state is read after any rebind and then inverted, and onPlayerChangedByUser receives true
     * when it is about to start playback.
     */
    private void switchPlay() {
        if (!canPlay()) {
            return;
        }
        boolean playerWasNull = getPlayer() == null;
        checkPlayer();
        // 针对播放完成，切换播放的时候，直接重头播放。
        if (isEnd) {
            player.seekTo(0);
            setCurrentPosition(0);
        } else {
            if (playerWasNull) {
                player.seekTo(getCurrentPosition());
            }
        }
        boolean isPlaying = isPlaying();
        if (mOnPlayerChangeListener != null) {
            mOnPlayerChangeListener.onPlayerChangedByUser(!isPlaying);
        }
        player.setPlayWhenReady(!isPlaying);
        setVolume(mVolume);
        recordVideoAction(!isPlaying, getCurrentPosition());
    }

    public void setOnPlayerChangeListener(OnPlayerChangeListener listener) {
        this.mOnPlayerChangeListener = listener;
    }

    /**
     * Chains instead of replacing: setting A then B yields a listener that runs A then B; the
     * listener clears it after it fires, so a new chain starts afterwards.
     */
    public void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        if (this.onVideoPreparedListener != null) {
            final OnVideoPreparedListener previous = this.onVideoPreparedListener;
            this.onVideoPreparedListener = () -> {
                previous.onVideoPrepared();
                onVideoPreparedListener.onVideoPrepared();
            };
        } else {
            this.onVideoPreparedListener = onVideoPreparedListener;
        }
    }

    /**
     * Runs inline on the main thread and posts otherwise; init relies on the inline case to avoid
     * waiting on itself.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void setControllerVisible(boolean visible) {
        // Uses the controller container id, so it is meant for views with use_ui enabled.
        findViewById(R.id.fl_exo_controller).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
        this.mOnVideoStatusListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    public void setOnInteractStatusListener(OnInteractStatusListener listener) {
        this.mOnInteractStatusListener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean getTouchable() {
        return touchable;
    }

    /**
     * Casts the surface to TextureView, so the layout must use a texture surface; while the
     * texture is unavailable it falls back to a thumbnail decoded from mVideoPath.
     */
    public Bitmap getCurrentBitmap() {
        if (((TextureView) getVideoSurfaceView()).isAvailable()) {
            return ((TextureView) getVideoSurfaceView()).getBitmap();
        }
        return VideoUtils.INSTANCE.getThumbnail(mVideoPath, -1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Software canvases skip drawing children, so only hardware-accelerated drawing renders
        // the video and controller.
        if (!canvas.isHardwareAccelerated()) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Rebinds when this view has no player or holds a player other than the current shared one,
     * e.g. after another view called init or after releaseSinglePlayer.
     */
    private void checkPlayer() {
        if (getPlayer() == null || getPlayer() != player) {
            init(getContext(), mVideoPath);
        }
    }

    /**
     * A null argument unbinds: the position is saved, playback is paused and reported if it was
     * playing, and this view's listener is removed. A non-null argument makes this the bound view
     * and registers the listener on the shared player before the superclass attaches the player,
     * so ownership changes before state callbacks arrive.
     */
    @Override
    public void setPlayer(Player player) {
        isPreviousVideoPlaying = false;
        if (mOnPlayerChangeListener != null && player != null) {
            mOnPlayerChangeListener.onPlayerChanged();
        }
        // Despite the name, this is true when the argument is null, i.e. when unbinding.
        boolean isNewPlayer = player == null;
        if (isNewPlayer && getPlayer() != null) {
            setCurrentPosition((int) getPlayer().getCurrentPosition());
            if (isPlaying()) {
                isPreviousVideoPlaying = true;
                getPlayer().setPlayWhenReady(false);
                recordVideoAction(false, getCurrentPosition());
            }
            getPlayer().removeListener(listener);
        }
        // 先切换当前播放器再，修改播控显示。以及监听
        if (player != null) {
            bindCurrentPlayerView();
            setUpListeners();
        }
        // 在父类方法中，会切换Player.
        super.setPlayer(player);
        if (isPreviousVideoPlaying && player != null) {
            isPreviousVideoPlaying = false;
            getVideoSurfaceView().setVisibility(GONE);
        }
    }


    /**
     * 给外界的释放方法，各个场景由自己判断是否需要释放。
     * 内部只判断运行时的实例，与销毁时机。
     */
    public static void releaseSinglePlayer() {
        // Releases only when no instance is attached, so a view still on screen keeps the player;
        // the next init creates a fresh one.
        if (player != null && refsCount == 0) {
            player.release();
            player = null;
            speed = SPEED_DEFAULT;
        }
    }

    /**
     * Does nothing; the shared player is freed only through releaseSinglePlayer.
     */
    public void release() {
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    /**
     * Stores the speed for later resumes and pushes it only when it differs from the player's
     * current speed, e.g. current 1.0 and new 1.5 sets new parameters, while 1.5 again does
     * nothing.
     */
    public static void setSpeed(float speed) {
        XhExoVideoPlayer.speed = speed;
        if (player != null) {
            if (player.getPlaybackParameters() != null && speed != player.getPlaybackParameters().speed || player.getPlaybackParameters() == null && speed != 1f) {
                Log.d(TAG, "exo播放器速度改变: " + speed + " 之前速度: " + (player.getPlaybackParameters() == null ? "默认1" : player.getPlaybackParameters().speed));
                player.setPlaybackParameters(new PlaybackParameters(speed));
            }
        }
    }

    /**
     * Incremented on attach and decremented on detach of any instance.
     */
    private static int refsCount;

    /**
     * Volume is 0 to 1 and maps to bar progress, e.g. 0.35 gives 35; a volume of exactly 0 marks
     * both volume icons as selected to show mute.
     */
    public void setVolume(float volume) {
        this.mVolume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
        if (controller != null) {
            volumeBar.setProgress((int) (100 * volume));
            ivVolume.setSelected(volume == 0);
            ivSeekBarVolume.setSelected(volume == 0);
        }
    }

    public float getVolume() {
        // Returns the shared player's volume, which may have been set by another view, and 0 when
        // no player exists.
        return player != null ? player.getVolume() : 0f;
    }

    private void initViews() {
        // Inflated into this view; later findViewById calls on this view find the controller's
        // children.
        controller = LayoutInflater.from(getContext()).inflate(R.layout.exo_player_embedded_control_view, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(controller, params);
        if (controller == null) {
            return;
        }
        ivPlay = findViewById(R.id.iv_insert_video_play);
        ivPause = findViewById(R.id.iv_insert_video_pause);
        ivFullscreen = findViewById(R.id.iv_insert_video_fullscreen);
        ivVolume = findViewById(R.id.iv_insert_video_volume);
        seekBarWrapper = findViewById(R.id.seek_bar_wrapper_video_insert);
        volumeBar = findViewById(R.id.seek_bar_video_insert);
        ivSeekBarVolume = findViewById(R.id.iv_seek_bar_volume);
        ivPlay.setOnClickListener(v -> {
            switchPlay();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivPause.setOnClickListener(v -> {
            switchPlay();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Play and pause start disabled until a caller calls setPlayEnable(true).
        setPlayEnable(false);
        ivFullscreen.setOnClickListener(v -> {
            if (mOnInteractStatusListener != null) {
                mOnInteractStatusListener.onFullscreen(mVideoPath);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivVolume.setOnClickListener(v -> {
            showVolumeBar(true);
            // Cancels the pending auto-hide so the volume bar stays open while the user reaches
            // for it.
            mAutoHiddenHandler.removeCallbacksAndMessages(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change restarts the three-second hide timer.
                autoCloseController();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 70 becomes 0.7; the status listener hears about volume only when the
                // drag ends.
                float volume = seekBar.getProgress() / 100f;
                setVolume(volume);
                if (mOnVideoStatusListener != null) {
                    mOnVideoStatusListener.onVolumeChanged(volume);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        ShadowDrawable.setShadowDrawable(seekBarWrapper, -1, DisplayUtil.dp2px(getContext(), 4), Color.parseColor("#1E000000"), DisplayUtil.dp2px(getContext(), 3), 0, 0);
    }

    /**
     * Ignored while a fade runs; it also closes the volume bar. After a 200 ms fade-in the hide
     * timer is scheduled; after a fade-out autoCloseController schedules nothing because the
     * controller is invisible.
     */
    private void toggleController() {
        if (controller == null) {
            return;
        }
        if (mAnimatorUtils.isInAnimation()) {
            return;
        }
        boolean isVisible = controller.getVisibility() == View.VISIBLE;
        showVolumeBar(false);
        if (isVisible) {
            mAnimatorUtils.animateFadeOut(controller, 200, () -> {
                controller.setVisibility(View.INVISIBLE);
                autoCloseController();
            });
        } else {
            mAnimatorUtils.animateFadeIn(controller, 200, () -> {
                controller.setVisibility(View.VISIBLE);
                autoCloseController();
            });
        }
    }

    /**
     * Only reached when the controller exists; it replaces any pending hide with one three seconds
     * later.
     */
    private void autoCloseController() {
        mAutoHiddenHandler.removeCallbacksAndMessages(null);
        if (controller.getVisibility() == View.VISIBLE) {
            int closeWaitTime = 1000 * 3;
            mAutoHiddenHandler.postDelayed(this::toggleController, closeWaitTime);
        }
    }

    /**
     * The argument means playing: it shows the pause button while playing and the play button
     * otherwise.
     */
    private void toggleControllerButton(boolean isVisible) {
        if (controller == null) {
            return;
        }
        ivPlay.setVisibility(isVisible ? INVISIBLE : VISIBLE);
        ivPause.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * The volume bar takes the place of the fullscreen and volume icons, so exactly one of the two
     * groups is visible.
     */
    private void showVolumeBar(boolean show) {
        if (controller == null) {
            return;
        }
        ivFullscreen.setVisibility(show ? GONE : View.VISIBLE);
        ivVolume.setVisibility(show ? GONE : View.VISIBLE);
        seekBarWrapper.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFullscreenEnable(boolean enable) {
        if (controller == null) {
            return;
        }
        ivFullscreen.setEnabled(enable);
    }

    public void setVolumeEnable(boolean enable) {
        if (controller == null) {
            return;
        }
        ivVolume.setEnabled(enable);
    }

    public void setPlayEnable(boolean enable) {
        if (controller == null) {
            return;
        }
        ivPlay.setEnabled(enable);
        ivPause.setEnabled(enable);
    }
}
