package com.xh.business_module.synchronous.synplayer.bean;

/**
 * Data of the synced player messages: playback speed (618), play / pause (618001) and progress
 * (618002). Each message fills only its own field.
 */
public class SpeedBean {
    /**
     * Playback rate factor; read only from a speed (618) message.
     */
    private float speed;
    private boolean play;
    /**
     * Filled by a 618002 message; 0 in the other messages.
     */
    private int progress;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
