/*
 * Shows a one-item "delete" popup below an anchor view, styled for either a question or an answer.
 * Tapping the text calls the caller's DeleteListener and then closes the popup. Each call to show
 * builds a new TextView as the content, so one menu instance can be shown again with a different
 * type.
 */
package com.xh.new_wenda.common.ui.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda_module.R;
import com.xh.xhcore.common.util.DensityUtil;

public class DeleteQuestionOrAnswerMenu extends PopupWindow {
    public static final int QUESTION_TYPE = 1; // 删除问题事件类型
    public static final int ANSWER_TYPE = 2; // 删除答案

    /**
     * A type other than QUESTION_TYPE or ANSWER_TYPE still shows the popup, but with no text,
     * padding or styling set.
     */
    public void show(View view, int type, final DeleteListener listener) {
        TextView textView = new TextView(view.getContext());
        textView.setBackgroundResource(R.drawable.bg_shadow);
        if (type == QUESTION_TYPE) {
            textView.setTextSize(22);
            textView.setTextColor(view.getContext().getResources().getColor(R.color.color_99000000));
            textView.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_delete_question));
            textView.setPadding(DensityUtil.dp2px(36f), DensityUtil.dp2px(21f), DensityUtil.dp2px(36f), DensityUtil.dp2px(21f));
        } else if (type == ANSWER_TYPE) {
            textView.setTextSize(20);
            textView.setTextColor(view.getContext().getResources().getColor(R.color.color_F56C6C));
            textView.setText("删除");
            textView.setPadding(DensityUtil.dp2px(39f), DensityUtil.dp2px(15f), DensityUtil.dp2px(39f), DensityUtil.dp2px(15f));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so the popup is still open while the delete
                // action starts.
                listener.onDelete();
                DeleteQuestionOrAnswerMenu.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(textView);
        setFocusable(false);
        setOutsideTouchable(true);
        // The popup is not focusable, and having a background drawable set lets outside touches
        // close it.
        setBackgroundDrawable(new BitmapDrawable());
        // Measuring with unspecified size gives the content's natural width before it is shown,
        // which the answer offset below needs.
        getContentView().measure(0, 0);
        // A question menu starts at the anchor's horizontal middle. An answer menu is shifted so
        // its center lines up with the anchor's right edge. For example, a 100 px anchor and an 80
        // px menu give an offset of 100 − 40 = 60.
        showAsDropDown(view, type == QUESTION_TYPE ? view.getWidth() / 2 : (view.getWidth() - getContentView().getMeasuredWidth() / 2), 0);
    }

    public interface DeleteListener {
        void onDelete();
    }
}
