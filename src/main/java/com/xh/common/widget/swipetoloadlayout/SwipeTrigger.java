package com.xh.common.widget.swipetoloadlayout;

/**
 * The stages a refresh header or load-more footer goes through.
 */
public interface SwipeTrigger {
    void onPrepare();

    /**
     * y is the pull distance; the other two flags say whether the action has completed and whether
     * it was started without a drag.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
