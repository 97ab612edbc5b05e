package com.xh.microrecord.lisener;

/**
 * What the PowerPoint page (through its JavaScript bridge) reports while a micro lecture is
 * recorded; MicroRecordModel turns each call into a PowerPoint action.
 */
public interface PowerPointJsListener {

    void onSendCurrentTimeLine(int pageIndex, int step, int effectType, boolean isShowEffect, long effectDuration);

    void onSendFullScreen(boolean isFullScreen);

    void onSendMediaTimeLineExactly(int currentSlideIndex, int mediaHashCode, double duration, int type,
                                    long effectDuration, int mediaActionType);
}
