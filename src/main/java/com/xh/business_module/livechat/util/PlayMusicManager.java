/*
 * Plays one of four bundled asset audio clips through a single MediaPlayer that is created on
 * first use and then reused. startPlayMusic and playDing turn a clip code into an asset path and
 * open it as an AssetFileDescriptor, then playMusic resets the player and starts it; the class
 * clips loop and the ding plays once. isFirstPlay decides whether restartMusic starts a clip or
 * resumes the current player. needRelease, set by playDing, makes the completion listener release
 * the player. destroyVoice stops and drops the player, so the next play builds a new one.
 */
package com.xh.business_module.livechat.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;

/**
 * @description 音频播放类
 */
public class PlayMusicManager {
    private static final String TAG = PlayMusicManager.class.getSimpleName();
    /**
     * Clip codes taken by startPlayMusic; getAssetsMusic maps any other value to the BEFORE_CLASS
     * clip.
     */
    private static final int BEFORE_CLASS = 1;
    private static final int CLASS_ING = 2;
    private static final int AFTER_CLASS = 3;
    private static final int DING_VOICE = 4;//断开声音
    private Context mContext;
    private MediaPlayer mediaPlayer;
    /**
     * Stays true only until the first play call or destroyVoice; while true, restartMusic starts a
     * new clip instead of resuming.
     */
    private boolean isFirstPlay;//是否第一次播放音频
    /**
     * Set only by playDing and read in the completion listener.
     */
    private boolean needRelease;

    public PlayMusicManager(Context context) {
        mContext = context;
        isFirstPlay = true;
    }

    /**
     * 获取音频资源
     */
    private String getAssetsMusic(int music) {
        String filePath;
        // Paths are relative to the assets folder; for example startPlayMusic(7) falls to default
        // and plays audio/before.m4a.
        switch (music) {
            case BEFORE_CLASS:
                filePath = "audio" + File.separator + "before.m4a";
                break;
            case CLASS_ING:
                filePath = "audio" + File.separator + "classing.m4a";
                break;
            case AFTER_CLASS:
                filePath = "audio" + File.separator + "after.m4a";
                break;
            case DING_VOICE:
                filePath = "audio" + File.separator + "exit_link.mp3";
                break;
            default:
                filePath = "audio" + File.separator + "before.m4a";
        }
        return filePath;
    }

    /**
     * 打开音频资源
     */
    private AssetFileDescriptor openFile(String filePath) {
        // On IOException this stays null, and playMusic then logs and returns without touching the
        // player.
        AssetFileDescriptor fileDescriptor = null;
        XHLog.d(TAG, "音频文件为： " + filePath);
        try {
            fileDescriptor = mContext.getAssets().openFd(filePath);
        } catch (IOException e) {
            XHLog.d(TAG, "音频出错!");
            e.printStackTrace();
        }
        return fileDescriptor;
    }

    private void playMusic(AssetFileDescriptor afd, boolean isLoop) {
        if (null == afd) {
            XHLog.d(TAG, "音频资源出错!");
            return;
        }
        // Created on first use and kept across clips; destroyVoice nulls it, so the next call
        // creates a fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            XHLog.d(TAG, "开始播放用音频");
            // reset puts a reused player back to idle, which setDataSource requires even when
            // another clip is still playing.
            mediaPlayer.reset();
            mediaPlayer.setLooping(isLoop);
            // Offset and length select only this clip's bytes within the asset file descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Looping clips do not reach completion, so in practice this fires after the
                    // one-shot ding.
                    if (needRelease) {
                        destroyVoice();
                    }
                }
            });
            // prepare blocks until the clip is ready; any failure here or earlier is caught and
            // only logged.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d(TAG, "播放异常！");
        }
    }

    /**
     * 启动音频播放
     */
    public void startPlayMusic(int music) {
        // Cleared before the asset is opened, so restartMusic resumes rather than restarts even
        // when opening fails.
        isFirstPlay = false;
        String url = getAssetsMusic(music);
        // getAssetsMusic always returns a non-empty path, so this check always passes.
        if (url != null && !"".equals(url)) {
            AssetFileDescriptor afd = openFile(url);
            playMusic(afd, true);
        }
    }

    public void playDing() {
        isFirstPlay = false;
        needRelease = true;
        String url = getAssetsMusic(DING_VOICE);
        if (url != null && !"".equals(url)) {
            AssetFileDescriptor afd = openFile(url);
            playMusic(afd, false);
        }
    }

    /**
     * 重新播放音频
     */
    public void restartMusic(int music) {
        // After the first play the music argument is ignored: only an existing paused player is
        // resumed, and nothing happens once destroyVoice has nulled it.
        if (isFirstPlay) {
            startPlayMusic(music);
        } else {
            if (null != mediaPlayer) {
                try {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 暂停播放音频
     */
    public void pauseMusic() {
        if (null != mediaPlayer) {
            try {
                // Pauses only when playing, so repeated calls are harmless; player exceptions are
                // swallowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean mediaPlayerIsNotNull() {
        return mediaPlayer != null;
    }

    /**
     * 释放音频资源
     */
    public void destroyVoice() {
        // Also cleared here, so restartMusic after a release does not start a new clip.
        isFirstPlay = false;
        XHLog.d(TAG, " destroyVoice 释放资源!");
        if (mediaPlayerIsNotNull()) {
            XHLog.d(TAG, " destroyVoice mediaPlayer.release()!");
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes mediaPlayerIsNotNull false and lets playMusic build a new
            // player.
            mediaPlayer = null;
        }
    }
}
