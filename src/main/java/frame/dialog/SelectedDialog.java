/*
 * Shows a list of choices built at show() time, each a CheckTextView, with an optional title and
 * cancel button. Choices marked unchecked in checkStatus stay visible but only record the click. A
 * checked choice dismisses the dialog and reports its index to the inherited listener. Setters
 * only store values, so they must be called before show(), which rebuilds the list from scratch
 * each time.
 */
package frame.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.ztkt.R;

import frame.view.check.CheckTextView;

public class SelectedDialog extends BaseDialog {

    // 标题
    private String titleStr;

    // 选择项
    private String[] selectedStrs;

    // 选择项Check
    private boolean[] checkStatus;

    // 取消文字
    private String cancelStr;

    private TextView tvTitle;

    private View viewLine1;

    private LinearLayout llSelected;

    private TextView tvCancel;

    public SelectedDialog(BaseActivity baseActivity) {
        super(baseActivity);
        setContentView(R.layout.selected_dialog);
        // Views are bound once here; their content is filled in on each show.
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        viewLine1 = findViewById(R.id.view_line1);
        llSelected = findViewById(R.id.ll_selected);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    /**
     * 标题
     */
    public SelectedDialog setTitle(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    /**
     * 选择项
     */
    public SelectedDialog setSelectedText(String[] selectedStrs) {
        this.selectedStrs = selectedStrs;
        return this;
    }

    /**
     * 是否可点击
     */
    public SelectedDialog setCheckStatus(boolean[] checkStatus) {
        this.checkStatus = checkStatus;
        return this;
    }

    public SelectedDialog setCancel(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    @Override
    public void show() {
        super.show();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // An empty title hides both the title and the divider under it.
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            viewLine1.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }
        // An empty cancel label hides the cancel button.
        if (TextUtils.isEmpty(cancelStr)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelStr);
        }
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        // Cleared first so that a repeated show does not append a second copy of the items.
        llSelected.removeAllViews();
        if (selectedStrs != null) {
            // 判断是否显示最后一根线
            boolean isShowLastLine = selectedStrs.length > 0 && !TextUtils.isEmpty(cancelStr);
            for (int i = 0; i < selectedStrs.length; i++) {
                CheckTextView checkTextView = genSelectedItem(mActivity, selectedStrs[i],
                        i, checkStatus == null || checkStatus[i]);
                llSelected.addView(checkTextView);
                // && binds tighter than ||, so a divider follows every item but the last, and also
                // the last when isShowLastLine is true; 3 items with a cancel label give 3
                // dividers, and 2 without one.
                if (isShowLastLine && i == selectedStrs.length - 1
                        || i != selectedStrs.length - 1) {
                    View lineView = genLineView(mActivity);
                    llSelected.addView(lineView);
                }
            }
        }
    }

    private CheckTextView genSelectedItem(Context mActivity, String selectMessage, int index, boolean isCheck) {
        CheckTextView checkTextView = new CheckTextView(mActivity);
        checkTextView.setColor(mActivity.getResources().getColor(R.color.comm_btn_menu_text_color), 0xFFC4C4C4);
        //获取dp
        int dp_64 = (int) mActivity.getResources().getDimension(R.dimen.dp_64);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_64);
        checkTextView.setLayoutParams(layoutParams);
        //获取尺寸的像素值
        int textSize_20 = (int) mActivity.getResources().getDimension(R.dimen.dp_20);
        // The size is given in pixels because it was already converted from a dimension resource.
        checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_20);
        checkTextView.setText(selectMessage);
        checkTextView.setGravity(Gravity.CENTER);
        checkTextView.setCheck(isCheck);
        checkTextView.setOnClickListener(v -> {
            // An item that is not checked does nothing but record the click.
            if (!checkTextView.isChecked()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            dismiss();
            if (dialogListener != null) {
                // The index is the item's position in selectedStrs.
                dialogListener.onSelected(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return checkTextView;
    }

    private View genLineView(Context mActivity) {
        // Builds a full-width divider, as tall as the dp_1 dimension, in a fixed light grey.
        View view = new View(mActivity);
        //获取dp
        int dp_1 = (int) mActivity.getResources().getDimension(R.dimen.dp_1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_1);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(0xFFE4E4E4);
        return view;
    }
}
