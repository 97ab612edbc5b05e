/*
 * Shows a modal prompt about a new task with a single image button. Pressing it broadcasts the
 * watch-new-task message, closes the dialog and then calls the optional confirm observer. A close
 * message sent from elsewhere also closes it. Every dismissal, whether from the button or the
 * message, notifies the optional dismiss listener.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

public class RemindNewTaskDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private static final String TAG = "RemindNewTaskDialog";
    
    private ImageView mImageView;
    
    /**
     * Both callbacks are optional and set by the caller before showing; a null one is simply
     * skipped.
     */
    private RemindNewTaskObserver mRemindNewTaskObserver;
    private OnDismissListener mOnDismissListener;
    
    public void setRemindNewTaskObserver(RemindNewTaskObserver remindNewTaskObserver) {
        mRemindNewTaskObserver = remindNewTaskObserver;
    }
    
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_remind_new_task_dialog;
    }
    
    @Override
    public void onMsgEvent(String act, Object obj) {
        super.onMsgEvent(act, obj);
        // Lets other screens close this prompt by broadcasting the close action.
        if (act.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }
    
    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        mImageView = (ImageView) generateFindViewById(R.id.btn_remind_new_task_go);
        mImageView.setOnClickListener(this);
    }
    
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
    
    /**
     * With outside touches and back press both disabled, the button or the close message are the
     * only ways out.
     */
    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }
    
    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }
    
    @Override
    public void onClick(View v) {
        // The broadcast goes out before the dialog is closed, and the confirm observer runs after
        // the close request.
        if (v == mImageView) {
            ContextMessage.sendMsg("action_stu_click_watch_new_task_button", "");
            dismissAllowingStateLoss();
            if (mRemindNewTaskObserver != null) {
                mRemindNewTaskObserver.onConfirmClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }
    
    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netType) {
    
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, so a caller that needs to know the prompt is gone should
        // use this listener rather than the confirm observer.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.dialogDismiss();
        }
    }

    public interface RemindNewTaskObserver {
        void onConfirmClick();
    }

    public interface OnDismissListener {
        void dialogDismiss();
    }
}
