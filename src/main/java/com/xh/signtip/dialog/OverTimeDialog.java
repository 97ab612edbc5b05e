/*
 * Shows a fixed-size dialog with a remaining-time number that the user cannot cancel, and lets a
 * caller react to taps anywhere on its content. The constructor inflates the layout, sizes it and
 * looks up both text views. refreshTime and setOnClickListener therefore work only on an instance
 * whose constructor has finished.
 */
package com.xh.signtip.dialog;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.BaseDialog;
import com.xh.signtip.SignConfig;

/**
 * @Description： 课时结束提示
 */
public class OverTimeDialog extends BaseDialog {

    private static final String TAG = "OverTimeDialog";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private int width;
    private int height;

    private TextView tvTime;
    private TextView tvTip;
    private View mContentView;

    public OverTimeDialog(BaseActivity context) {
        super(context);
        // Width and height come from the same dimension resource, so the dialog is always square.
        width = (int) context.getResources().getDimension(R.dimen.dp_196);
        height = (int) context.getResources().getDimension(R.dimen.dp_196);
        mContentView = LayoutInflater.from(context).inflate(R.layout.sign_over_class_dialog, null);
        setContentView(mContentView);
        setContentSize(width, height);
        // Cancelling is switched off, so closing the dialog is left to the code that shows it.
        setCancelable(false);
        setBackAble(false);
        findView();
        // This must run after findView, because tvTip is null until then. Only the tip text
        // changes here; the time view keeps its layout default.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            tvTip.setText("进入下课");
        }
    }

    private void findView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }


    public void refreshTime(long time) {
        Log.d(TAG, "refreshTime: setTime: " + time + " this: " + OverTimeDialog.this);
        // Negative values are clamped, so -3 displays "0". The value is shown as a raw number,
        // with no minute formatting.
        if (time < 0) {
            time = 0;
        }
        tvTime.setText(String.valueOf(time));
    }

    /**
     * The listener is set on the inflated root view, so a tap anywhere in the content triggers it.
     * A later call replaces the earlier listener.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mContentView.setOnClickListener(onClickListener);
    }

}
