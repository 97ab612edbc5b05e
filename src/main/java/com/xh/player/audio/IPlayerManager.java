package com.xh.player.audio;

/**
 * Plays the audio of a courseware recording or a narration: load a file, start, pause, seek and
 * release, with progress reported in ms while playing and, where the player decodes the frames
 * itself, a volume level per frame.
 */
public interface IPlayerManager {

    /**
     * Told the position (ms) while playing, and once at the end.
     */
    interface PlayProgressCallBack {
        void onProgressChange(int progress);

        /**
         * Called once at the end, apart from the progress values.
         */
        void onCourseAudioPlayCompleted();
    }

    /**
     * Told the volume level of each decoded audio frame.
     */
    interface FrameVolumeCallBack {
        void onVolumeCallback(int volume);
    }

    void setSpeed(float playSpeed);

    float getSpeed();

    void setCallBack(PlayProgressCallBack callBack);

    void setFrameVolumeCallback(FrameVolumeCallBack callBack);

    void setVolume(float volume);

    /**
     * A frame of samples decoded from an AMR file; players that decode themselves play it.
     */
    void onDecodeAmrFrame(short[] samples);

    /**
     * The decoder has reached the end of the file.
     */
    void onDecodeComplete();

    /**
     * Loads the file and leaves the player paused at its start.
     */
    void initMediaPlayer(String audioCachePath);

    /**
     * initMediaPlayer leaves the player paused, so this call is what starts playback.
     */
    void startMediaPlayer();

    void pauseMediaPlayer();

    void releaseMediaPlayer();

    /**
     * progress is in ms, the unit onProgressChange reports, so a reported value can be passed back
     * as is.
     */
    void seekToProgress(int progress);

    int getDuration();

    int getCurrentPosition();
}
