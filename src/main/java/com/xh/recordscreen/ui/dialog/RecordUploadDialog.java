/*
 * Places RecordUploadLayout's view in a BaseDialog sized from dimension resources, and shows it
 * only once the activity reports a focus change after toShow. The layout's listener dismisses the
 * dialog, and dismiss then calls the layout's clearAll.
 */
package com.xh.recordscreen.ui.dialog;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.recordscreen.ui.layout.RecordUploadLayout;

public class RecordUploadDialog extends BaseDialog {
    private RecordUploadLayout mRecordUploadLayout;

    public RecordUploadDialog(BaseActivity activity) {
        super(activity);

        mRecordUploadLayout = new RecordUploadLayout(activity);
        mRecordUploadLayout.setOnRecordUploadLayoutListener(this::dismiss);

        setContentView(mRecordUploadLayout.getContentView());
        // getDimension returns pixels as a float; the casts truncate toward zero.
        setContentSize((int) activity.getResources().getDimension(R.dimen.dp_600), (int) activity.getResources().getDimension(R.dimen.dp_500));
    }

    public void toShow(BaseActivity activity) {
        activity.addOnActivityFocusListener(mActivityFocusListener);
    }

    /**
     * Shows on the first focus callback regardless of hasFocus, then unregisters itself.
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
        mRecordUploadLayout.clearAll();
    }
}
