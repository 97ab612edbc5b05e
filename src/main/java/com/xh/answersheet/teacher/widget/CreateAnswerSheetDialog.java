/*
 * Shows a fixed-width dialog that cannot be cancelled, in which the user adds up to four question
 * sections, each with its own count picker, and reports the chosen counts through a callback.
 * onCreate inflates the layout, then initView wires the clicks and initData sets every picker to 1
 * within 1 to 50. Tapping a section's add label swaps that label for its picker and enables
 * submit. submitData reads only the visible pickers, dismisses the dialog and passes the four
 * counts to the callback, with 0 for any section never added.
 */
package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.SelectNumberView;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

public class CreateAnswerSheetDialog extends CustomDialog implements View.OnClickListener {

    public CreateAnswerSheetDialog(Context context) {
        super(context);
    }

    private SelectNumberView svSelect, svGap, svJudge, svSimple;
    private TextView tvAddSelect, tvAddGap, tvAddJudge, tvAddSimple;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated from the current foreground activity rather than the dialog's own
        // context, and its width is fixed at 420 dp converted to pixels.
        View view = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_answer_sheet_create, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = Utils.getPixelsFromDp(420);
        view.setLayoutParams(layoutParams);
        // Back press and outside taps are both disabled, so the dialog closes only through the
        // cancel or submit labels.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView(view);
        initData();
    }

    /**
     * The submit label is looked up here but given no click listener, so it stays inert until
     * canSubmit runs after the first section is added.
     */
    private void initView(View view) {
        svSelect = view.findViewById(R.id.sv_select);
        tvAddSelect = view.findViewById(R.id.tv_add_select);
        tvAddSelect.setOnClickListener(this::onClick);
        svGap = view.findViewById(R.id.sv_gap);
        tvAddGap = view.findViewById(R.id.tv_add_gap);
        tvAddGap.setOnClickListener(this::onClick);
        svJudge = view.findViewById(R.id.sv_judge);
        tvAddJudge = view.findViewById(R.id.tv_add_judge);
        tvAddJudge.setOnClickListener(this::onClick);
        svSimple = view.findViewById(R.id.sv_simple);
        tvAddSimple = view.findViewById(R.id.tv_add_simple);
        tvAddSimple.setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        submit = view.findViewById(R.id.tv_submit);
    }

    /**
     * Each of the four pickers starts at 1, with bounds 1 to 50 and a step of 1 both ways, so a
     * section that has been shown never defaults to zero questions.
     */
    private void initData(){
        svSelect.setNumber(1);
        svSelect.setMinNumber(1);
        svSelect.setMaxNumber(50);
        svSelect.setPlusStep(1);
        svSelect.setMinusStep(1);
        svGap.setNumber(1);
        svGap.setMinNumber(1);
        svGap.setMaxNumber(50);
        svGap.setPlusStep(1);
        svGap.setMinusStep(1);
        svJudge.setNumber(1);
        svJudge.setMinNumber(1);
        svJudge.setMaxNumber(50);
        svJudge.setPlusStep(1);
        svJudge.setMinusStep(1);
        svSimple.setNumber(1);
        svSimple.setMinNumber(1);
        svSimple.setMaxNumber(50);
        svSimple.setPlusStep(1);
        svSimple.setMinusStep(1);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are swallowed before any branch runs, but the analytics hook still
        // records them; every branch below also ends with the same tracking call.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int i = view.getId();
        // Adding a section works one way only: the add label is hidden and its picker shown, and
        // nothing in this class hides a picker again.
        if (i == R.id.tv_add_select) {
            tvAddSelect.setVisibility(View.GONE);
            svSelect.setVisibility(View.VISIBLE);
            canSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else if (i == R.id.tv_add_gap) {
            tvAddGap.setVisibility(View.GONE);
            svGap.setVisibility(View.VISIBLE);
            canSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else if (i == R.id.tv_add_judge) {
            tvAddJudge.setVisibility(View.GONE);
            svJudge.setVisibility(View.VISIBLE);
            canSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else if (i == R.id.tv_add_simple) {
            tvAddSimple.setVisibility(View.GONE);
            svSimple.setVisibility(View.VISIBLE);
            canSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else if (i == R.id.tv_cancel) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else if (i == R.id.tv_submit) {
            submitData();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Attaches the click listener to submit and recolors it to mark it active. Later adds call
     * this again and just set the same listener and color once more.
     */
    private void canSubmit(){
        if (submit != null){
            submit.setOnClickListener(this::onClick);
            submit.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(), R.color.comm_btn_menu_text_color));
        }
    }

    private void submitData(){
        // Counts start at 0, so hidden sections report none. Each visible picker must hold text;
        // an empty one shows the "count cannot be empty" toast and returns without dismissing.
        // Example: with select set to 5 and judge set to 3 added, the callback gets onSubmit(5, 0,
        // 3, 0).
        int selectCount = 0, gapCount = 0, judgeCount = 0, simpleCount = 0;
        try {
            if (svSelect != null && svSelect.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(svSelect.getNumber())) {
                    ToastUtils.showLong("输入数量不能为空！");
                    return;
                }
                selectCount = Integer.parseInt(svSelect.getNumber());
            }
            if (svGap != null && svGap.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(svGap.getNumber())) {
                    ToastUtils.showLong("输入数量不能为空！");
                    return;
                }
                gapCount = Integer.parseInt(svGap.getNumber());
            }
            if (svJudge != null && svJudge.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(svJudge.getNumber())) {
                    ToastUtils.showLong("输入数量不能为空！");
                    return;
                }
                judgeCount = Integer.parseInt(svJudge.getNumber());
            }
            if (svSimple != null && svSimple.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(svSimple.getNumber())) {
                    ToastUtils.showLong("输入数量不能为空！");
                    return;
                }
                simpleCount = Integer.parseInt(svSimple.getNumber());
            }
        }catch (Exception e){
            e.printStackTrace();
            HLog.d("xhhyj","保存数据出错，msg:" + e.getMessage());
        }
        // The dialog is dismissed before the callback runs; when no callback is set, the counts go
        // nowhere.
        dismiss();
        if (iAnswerSheetCreateDataCallback != null){
            iAnswerSheetCreateDataCallback.onSubmit(selectCount,gapCount,judgeCount,simpleCount);
        }
    }

    private IAnswerSheetCreateDataCallback iAnswerSheetCreateDataCallback;

    public IAnswerSheetCreateDataCallback getiAnswerSheetCreateDataCallback() {
        return iAnswerSheetCreateDataCallback;
    }

    public void setiAnswerSheetCreateDataCallback(IAnswerSheetCreateDataCallback iAnswerSheetCreateDataCallback) {
        this.iAnswerSheetCreateDataCallback = iAnswerSheetCreateDataCallback;
    }

    /**
     * Receives the four section counts in the order select, gap, judge, simple; a count is 0 when
     * its section was never added.
     */
    public interface IAnswerSheetCreateDataCallback {
        void onSubmit(int selectCount,int gapCount,int judgeCount,int simpleCount);
    }
}
