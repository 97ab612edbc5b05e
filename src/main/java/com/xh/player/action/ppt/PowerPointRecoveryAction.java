package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * The last undone handwriting step on a slide redone. The line: action, time, ppt index.
 */
public class PowerPointRecoveryAction extends BaseAction implements PowerPointAction {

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
        // Only the slide index follows action and time; it alone picks the slide.
        appendFields(sb, getPptIndex());
    }
}
