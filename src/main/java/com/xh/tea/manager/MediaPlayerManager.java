/*
 * Plays one audio file through a single Android MediaPlayer and reports progress, completion and
 * errors to a PreviewObserver. Callers set the path, call initPlayer to build and prepare a fresh
 * player, then call startPlayer with a start offset. startPlayer launches a single-thread executor
 * running SendPlayProgress, which polls the position about every 16 ms while mIsRunning is set and
 * the player is playing. pausePlayer and stopPlay clear mIsRunning and shut that executor down;
 * stopPlay also releases the player, so initPlayer must run again before the next start. Most
 * player access is guarded by playingStatusLock, which the completion callback and the progress
 * loop also take.
 */
package com.xh.tea.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;

import frame.utils.FileUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频播放管理类，采用MediaPlayer
 */
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MediaPlayerManager";
    /**
     * Nanoseconds per millisecond, used to turn System.nanoTime differences into milliseconds.
     */
    private static final int MIC_PARAM = 1000000;
    /**
     * Target gap in milliseconds between two progress callbacks.
     */
    private static final int SPACE_TIME = 16;

    private SendPlayProgress mSendPlayProgressRunnable = new SendPlayProgress();
    private MediaPlayer mMediaPlayer;
    private ExecutorService mExecutorService;
    //所需播放的音频的地址
    private String playAudioPath;
    //锁住播放的状态
    private final Object playingStatusLock = new Object();
    //播放状态监听
    private PreviewObserver mPreviewObserver;
    /**
     * Loop flag for SendPlayProgress. startPlayer sets it; pause, stop or an exception in the loop
     * clears it. The loop also exits by itself once the player stops playing.
     */
    private boolean mIsRunning;

    /**
     * 播放监听
     */
    public interface PreviewObserver {
        /**
         * 播放进度改变的时候回调
         * @param audioPath 音频文件路径
         * @param progress 当前播放位置（毫秒）
         * @param percent 当前播放的百分比进度
         */
        void onPreviewDataChanged(String audioPath,int progress,float percent);

        /**
         * 播放音频结束的时候回调
         * @param audioPath 音频文件路径
         */
        void onPreviewComplete(String audioPath);

        /**
         * 播放出错停止的时候回调
         * @param audioPath 音频文件路径
         */
        void onStopByError(String audioPath);
    }

    /**
     * Only stores the path and observer; no MediaPlayer exists until initPlayer runs.
     */
    public MediaPlayerManager(String audioFilePath, PreviewObserver mPreviewObserver){
        HLog.d(TAG,"MediaPlayerManager: 初始化设置 playAudioPath="+audioFilePath);
        this.playAudioPath = audioFilePath;
        this.mPreviewObserver=mPreviewObserver;
    }

    /**
     * The new path is used only by the next initPlayer and by later observer callbacks; an already
     * prepared player keeps its old data source.
     */
    public void setAudioPath(String audioFilePath){
        HLog.d(TAG,"setAudioPath: 中途设置 playAudioPath="+playAudioPath);
        this.playAudioPath = audioFilePath;
    }

    public void initPlayer() {
        synchronized (playingStatusLock) {
            // Releases any earlier player first, so at most one MediaPlayer is held at a time.
            stopPlay();
            mMediaPlayer = new MediaPlayer();
            //播放时不保持屏幕常亮
            mMediaPlayer.setScreenOnWhilePlaying(false);
            //播放完毕的监听
            mMediaPlayer.setOnCompletionListener(this);
            //播放错误的监听
            mMediaPlayer.setOnErrorListener(this);
            //设置音频流类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            HLog.d(TAG, "initPlayer playAudioPath = " + playAudioPath);

            // If the file is missing, or setDataSource or prepare throws, the new player is left
            // unprepared.
            if (FileUtil.isFileExist(playAudioPath)) {
                try {
                    mMediaPlayer.setDataSource(playAudioPath);
                    mMediaPlayer.prepare();
                    //设置是否循环播放
                    mMediaPlayer.setLooping(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Not synchronized itself; most callers already hold playingStatusLock. The finally block
     * releases the player and sets the field to null even when stop or reset throws on a player
     * that was never prepared. Later calls then see null.
     */
    public void stopPlay() {
        if (mMediaPlayer == null) return;
        try {
            mIsRunning = false;
            if (mExecutorService != null) {
                // shutdownNow interrupts the progress thread, and the cleared flag makes its loop
                // exit.
                mExecutorService.shutdownNow();
            }
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (mMediaPlayer != null) {
                //释放mediaplayer
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * time is the start position in milliseconds passed to seekTo. If initPlayer has not run, or
     * stopPlay already released the player, the null field raises a NullPointerException. That
     * exception is handled the same way as an illegal player state.
     */
    public void startPlayer(int time) {
        //有锁，每次只能播放或停止一个音频
        synchronized (playingStatusLock) {
            try {
                mMediaPlayer.seekTo(time);
                mMediaPlayer.start();
                mMediaPlayer.setVolume(1, 1);
                //开启单线程池
                mExecutorService = Executors.newSingleThreadExecutor();
                mIsRunning = true;
                mExecutorService.execute(mSendPlayProgressRunnable);
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
                HLog.d(TAG, "startPlayer: 播放失败="+e.getMessage());

                stopPlay();
                // The error is delivered on the main thread, after the player has already been
                // released.
                ViewHandler.runOnMain(() -> {
                    if (mPreviewObserver != null) {
                        mPreviewObserver.onStopByError(playAudioPath);
                    }
                });
            }
        }
    }

    /**
     * Keeps the player and its position; a later startPlayer seeks to its argument and starts a
     * new polling thread.
     */
    public void pausePlayer() {
        //mediaplayer不为空但可能已经被释放掉了，调用mediaplayer的状态判断会抛出异常，捕获即可
        synchronized (playingStatusLock) {
            if(mMediaPlayer!=null) {
                try {
                    mIsRunning = false;
                    if (mExecutorService != null) {
                        mExecutorService.shutdownNow();
                    }
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    stopPlay();
                }
            }
        }
    }

    /**
     * 播放完成后，回调
     * 通知播放完成，并将播放位置重置到开头，为了下次播放准备
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (playingStatusLock) {
            if (mPreviewObserver != null) {
                // Sends one final update with percent fixed at 1 before the completion callback.
                // The rewind to 0 below happens only when an observer is set.
                mPreviewObserver.onPreviewDataChanged(playAudioPath, getCurrentMediaPlayerProgress(), 1f);
                mPreviewObserver.onPreviewComplete(playAudioPath);
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                }
            }
        }
    }

    /**
     * Returns the position in milliseconds, or 0 when there is no player or the call throws. The
     * lock is re-entrant, so callers that already hold it can use this method.
     */
    public int getCurrentMediaPlayerProgress() {
        try {
            synchronized (playingStatusLock) {
                if (mMediaPlayer != null)
                    return mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getMediaPlayerDuration(){
        synchronized (playingStatusLock) {
            if (mMediaPlayer == null) {
                return 0;
            }
            // Returns 0 when no player exists.
            return mMediaPlayer.getDuration();
        }
    }

    /**
     * MediaPlayer 提供的错误回调
     * 返回false时系统会自动调用OnCompletionListener，
     * 返回true表示错误已处理，系统不再调用OnCompletionListener
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        HLog.d(TAG,"onError: what="+what+" extra="+extra);
        // Releases the player before the observer hears of the error.
        stopPlay();
        ViewHandler.runOnMain(() -> {
            if (mPreviewObserver != null) {
                mPreviewObserver.onStopByError(playAudioPath);
            }
        });

        return false;
    }

    /**
     * Has an effect only while playing; startPlayer also resets the volume to full on every start.
     */
    public void setVolume(boolean mute) {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mute) {
                    mMediaPlayer.setVolume(0, 0);
                } else {
                    mMediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changePlayerSpeed(float speed) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // Setting playback params on a paused player can start playback, so the pause call
                // keeps it paused with the new speed.
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Only drops the observer; the player is not released here, so stopPlay is still needed.
     */
    public void release(){
        //释放引用
        mPreviewObserver =null;
    }

    /**
     * Runs on the executor thread. It calls the observer on that thread while holding
     * playingStatusLock, not on the main thread.
     */
    private class SendPlayProgress implements Runnable {
        @Override
        public void run() {
            while (mIsRunning) {
                try {
                    long start = System.nanoTime();
                    synchronized (playingStatusLock) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            int progress = getCurrentMediaPlayerProgress();
                            // Fraction of the track played, e.g. 15000 ms of a 60000 ms track
                            // gives 0.25.
                            float progress_ = (float) (mMediaPlayer.getCurrentPosition()) / mMediaPlayer.getDuration();
                            mPreviewObserver.onPreviewDataChanged(playAudioPath, progress, progress_);
                        } else {
                            return;
                        }
                    }
                    // Sleeps for the rest of the 16 ms slot. For example, 3,000,000 ns of work is
                    // 3 ms, so the thread sleeps 13 ms; work of 16 ms or more gives no sleep.
                    int sleepSpace = (int) (SPACE_TIME - (System.nanoTime() - start) / MIC_PARAM);
                    if (sleepSpace > 0) {
                        SystemClock.sleep(sleepSpace);
                    }
                } catch (Exception e) {
                    // Any exception, including the interrupt from shutdownNow, ends polling for
                    // good.
                    mIsRunning = false;
                    if (mExecutorService != null) {
                        mExecutorService.shutdownNow();
                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
