/*
 * Adds calls that report speed, play state and progress to the pad.
 */
package com.xh.stusynplayer.stu.presenter;

public interface ISynSimplePlayerPresenter extends ISynStuPlayerPresenter {
    void sendSpeedToPad(float speed);

    void sendStateToPad(boolean isPlaying);

    void sendProgressToPad(int progress);
}
