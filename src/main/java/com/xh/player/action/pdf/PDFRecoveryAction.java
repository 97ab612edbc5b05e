package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The last undone handwriting step on the PDF redone. The line: action, time.
 */
public class PDFRecoveryAction extends BaseAction {

    @Override
    public void serialize(StringBuilder sb) {
        // No fields follow action and time; the line names no page.
        appendFields(sb);
    }
}
