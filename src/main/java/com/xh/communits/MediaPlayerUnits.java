/*
 * Plays one audio file at a time through a single shared MediaPlayer and toggles by list position.
 * playVoice starts a new position, or stops the same position if it is playing, and reports
 * through IMediaPlayerPlayListener. After completion, error, stop or destroyVoice the player is
 * released and nulled, and oldPosition returns to -1. The next playVoice then creates a fresh
 * player.
 */
package com.xh.communits;

import android.media.MediaPlayer;

import com.xh.common.log.ZhLog;

public class MediaPlayerUnits {
    private static MediaPlayerUnits mediaPlayerUnits;

    public int getOldPosition() {
        return oldPosition;
    }

    private MediaPlayer mediaPlayer = null;
    private boolean keepTrue = false;

    /**
     * Position currently playing, or -1 when idle; getOldPosition reads it.
     */
    private int oldPosition = -1;

    public static synchronized MediaPlayerUnits getInstance() {
        if (mediaPlayerUnits == null) {
            synchronized (MediaPlayerUnits.class) {
                if (mediaPlayerUnits == null) {
                    mediaPlayerUnits = new MediaPlayerUnits();
                }
            }
        }
        return mediaPlayerUnits;
    }

    /**
     * Listeners are registered again on each call and capture this call's position and listener.
     * Example: when idle, position 3 starts playback and calls playNewMedia(-1). Position 5 then
     * resets the player, plays 5 and calls playNewMedia(3). Position 5 again while playing stops,
     * releases and calls callBackCompletion(-1, 5).
     */
    public void playVoice(String path, int position,IMediaPlayerPlayListener mediaPlayerPlayListener) {
        if (mediaPlayer==null) mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            ZhLog.log("播放失败");
            mediaPlayerPlayListener.callBackCompletion(-1,position);
            if (mediaPlayerIsNotNull()) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    keepTrue = false;
                    oldPosition = -1;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            ZhLog.log("播放完成");
            if (mediaPlayerIsNotNull()) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    keepTrue = false;
                    oldPosition = -1;
                    mediaPlayerPlayListener.callBackCompletion(-1,position);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // The same position while not playing does nothing.
            if (oldPosition == position) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    keepTrue = false;
                    oldPosition = -1;
                    mediaPlayerPlayListener.callBackCompletion(-1,position);
                }
            } else {
                // reset returns a used player to idle so setDataSource is allowed, and prepare
                // blocks until the file is ready.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                keepTrue = true;
                updateSeekBar(mediaPlayerPlayListener);
                // Passes the previous position before overwriting it, so the caller can clear the
                // earlier item.
                mediaPlayerPlayListener.playNewMedia(oldPosition);
                oldPosition = position;
            }
        }catch (Exception e){
            // Any failure in setup or start reports completion for this position and releases the
            // player.
            ZhLog.log("播放异常:"+e.getMessage());
            mediaPlayerPlayListener.callBackCompletion(-1,position);
            if (mediaPlayerIsNotNull()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                keepTrue = false;
                oldPosition = -1;
            }
        }
    }

    private void updateSeekBar(IMediaPlayerPlayListener mediaPlayerPlayListener) {
    }

    public interface IMediaPlayerPlayListener{
        void playNewMedia(int oldPosition);
        void callBackCompletion(int isPlaying,int position);
        void progressChange(int progressValue);
    }


    public boolean mediaPlayerIsNotNull() {
        return mediaPlayer!=null;
    }

    /**
     * Releases the player without calling any listener.
     */
    public void destroyVoice(){
        if (mediaPlayerIsNotNull()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            oldPosition = -1;
        }
    }
}
