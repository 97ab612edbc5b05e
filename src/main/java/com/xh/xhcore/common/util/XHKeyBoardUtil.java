/*
 * Shows or hides the soft keyboard for a view through the context's InputMethodManager; a null
 * view or context makes either call do nothing.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class XHKeyBoardUtil {
    public static void openKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // The view takes focus before the keyboard is requested for it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void closeKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding is done by the view's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
