/*
 * Declares the calls the student synchronous player view makes on its presenter. init binds a
 * SynchronousBean and the IPlayerController, resetData takes a new bean alone, and the status
 * calls take SynPlayerBean updates.
 */
package com.xh.stusynplayer.stu.presenter;

import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.synplayer.bean.SynPlayerBean;
import com.xh.player.presenter.IPlayerController;

/**
 * What the student's synchronous player screen (SynStuPlayerActivity) asks of its presenter.
 */
public interface ISynStuPlayerPresenter {
    void init(SynchronousBean bean, IPlayerController playerController);

    void resetData(SynchronousBean bean);

    void setPlayerSpeed(String speed);

    void receiveStatusInfo(SynPlayerBean bean);

    void liveAndPlayerStatus(SynPlayerBean bean, int currentProgress);

    void buryLeavingMsgEvent();

    void setControllerListener();

    void sendOnLineNotification();

    void onDestroy();
}
