/*
 * Hosts a RecordBackTipLayout in a BaseDialog sized in pixels from the dp_600 and dp_500 dimension
 * resources. Showing waits for the activity's next focus callback after toShow. The layout's
 * dismiss callback closes the dialog, and dismiss also makes the layout drop its view-model
 * listeners.
 */
package com.xh.recordscreen.ui.dialog;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.recordscreen.ui.layout.RecordBackTipLayout;

public class RecordBackUploadDialog extends BaseDialog {
    private RecordBackTipLayout mRecordBackTipLayout;

    public RecordBackUploadDialog(BaseActivity activity) {
        super(activity);

        mRecordBackTipLayout = new RecordBackTipLayout(activity);
        mRecordBackTipLayout.setOnRecordUploadLayoutListener(this::dismiss);

        setContentView(mRecordBackTipLayout.getContentView());
        setContentSize((int) activity.getResources().getDimension(R.dimen.dp_600), (int) activity.getResources().getDimension(R.dimen.dp_500));
    }

    /**
     * Only registers the focus listener; the dialog appears when the activity next reports a focus
     * change.
     */
    public void toShow(BaseActivity activity) {
        activity.addOnActivityFocusListener(mActivityFocusListener);
    }

    /**
     * Shows on the first callback whatever hasFocus is, then unregisters itself, so one toShow
     * gives one show.
     */
    private BaseActivity.OnActivityFocusListener mActivityFocusListener = (activity, hasFocus) -> {
        show();
        removeFocusListener(activity);
    };

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mRecordBackTipLayout.clearAll();
    }
}
