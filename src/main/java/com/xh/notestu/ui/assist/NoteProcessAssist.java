package com.xh.notestu.ui.assist;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * Shows the shared progress dialog while the notebook loads or saves pages, and hides it when the
 * work ends or the notebook closes. Only the notebook's own show is hidden again.
 */
public class NoteProcessAssist {
    private boolean isShowing;

    public void showProgress() {
        if (!isShowing) {
            isShowing = true;
            CommonDialogHelper.getInstance().showProgress();
        }
    }

    public void hideProgress() {
        if (isShowing) {
            isShowing = false;
            CommonDialogHelper.getInstance().hideProgress();
        }
    }
}
