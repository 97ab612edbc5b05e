/*
 * Wraps a SoundStreamAudioPlayer so callers can load a file with a set tempo and pitch, control
 * playback, and receive progress in this class's units. initMediaPlayer builds the player; once it
 * reports prepared, a progress listener is attached and the player is run on a fresh thread,
 * replacing any earlier one. The other controls act on whichever player was built last. The
 * callback set through setCallBack is read on each progress event, so it can be set before or
 * after loading.
 */
package com.xh.comm;

import android.util.Log;

import com.xh.comm.player.OnProgressChangedListener;
import com.xh.comm.player.PreparedListener;
import com.xh.comm.player.SoundStreamAudioPlayer;
import com.xh.player.audio.IPlayerManager;

import java.io.IOException;

public class AudioPlayerManager {
    private SoundStreamAudioPlayer player;
    private float tempo = 1.0f; //速度
    private float pitchSemi = 1.0f; //音调
    /**
     * Thread running the current player; the prepared callback interrupts it and starts a new one.
     */
    Thread playThread;

    IPlayerManager.PlayProgressCallBack progressListener;

    public void initMediaPlayer(String npath) {
        try {
            // If the constructor throws IOException, the assignment never happens and player keeps
            // any earlier instance.
            player = new SoundStreamAudioPlayer(0, npath, tempo, pitchSemi, null, new PreparedListener() {
                @Override
                public void onPrepared(long l) {
                    player.setOnProgressChangedListener(new OnProgressChangedListener() {
                        @Override
                        public void onProgressChanged(int i, double v, long l) {
                            if (player == null) return;
                            if (progressListener == null) return;
                            // The player's times are divided by 1000 here, matching seekToProgress
                            // multiplying by 1000; for example 2,500,000 becomes 2500.
                            progressListener.onProgressChange((int) (l / 1000));
                            // Completion is reported only when the second value equals exactly
                            // 1.0, in addition to the progress update above.
                            if (v == 1.0) {
                                progressListener.onCourseAudioPlayCompleted();
                            }
                        }

                        @Override
                        public void onTrackEnd(int i) {
                            Log.d("AudioPlayerManager", "onTrackEnd=" + i);
                        }

                        @Override
                        public void onExceptionThrown(String s) {
                            Log.d("AudioPlayerManager", "onExceptionThrown=" + s);
                        }
                    });


                    SoundStreamAudioPlayer aplayer = player;
                    // Interrupts the thread of an earlier load before starting another.
                    if (playThread != null) {
                        playThread.interrupt();
                        playThread = null;
                    }
                    if (progressListener != null){
                        progressListener.onProgressChange(0);
                    }
                    playThread = new Thread(player);
                    playThread.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startMediaPlayer() {
        if (player != null){
            player.start();
        }
    }

    public void pauseMediaPlayer() {
        if (player != null && !player.isPaused())
            player.pause();
    }

    public boolean isPlaying() {
        if (player != null){
            return player.isPlaying();
        }
        return false;
    }

    public void stop() {
        try {
            if (player != null)
                player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseMediaPlayer() {
        player.release();
    }

    public void onDecodeComplete() {

    }

    public void onDecodeAmrFrame(short[] pcmAmrBuffer) {
    }

    public void setVolume(float volume) {
    }

    public void setSpeed(float speed) {
        // Requires initMediaPlayer to have built a player first.
        player.setRate(speed);
    }

    public void seekToProgress(int msec) {
        player.seekTo(msec * 1000L);
    }

    public void setCallBack(IPlayerManager.PlayProgressCallBack listener) {
        progressListener = listener;
    }

    public int getDuration() {
        return (int) (player.getDuration()/1000);
    }

    public int getCurrentPosition() {
        //获取播放的时间
        return (int) (player.getPlayedDuration()/1000);
    }
}
