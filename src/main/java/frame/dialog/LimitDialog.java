/*
 * Confirms creation of a scrawl task tied to a given task id, with a time limit the user picks
 * from a popup list. Tapping the limit view opens the popup, which writes the chosen entry back
 * into that view. On confirm the dialog dismisses and notifies the inherited listener. It then
 * converts the shown limit text with Utils.getSelected and passes it, with the constructor's
 * flags, to CommonTaskCreateManager.createScrawlTask.
 */
package frame.dialog;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.Utils;

import java.util.Arrays;

public class LimitDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvLimit;
    private String relationTaskId;
    private boolean isNeedSendSocketMsg;
    private final boolean fromPrepareDeskTop;
    private PopupWindowManager mPopupWindowManager;

    public LimitDialog(BaseActivity baseActivity, String taskOid, boolean isSendSocketMsg, boolean fromPrepare) {
        super(baseActivity);
        this.relationTaskId = taskOid;
        this.isNeedSendSocketMsg = isSendSocketMsg;
        this.fromPrepareDeskTop = fromPrepare;
        setContentView(R.layout.limit_dialog);
        // Views are bound once in the constructor; clicks on the limit view go to this dialog's
        // onClick.
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvLimit = findViewById(R.id.tv_scrawl_topic_limit_time);
        tvLimit.setOnClickListener(LimitDialog.this);
    }

    @Override
    public void show() {
        super.show();
        // The cancel and confirm listeners are set on each show, replacing earlier ones.
        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            // The limit is read from the view's current text, so the entry the popup last wrote
            // there is the one used.
            String limitText = tvLimit.getText().toString().trim();
            int limitTime = Utils.getSelected(limitText);
            // 创建涂写任务
            CommonTaskCreateManager.getInstance().createScrawlTask(relationTaskId, isNeedSendSocketMsg, limitTime, fromPrepareDeskTop);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onClick(View v) {
        // Only the limit view is handled here; the popup gets the entries of R.array.time_array
        // along with the view's current text.
        if (v.getId() == R.id.tv_scrawl_topic_limit_time) {
            // 涂写时间
            String time = tvLimit.getText().toString().trim();
            showPopupDialog(tvLimit, R.array.time_array, time);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The popup manager is created on first use and then reused; its item listener is replaced on
     * each call.
     */
    private void showPopupDialog(TextView textView, int resource, String serverTitleData) {
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(textView, Arrays.asList(getContext().getResources().getStringArray(resource)),
                serverTitleData);
        // The view stays in the selected state while the popup is open, and is cleared on a pick
        // or on dismissal.
        textView.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String title) {
                textView.setText(title);
                textView.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                //弹框消失
                textView.setSelected(false);
            }
        });
    }
}
