/*
 * Declares the teacher quick-choice operations: lifecycle calls, add and remove pairs for the
 * state and view-status listeners, requests to start, close, force-close and show, statistics
 * checks, sync setup and an automatic start. It fixes no order of calls.
 */
package com.xh.business_module.arouter;

/**
 * The teacher's quick-choice tool as the module bridge offers it.
 */
public interface IQuickChoiceTeaManager {

    void init();

    void clear();

    void clearAll();

    void setSyncType(int syncType, String syncInfo);

    void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener);

    void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener);

    void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener);

    void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener);

    void requestToStart();

    void requestToClose();

    void requestForceToClose(boolean forceClose);

    void requestToShow();

    void checkStatisticShow(String openClassId);

    void clearStatistic();

    void autoRequestToStart(boolean autoPre, String pathKey, String title);
}
