/*
 * Dialog fragment for picking a time limit. The limit is chosen in a popup list, loaded from a
 * string-array resource and anchored on a text view. On confirm, the observer receives the chosen
 * duration in milliseconds; on cancel, it receives onCancel, and both buttons dismiss the dialog.
 * Back-press and outside-touch cancelling are turned off. The message
 * "student_close_fragmentdialog" also closes it. Every dismissal is forwarded to an optional
 * OnDismissListener.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class PermissionOpenTimeDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PublishCloudBeanDialog";
    private PublishCloudBeanObserver mPublishCloudBeanObserver;


    private TextView timeLimitTv;

    private PopupWindowManager mPopupWindowManager;
    /**
     * Blocks a second popup while one is open, and is cleared by the popup's dismiss callback.
     */
    private boolean isShowDialog = false;

    private OnDismissListener mOnDismissListener;

    /**
     * Read only in initView, so hideCoverDataTip takes effect only if it is called before the view
     * is built.
     */
    private boolean coverTipsVisible = true;

    public void setPublishCloudBeanObserver(PublishCloudBeanObserver publishCloudBeanObserver) {
        this.mPublishCloudBeanObserver = publishCloudBeanObserver;
    }

    public void hideCoverDataTip() {
        coverTipsVisible = false;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }


    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_open_time_layout;
    }

    @Override
    public void onMsgEvent(String msgId, Object obj) {
        super.onMsgEvent(msgId, obj);
        if (msgId.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        View cancelTv = generateFindViewById(R.id.tv_cloud_bean_send_homework_cancel);
        View confirmTv = generateFindViewById(R.id.tv_cloud_bean_send_homework_confirm);
        timeLimitTv = (TextView) generateFindViewById(R.id.tv_cloud_bean_limit_time_spinner);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        timeLimitTv.setOnClickListener(this);

        // Hides or shows the tip view according to coverTipsVisible.
        generateFindViewById(R.id.tv_cloud_bean_send_homework_tip).setVisibility(coverTipsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getDialogWidth() {
        return DensityUtil.dp2px(328.0F);
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void netWorkChange(boolean hasInternet, int netType) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cloud_bean_send_homework_cancel) {
            // On cancel, the dialog is dismissed before the observer is told.
            dismissAllowingStateLoss();
            if (mPublishCloudBeanObserver != null) {
                mPublishCloudBeanObserver.onCancel();
            }
        } else if (v.getId() == R.id.tv_cloud_bean_send_homework_confirm) {
            if (mPublishCloudBeanObserver != null) {
                long selectedTimeMillis;
                // The number that Utils.getSelected parses from the shown text counts as minutes
                // when the text ends in 分钟, otherwise as days. For example, if it yields 30 for a
                // minutes entry, the result is 1800 s, or 1,800,000 ms.
                String lastSelectedLimit = timeLimitTv.getText().toString().trim();
                int selected = Utils.getSelected(lastSelectedLimit);
                selected = lastSelectedLimit.endsWith("分钟") ? selected * 60 : selected * 60 * 60 * 24;
                selectedTimeMillis = selected * 1000L;
                mPublishCloudBeanObserver.onConfirmClick(selectedTimeMillis);
            }
            // Dismisses after notifying the observer, and also when no observer is set.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cloud_bean_limit_time_spinner) {
            String lastSelectedLimit = timeLimitTv.getText().toString().trim();
            showPopupDialog(timeLimitTv, getLimitData(R.array.permission_time_array), lastSelectedLimit);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The popup manager is created once and reused. The anchor stays selected while the popup is
     * open, and the listener is replaced on each opening.
     */
    private void showPopupDialog(final TextView anchor, List<String> limitDatas, String lastSelectedLimit) {
        if (isShowDialog) return;
        isShowDialog = true;
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(anchor, limitDatas, lastSelectedLimit);
        anchor.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String limit) {
                // The chosen text is written to the anchor, which the confirm branch later parses.
                anchor.setText(limit);
                anchor.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                isShowDialog = false;
                anchor.setSelected(false);
            }
        });
    }

    public List<String> getLimitData(int arrayId) {
        String[] thirdKnowledges = getContext().getResources().getStringArray(arrayId);
        return Arrays.asList(thirdKnowledges);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every dismissal, including the buttons and the close message.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.dialogDismiss();
        }
    }

    public interface OnDismissListener {
        void dialogDismiss();
    }

    public interface PublishCloudBeanObserver {
        void onCancel();

        void onConfirmClick(long periodTime);
    }
}
