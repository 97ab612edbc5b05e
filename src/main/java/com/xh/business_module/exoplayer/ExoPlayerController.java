/*
 * Wraps an ExoPlayer instance behind IPlayerController. initCourse turns a path or URL into a
 * media source of the type inferred from the URI, then prepares the player. The play, pause and
 * seek methods toggle playWhenReady and seek. Player callbacks come back through two inner
 * listeners, which track preparation, close the rendering signal opened by the seeking start and
 * pause calls, record the video size, and forward completion and errors. A handler polls the
 * playback position every 30 ms and reports changes to the progress listener. setUseOkHttp only
 * takes effect for calls to initCourse made after it, and release stops the polling and frees the
 * player.
 */
package com.xh.business_module.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.alexvasilkov.gestures.GestureController;
import com.xh.android.exoplayer2.C;
import com.xh.android.exoplayer2.ExoPlaybackException;
import com.xh.android.exoplayer2.Format;
import com.xh.android.exoplayer2.PlaybackParameters;
import com.xh.android.exoplayer2.Player;
import com.xh.android.exoplayer2.SimpleExoPlayer;
import com.xh.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.xh.android.exoplayer2.source.MediaSource;
import com.xh.android.exoplayer2.source.ProgressiveMediaSource;
import com.xh.android.exoplayer2.source.TrackGroup;
import com.xh.android.exoplayer2.source.TrackGroupArray;
import com.xh.android.exoplayer2.source.dash.DashMediaSource;
import com.xh.android.exoplayer2.source.hls.HlsMediaSource;
import com.xh.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.xh.android.exoplayer2.trackselection.TrackSelectionArray;
import com.xh.android.exoplayer2.upstream.DataSource;
import com.xh.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.xh.android.exoplayer2.upstream.FileDataSource;
import com.xh.android.exoplayer2.util.Log;
import com.xh.android.exoplayer2.util.Util;
import com.xh.android.exoplayer2.video.VideoListener;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.okhttp.HttpEventListener;

import frame.utils.FileUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class ExoPlayerController implements IPlayerController {

    private final String TAG = "ExoPlayerController";

    /**
     * Used by the player builder, the user-agent helper and both DefaultDataSourceFactory
     * instances.
     */
    private Context mContext;
    //加载状态 1 准备中 2 准备完成
    private final static int PREPARE_NULL = 0;
    private final static int PREPARING_STATE = 1;
    /**
     * mPrepareState becomes PREPARING_STATE in initCourse and PREPARED_STATE at the next
     * STATE_READY; nothing in this class moves it back to PREPARE_NULL.
     */
    private final static int PREPARED_STATE = 2;
    //更新进度

    private static final int MSG_UPDATE_PROGRESS = 16;

    /**
     * 进度更新的时间间隔（毫秒）
     */
    static final int intervalTime = 30;


    //加载状态
    private int mPrepareState = PREPARE_NULL;
    /**
     * Set through setPlayerPrepareCallBack and fired from the video size callback rather than from
     * STATE_READY, so it runs again on every size change.
     */
    IPlayerPrepareListener mIPlayerPrepareListener;
    /**
     * Gets position changes from the polling handler, and onPlayComplete when playback ends while
     * playWhenReady is true.
     */
    IPlayerProgressChangeListener mPlayerProgressChangeListener;
    IPlayerOnRenderingListener mIPlayerOnRenderingListener;
    private IErrorListener mErrorListener;

    /**
     * Speed and volume travel together in one PlaybackParameters object, so setSpeed and setVolume
     * each rebuild it with the other's last stored value, and neither resets the other.
     */
    private float currentSpeed = 1.0f;
    private float currentVolume = 1.0f;

    /**
     * 原始大小
     */
    int[] widthAndHeight = new int[2];
    /**
     * Only read when a media source is built, so changing it after initCourse has no effect until
     * initCourse runs again.
     */
    private boolean mUseOkHttp = false;

    /**
     * Called after notifyOnError for every error that onPlayerError receives.
     */
    public interface IErrorListener {
        void onError();
    }

    public ExoPlayerController setUseOkHttp(boolean useOkHttp) {
        mUseOkHttp = useOkHttp;
        return this;
    }

    PlayerVideoListener mPlayerVideoListener;
    PlayerEventListener mPlayerEventListener;
    private SimpleExoPlayer mPlayer;
    private MediaSource mMediaSource;
    /**
     * 用于进度更新和消息处理
     */
    private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick first clears all pending messages, so only one 30 ms chain of ticks is
            // ever queued, however the first tick was sent.
            if (msg.what == MSG_UPDATE_PROGRESS) {
                mProgressHandler.removeCallbacksAndMessages(null);
                // Position in milliseconds, narrowed from long to int.
                currentProgress = (int) mPlayer.getCurrentPosition();

                // Only changes are reported: while paused at 5000 ms, each tick reads 5000 again
                // and the listener stays silent; once playback reaches 5030, the listener gets
                // 5030.
                if (currentProgress != lastProgress) {
                    if (mPlayerProgressChangeListener != null) {
                        mPlayerProgressChangeListener.onProgressChange(currentProgress);
                    }
                    lastProgress = currentProgress;
                }
                mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, intervalTime);
            }
            return true;
        }
    });
    /**
     * Its looper runs no ticks, because a Handler built without a Looper binds to the thread that
     * constructs the controller; this thread only sends the first tick from onLooperPrepared.
     */
    HandlerThread handlerThread;
    int lastProgress;
    int currentProgress;
    /**
     * True between a seeking start or pause call and the next STATE_READY, which sends
     * onStopRending and clears it.
     */
    boolean startRendering = false;

    public ExoPlayerController(Context context) {
        this.mContext = context;
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayerEventListener = new PlayerEventListener();
        mPlayerVideoListener = new PlayerVideoListener();
        // Both listeners are attached before any source is prepared, so no size or state event
        // from initCourse is missed.
        mPlayer.addVideoListener(mPlayerVideoListener);
        mPlayer.addListener(mPlayerEventListener);
        Log.d(TAG, "init");
        handlerThread = new HandlerThread(TAG) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                Log.d(TAG, "onLooperPrepared gg");
                // Polling starts as soon as this looper is ready, before any media is prepared;
                // mPlayer already exists because it is built earlier in the constructor.
                mProgressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        };
        handlerThread.start();
    }


    /**
     * Writes into widthAndHeight in place, ignoring rotation, pixel ratio and zoom, so any caller
     * holding the array from getCourseWidthHeight sees the new size.
     */
    protected void notifyOnVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio, float zoom) {
        widthAndHeight[0] = width;
        widthAndHeight[1] = height;
    }

    /**
     * Empty hook, called from onPlayerError with the error type and the cause message; subclasses
     * may override it.
     */
    protected void notifyOnError(int type, String message) {
    }

    protected void notifyOnPrepared() {
        if (mIPlayerPrepareListener != null) {
            mIPlayerPrepareListener.onPrepareComplete();
        }
    }

    public void setSurface(Surface surface) {
        mPlayer.setVideoSurface(surface);
    }

    @Override
    public void initCourse(String filePath) {
        // A plain path parses to a URI with no scheme, which DefaultDataSource treats as a local
        // file; http URLs keep their scheme.
        Uri uri = Uri.parse(filePath);
        // The extension is null, so the content type is inferred from the URI path alone.
        mMediaSource = createMediaSource(uri, null);
        mUrl = uri.toString();
        // The state is marked before prepare so that the STATE_READY that follows can move it to
        // PREPARED_STATE.
        mPrepareState = PREPARING_STATE;
        mPlayer.prepare(mMediaSource);
        HLog.d(TAG, "initCourse: mUseOkHttp=" + mUseOkHttp + ", path=" + filePath + ", FileSize=" + FileUtil.getFileSize(filePath));
    }

    @Override
    public void initCourse(String filePath, String extension) {
    }

    /**
     * Each call registers another player listener, and earlier ones stay registered, so two calls
     * report every loading change twice; the Function's return value is ignored.
     */
    public void setLoadingChangeListener(Function<Boolean, Void> listener) {
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                HLog.d(TAG, "onLoadingChanged: isLoading=" + isLoading);
                listener.apply(isLoading);
            }
        });
    }

    private MediaSource createMediaSource(Uri uri, String extension) {
        // For example, a path ending in .m3u8 gives TYPE_HLS, .mpd gives TYPE_DASH, and an .mp4
        // falls to TYPE_OTHER and a progressive source; an unlisted type throws out of initCourse
        // before prepare runs.
        int type = Util.inferContentType(uri, extension);
        // Rebuilt for each source, so with mUseOkHttp set, every initCourse creates a new
        // OkHttpClient and connection pool.
        DataSource.Factory mediaDataSourceFactory = buildDataSourceFactory();
        HLog.d(TAG, "createMediaSource: uri = " + uri + ", type = " + type + "， extension = " + extension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory() {
        DefaultDataSourceFactory dataSourceFactory;
        String userAgent = Util.getUserAgent(mContext, TAG);
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands other
        // schemes, such as http, to the wrapped factory chosen here.
        if (mUseOkHttp) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.eventListenerFactory(HttpEventListener.FACTORY);//监听接口数据请求
            //使用连接池增加复用率
            //注意，若不设置 ConnectionPool，okhttp 默认会创建一个
            builder.connectionPool(new ConnectionPool(5, 2, TimeUnit.MINUTES));
            // Up to 5 idle connections are kept for 2 minutes each.
            DataSource.Factory okHttpDataSourceFactory = new OkHttpDataSourceFactory(builder.build(), userAgent);
            dataSourceFactory = new DefaultDataSourceFactory(mContext, okHttpDataSourceFactory);
        } else {
            DataSource.Factory fileDataSourceFactory = new FileDataSource.Factory();
            dataSourceFactory = new DefaultDataSourceFactory(mContext, fileDataSourceFactory);
        }
        return dataSourceFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrlPathMap) {
    }


    /**
     * String form of the URI last passed to initCourse.
     */
    protected String mUrl;

    @Override
    public void startPlayer() {
        // Once playback has ended, seeking to 0 makes the play call restart from the beginning
        // instead of staying at the end.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mPlayer.seekTo(0);
        }
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void startPlayer(int msec) {
        // Opens a rendering span. If the player already sits at msec, the span closes at once and
        // the flag is cleared; otherwise onPlayerStateChanged closes it at the next STATE_READY
        // after the seek.
        if (null != mIPlayerOnRenderingListener) {
            startRendering = true;
            mIPlayerOnRenderingListener.onStartRending();
            if (mPlayer.getCurrentPosition() == msec) {
                startRendering = false;
                mIPlayerOnRenderingListener.onStopRending();
            }
        }
        mPlayer.seekTo(msec);
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pausePlayer() {
        mPlayer.setPlayWhenReady(false);
    }

    /**
     * Same rendering signal as startPlayer(int), but the player stays paused at msec after the
     * seek.
     */
    @Override
    public void pausePlayer(int msec) {
        Log.d(TAG, "current: " + mPlayer.getCurrentPosition() + "msec: " + msec);
        if (null != mIPlayerOnRenderingListener) {
            startRendering = true;
            mIPlayerOnRenderingListener.onStartRending();
            if (mPlayer.getCurrentPosition() == msec) {
                startRendering = false;
                mIPlayerOnRenderingListener.onStopRending();
            }
        }
        mPlayer.seekTo(msec);
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void resumePlayer() {
        // As in startPlayer(), resuming after the end starts again from 0.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mPlayer.seekTo(0);
        }
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void setSpeed(float v) {
        this.currentSpeed = v;
        // Pitch stays at 1.0, and the stored volume fills the third argument.
        PlaybackParameters parameters = new PlaybackParameters(currentSpeed, 1.0f, currentVolume);
        mPlayer.setPlaybackParameters(parameters);
    }

    @Override
    public int getDuration() {
        // Duration in milliseconds, narrowed from long to int.
        return (int) mPlayer.getDuration();
    }

    @Override
    public void setPlayerType(PlayerManagerFactory.Type type) {

    }

    @Override
    public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
        mIPlayerPrepareListener = listener;
    }

    @Override
    public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
        mPlayerProgressChangeListener = listener;
    }

    @Override
    public void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener) {
        mIPlayerOnRenderingListener = listener;

    }

    @Override
    public void setPlayStatusChangeListener(IPlayStatusChangeListener listener) {
    }

    @Override
    public String getAudioAmplitudeFile() {
        return "";
    }

    @Override
    public int getCurrentStatus() {
        // Returns 0 whenever playWhenReady is set, even while buffering or ended, and 1 otherwise;
        // the playback state is not consulted.
        boolean playWhen = mPlayer.getPlayWhenReady();
        return playWhen ? 0 : 1;
    }

    @Override
    public boolean isInRendering() {
        return false;
    }

    @Override
    public int[] getCourseWidthHeight() {
        // Returns the array the video listener writes into, not a copy; it holds {0, 0} until the
        // first video size event.
        return widthAndHeight;
    }

    @Override
    public void setVolume(float volume) {
        // Volume is pinned at 1 when either RoleJudgmentHelper check returns true, and the
        // requested value is then ignored; the current speed is reapplied either way.
        currentVolume = RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp() ? 1f : volume;
        PlaybackParameters parameters = new PlaybackParameters(currentSpeed, 1.0f, currentVolume);
        mPlayer.setPlaybackParameters(parameters);
    }

    @Override
    public void setHidePenMark(boolean hideV) {

    }

    @Override
    public void setEnableZoom(boolean enable) {

    }

    @Override
    public void setScrollEnable(boolean enabled) {

    }

    @Override
    public void setPptAllWaysFullScreen(boolean enable) {

    }

    @Override
    public void setOnGestureListener(GestureController.OnGestureListener listener) {

    }

    /**
     * Milliseconds as a long, unlike the int from getDuration.
     */
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void release() {
        if (mPlayer != null) {
            Log.d(TAG, " release ");
            // Pending ticks are removed before the player is released, so no queued tick reads the
            // position from a released player.
            mProgressHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            mPlayer.release();
        }
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Logs every format in every track group through LogUtils.e, one line per track.
            int len = trackGroups.length;
            for (int i = 0; i < len; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                int tgLen = trackGroup.length;
                for (int ti = 0; ti < tgLen; ti++) {
                    LogUtils.e("onTracksChanged format=" + Format.toLogString(trackGroup.getFormat(ti)));
                }
            }

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);
            switch (playbackState) {
                // STATE_IDLE and STATE_BUFFERING need no action here.
                case Player.STATE_IDLE://1 //表示ExoPlayer未准备好立即播放。
                    break;
                case Player.STATE_BUFFERING: // 2 /表示播放器正在加载媒体,或者缓冲更多媒体，之后将准备好播放。
                    break;
                case Player.STATE_READY: // 3 表示ExoPlayer可以立即进行播放。这意味着，如果playWhenReady = true,则播放，如果playWhenReady = false,不播放。
                    // Only the first READY after initCourse changes the state; READY events after
                    // later seeks leave PREPARED_STATE as it is.
                    if (mPrepareState == PREPARING_STATE) {
                        mPrepareState = PREPARED_STATE;
                    }

                    // Closes the rendering span that startPlayer(int) or pausePlayer(int) opened,
                    // once the player is ready at the seeked position.
                    if (startRendering) {
                        if (null != mIPlayerOnRenderingListener) {
                            mIPlayerOnRenderingListener.onStopRending();
                        }
                        startRendering = false;
                    }
                    break;
                case Player.STATE_ENDED:  //4 表示整个播放实例播放完成。
                    // An end reached while playWhenReady is false, such as after pausePlayer(int)
                    // seeks to the end, does not report completion.
                    if (mPlayerProgressChangeListener != null && playWhenReady) {
                        mPlayerProgressChangeListener.onPlayComplete();
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            HLog.d(TAG, "onPlayerError: error=" + error);
            // The cause message is logged only when it is non-null, but it is passed to
            // notifyOnError either way.
            if (error.getCause().getMessage() != null) {
                HLog.d(TAG, "onPlayerError: errorMsg=" + error.getCause().getMessage());
            }
            notifyOnError(error.type, error.getCause().getMessage());
            if (null != mErrorListener) {
                mErrorListener.onError();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Log.d(TAG, "onIsPlayingChanged isPlaying=" + isPlaying);
        }
    }

    private class PlayerVideoListener implements VideoListener {

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d(TAG, "width:" + width + "height:" + height);
            notifyOnVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio, 1f);
            // Prepare-complete is reported here, on each video size change, rather than when the
            // player first reaches STATE_READY.
            notifyOnPrepared();
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
        }

        @Override
        public void onRenderedFirstFrame() { }
    }

    /**
     * Only one error listener is held; a later call replaces the earlier one.
     */
    public void setErrorListener(IErrorListener listener) {
        mErrorListener = listener;

    }
}
