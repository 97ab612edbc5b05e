/*
 * A centered reminder dialog fragment with no header, built from a fixed layout. Back press and
 * outside touches do not close it. It dismisses itself when the message event with key
 * student_close_fragmentdialog arrives. On every dismissal it calls the optional listener, so the
 * caller learns when it has closed.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;

/**
 * Function:  新任务提示弹窗
 */

public class CloudBeanDownloadingDialog extends BaseDialogFragment {

    private static final String TAG = "CloudBeanDownloadingDialog";

    /**
     * Optional; when it is null, dismissal calls nothing.
     */
    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        if (key.equals("student_close_fragmentdialog")) {
            // The state-loss variant lets the message close the dialog even after the host has
            // saved its state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return com.xh.business_module.R.layout.layout_cloud_bean_new_task_dialog;
    }

    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        mImageView = (ImageView) generateFindViewById(com.xh.business_module.R.id.btn_remind_new_task_go);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelEnable() {
        // With cancel and touch-outside both off, the dialog stays up until code dismisses it,
        // such as the message event above.
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    /**
     * Left empty, so network changes do not affect the dialog.
     */
    @Override
    protected void netWorkChange(boolean networkState, int netWorkType) {

    }


    private ImageView mImageView;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first; the listener then fires for each dismissal, including the
        // message-driven one.
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.dialogDismiss();
        }
    }

    /**
     * Implemented by callers that need to act after the dialog closes; set through
     * setOnDismissListener.
     */
    public interface OnDismissListener {
        void dialogDismiss();
    }
}
