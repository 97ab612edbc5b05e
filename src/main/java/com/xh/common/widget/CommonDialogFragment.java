package com.xh.common.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the small dialogs: setFullScreen (called before onCreate) gives a dialog without title
 * or frame.
 */
public class CommonDialogFragment extends DialogFragment {
    private boolean mFullScreen;

    /**
     * Takes effect only when called before the fragment's onCreate, e.g. before show().
     */
    public void setFullScreen() {
        mFullScreen = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFullScreen) {
            // setStyle has to run before the dialog is created, which onCreate comes ahead of.
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        }
    }
}
