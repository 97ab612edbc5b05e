package com.xh.player.audio;

/**
 * Makes the audio player of the .cwp player: AudioTrackPlayerManager decodes the AMR track itself
 * and plays it through AudioTrack (speed through Sonic, amplitude per frame); MediaPlayerManager
 * hands the file to android.media.MediaPlayer. AUDIO_TRACK unless setType chose otherwise.
 */
public class PlayerManagerFactory {

    public enum Type {
        AUDIO_TRACK,
        MEDIA_PLAYER
    }

    /**
     * Default when setType is never called or only with null.
     */
    private Type type = Type.AUDIO_TRACK;

    /**
     * A null type keeps the current one.
     */
    public void setType(Type type) {
        if (type != null) {
            this.type = type;
        }
    }

    /**
     * A new manager on every call; the type in force at the call decides which, so setType only
     * affects later calls.
     */
    public IPlayerManager create() {
        if (type == Type.MEDIA_PLAYER) {
            return new MediaPlayerManager();
        }
        return new AudioTrackPlayerManager();
    }
}
