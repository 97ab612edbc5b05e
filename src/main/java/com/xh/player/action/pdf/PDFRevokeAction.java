package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The last handwriting step on the PDF undone. The line: action, time.
 */
public class PDFRevokeAction extends BaseAction {

    @Override
    public void serialize(StringBuilder sb) {
        // No fields follow action and time, so the undo is not tied to a page.
        appendFields(sb);
    }
}
