/*
 * Declares what a course player offers. A course is loaded from a path, then played, paused and
 * resumed. Volume, speed, zoom, scrolling and pen-mark display can be tuned, and listeners can be
 * registered for prepare, rendering, progress, gestures and status changes.
 */
package com.xh.player.presenter;

import com.alexvasilkov.gestures.GestureController;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.Map;

public interface IPlayerController {


    /**
     * 是否在渲染中
     */
    boolean isInRendering();

    void setPlayerType(PlayerManagerFactory.Type type);

    void initCourse(String coursePath);

    /**
     * Same as the one-argument form, with an extra randomFactor string passed alongside the path.
     */
    void initCourse(String coursePath, String randomFactor);

    void startPlayer();

    void startPlayer(int start);

    /**
     * Unlike the no-argument pausePlayer, this form takes the position to pause at.
     */
    void pausePlayer(int pausePosition);

    void pausePlayer();

    void resumePlayer();

    /**
     * 获取当前的渲染状态，已暂停还是已播放、已停止等等
     *
     * @return int
     */
    int getCurrentStatus();

    void setVolume(float volume);

    void setSpeed(float speed);

    void setHidePenMark(boolean hideMark);

    void setEnableZoom(boolean enable);

    void setScrollEnable(boolean enable);

    void setPptAllWaysFullScreen(boolean isAllWaysFullScreen);

    void setPlayerPrepareCallBack(IPlayerPrepareListener prepareCallBack);

    void setPlayerOnRenderingListener(IPlayerOnRenderingListener renderingListener);

    void setOnGestureListener(GestureController.OnGestureListener gestureListener);

    /**
     * 获取音频振幅
     *
     * @return ap文件的路径
     */
    String getAudioAmplitudeFile();

    /**
     * 当前播放器可以播放的时长
     *
     * @return 播放时长
     */
    int getDuration();

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener progressChangeCallBack);

    void setVideoUrlPathMap(Map<String, String> videoUrlPathMap);

    void setPlayStatusChangeListener(IPlayStatusChangeListener listener);

    /**
     * @return 当前打开课件的宽高
     */
    int[] getCourseWidthHeight();
}
