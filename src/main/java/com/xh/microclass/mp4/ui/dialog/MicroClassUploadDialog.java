/*
 * Puts a MicroClassLayout in a fixed-size dialog that is shown at the hosting activity's next
 * focus change rather than at once. toShow registers the focus listener, which shows the dialog
 * and then unregisters itself. Every dismissal clears the layout first.
 */
package com.xh.microclass.mp4.ui.dialog;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.microclass.mp4.ui.layout.MicroClassLayout;

/**
 * @description 微课上传面板
 */
public class MicroClassUploadDialog extends BaseDialog {

    // 页面焦点变化时显示弹窗，并移除该监听
    private BaseActivity.OnActivityFocusListener mActivityFocusListener = (activity, hasFocus) -> {
        show();
        removeFocusListener(activity);
    };
    private MicroClassLayout mMicroClassLayout;

    public MicroClassUploadDialog(BaseActivity activity) {
        super(activity);
        mMicroClassLayout = new MicroClassLayout(activity);
        mMicroClassLayout.setOnMicroClassUploadLayoutListener(this::dismiss);
        setContentView(mMicroClassLayout.getContentView());
        setContentSize((int) activity.getResources().getDimension(R.dimen.dp_600)
                , (int) activity.getResources().getDimension(R.dimen.dp_500));
    }

    /**
     * Showing waits for a focus change. The listener then removes itself, so later focus changes
     * do not show the dialog again.
     */
    public void toShow(BaseActivity activity) {
        activity.addOnActivityFocusListener(mActivityFocusListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

    @Override
    public void dismiss() {
        // Runs on every close, including when the layout asks to close through the callback set in
        // the constructor.
        mMicroClassLayout.clearAll();
        super.dismiss();
    }

}
