package com.xh.player.action.ppt;

/**
 * An action of a PowerPoint courseware, tied to the slide it happened on.
 */
public interface PowerPointAction {

    /**
     * Index of the slide the action happened on; every slide action writes it into its line.
     */
    int getPptIndex();

    void setPptIndex(int index);
}
