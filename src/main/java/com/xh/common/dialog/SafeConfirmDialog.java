/*
 * Defers showing: toShow only registers a focus listener on the activity, and the next focus
 * callback shows the dialog and unregisters, whatever the value of hasFocus.
 */
package com.xh.common.dialog;

import com.xh.common.base.BaseActivity;

public class SafeConfirmDialog extends ConfirmDialog {
    private BaseActivity.OnActivityFocusListener mActivityFocusListener = new BaseActivity.OnActivityFocusListener() {
        @Override
        public void onFocus(BaseActivity obj, boolean hasFocus) {
            SafeConfirmDialog.this.show();
            removeFocusListener(obj);
        }
    };

    public SafeConfirmDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void toShow() {
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }
}
