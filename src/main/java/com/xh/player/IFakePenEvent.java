package com.xh.player;

/**
 * Told whether finger input is to be taken as pen input ("fake pen"), for views that treat the
 * stylus and the finger differently.
 */
public interface IFakePenEvent {

    /**
     * true means finger touches are treated as pen input; false means they are treated as finger
     * input.
     */
    void onFakePenChange(boolean fakePen);
}
