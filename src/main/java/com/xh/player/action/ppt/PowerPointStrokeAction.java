package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseStrokeAction;

/**
 * Strokes drawn on a slide (free or non-standard canvas). The line: action, time, stroke, ppt index.
 */
public class PowerPointStrokeAction extends BaseStrokeAction implements PowerPointAction {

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
        // The ppt index comes after the stroke token, unlike the clear, undo and redo lines, where
        // it is the only field.
        appendFields(sb, strokeToken(), getPptIndex());
    }
}
