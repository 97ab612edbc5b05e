package com.xh.answersheet.student.ui.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when the student's answer card or its preview asks to close: root is the view it was added
 * to, view the card itself.
 */
public interface OnHideListener {
    /**
     * The interface removes nothing itself. What happens to root and view is up to the
     * implementation.
     */
    void onHide(ViewGroup root, View view);
}
