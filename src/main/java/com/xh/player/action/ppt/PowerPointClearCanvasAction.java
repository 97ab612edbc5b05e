package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * The handwriting of a slide cleared. The line: action, time, ppt index.
 */
public class PowerPointClearCanvasAction extends BaseAction implements PowerPointAction {

    private int pptIndex;

    @Override
    public int getPptIndex() {
        return pptIndex;
    }

    @Override
    public void setPptIndex(int pptIndex) {
        this.pptIndex = pptIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Only the slide index follows action and time; it alone picks the slide to clear.
        appendFields(sb, getPptIndex());
    }
}
