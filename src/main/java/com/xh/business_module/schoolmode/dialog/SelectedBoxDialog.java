/*
 * Shows a list of options as checkable text rows inside a scroll view from an inflated layout. The
 * caller sets the option strings and optional check flags with chained setters, then calls show.
 * show rebuilds all rows every time, from whatever arrays are set at that moment. Clicking a
 * checked row dismisses the dialog and reports that row's index through dialogListener, while
 * clicks on unchecked rows are ignored. The scroll view's height grows with the row count up to
 * 5.6 rows.
 */
package com.xh.business_module.schoolmode.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;

import frame.view.check.CheckTextView;

public class SelectedBoxDialog extends BaseDialog {

    /**
     * Row count at which the list height stops growing. The fraction means a sixth row is only
     * partly visible.
     */
    private static final float MAX_SHOW_SIZE = 5.6f;

    private LinearLayout llSelected;

    private ScrollView svSelected;

    private String[] selectedStrs;

    /**
     * Matched to selectedStrs by index. When it is null, every row is checked. When it is set, it
     * must be at least as long as selectedStrs, or initData throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] checkStatus;

    public SelectedBoxDialog(BaseActivity baseActivity) {
        super(baseActivity);
        setContentView(R.layout.schoolmode_selected_mode_dialog);
        findView();
        setCancelable(false);
        setBackAble(true);
    }

    private void findView() {
        llSelected = findViewById(R.id.ll_selected);
        svSelected = findViewById(R.id.sv_selected);
    }

    public SelectedBoxDialog setSelectedText(String[] selectedStrs) {
        this.selectedStrs = selectedStrs;
        return this;
    }


    public SelectedBoxDialog setCheckStatus(boolean[] checkStatus) {
        this.checkStatus = checkStatus;
        return this;
    }

    @Override
    public void show() {
        // The rows are built after super.show, so changes made to the arrays between shows take
        // effect on the next show.
        super.show();
        initData();
    }

    private void initData() {
        // Clearing first stops repeated show calls from stacking duplicate rows. With null strings
        // the list is simply left empty, and the scroll view's height is not touched.
        llSelected.removeAllViews();
        if (selectedStrs == null) {
            return;
        }
        for (int i = 0; i < selectedStrs.length; i++) {
            CheckTextView selectedItem = genSelectedItem(mActivity, selectedStrs[i], i,
                    checkStatus == null || checkStatus[i]);
            llSelected.addView(selectedItem);
            // A divider goes between rows but not after the last one, so n rows get n-1 dividers.
            if (i != selectedStrs.length - 1) {
                llSelected.addView(genLineView(mActivity));
            }
        }

        // Height is min(n, 5.6) times (row height + divider height), with each dimension cut to an
        // int before adding. If dp_64 resolves to 64 px and dp_1 to 1 px, then 3 rows give 3 × 65
        // = 195 px and 10 rows give (int)(5.6 × 65) = 364 px.
        int listHeight = (int) ((selectedStrs.length > MAX_SHOW_SIZE ? MAX_SHOW_SIZE : selectedStrs.length)
                * ((int) mActivity.getResources().getDimension(R.dimen.dp_64) + (int) mActivity.getResources().getDimension(R.dimen.dp_1)));
        ViewGroup.LayoutParams layoutParams = svSelected.getLayoutParams();
        layoutParams.height = listHeight;
        svSelected.setLayoutParams(layoutParams);
    }

    /**
     * Each row is dp_64 tall with dp_20 centered text. Its checked state comes from the argument,
     * and itemIndex is captured so the click reports the row's position in selectedStrs.
     */
    private CheckTextView genSelectedItem(Context context, String selectedStr, final int itemIndex, boolean checkStatus) {
        CheckTextView checkTextView = new CheckTextView(context);
        checkTextView.setColor(context.getResources().getColor(R.color.comm_btn_menu_text_color), 0xFF666666);
        checkTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_64)));
        checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.dp_20));
        checkTextView.setText(selectedStr);
        checkTextView.setGravity(Gravity.CENTER);
        checkTextView.setCheck(checkStatus);
        checkTextView.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and the listener receives the row
            // index.
            if (!checkTextView.isChecked()) return;
            dismiss();
            if (dialogListener != null) {
                dialogListener.onSelected(itemIndex);
            }
        });

        return checkTextView;
    }

    /**
     * A dp_1 tall light-gray divider, inset by dp_30 on both sides.
     */
    private View genLineView(Context context) {
        View line = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_1));
        int marginLeft = (int) context.getResources().getDimension(R.dimen.dp_30);
        layoutParams.setMargins(marginLeft, 0, marginLeft, 0);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(0xFFE4E4E4);

        return line;
    }
}
