/*
 * Contract that the student sync player screen implements, so a presenter can push the video map,
 * speed, sync state, seek-bar data and progress, and leaving-message state.
 */
package com.xh.stusynplayer.stu.ui;

import java.util.Map;

public interface ISynStuPlayerView {

    void setVideoUrlPathMap(Map<String,String>videoUrlPathMap);

    void setLeavingMsgStatus(boolean isOpen,int msgNum);

    void setSpeed(float speed);

    void setStartSyn(boolean startSyn);

    void setSeekBarInfo(int playDuration);

    void updatePlayerProgress(int position);

    void finishSyn();

    void setArea();

    void playComplete();

    void enableLeavingView();

    void unEnableLeavingView();

}
