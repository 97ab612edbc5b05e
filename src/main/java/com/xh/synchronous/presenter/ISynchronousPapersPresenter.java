package com.xh.synchronous.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * The teacher's sync classroom: starts (0) or stops (any other value) the sync of a task.
 */
public interface ISynchronousPapersPresenter extends IBasePresenter {
    /**
     * Nothing is returned, and the outcome reaches the view later.
     */
    void setSynState(int stopSyn, String taskId);
}
