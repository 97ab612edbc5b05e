package com.xh.common.dialog;

import android.content.Context;

/**
 * The frameless dialog of the voice-over (aside) recorder, with its own theme.
 */
public class AsideCustomDialog extends CustomDialog {

    /**
     * All behaviour comes from CustomDialog. Only the theme differs.
     */
    public AsideCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
