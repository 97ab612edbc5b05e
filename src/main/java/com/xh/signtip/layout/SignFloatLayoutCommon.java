/*
 * A plain floating countdown: one draggable column showing a label and mm:ss, whose background
 * switches to the checked style in the last ten seconds. genAddView returns the button itself as
 * the attached view, so the base drag logic moves the whole attached view.
 */
package com.xh.signtip.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;

import frame.view.alpha.AlphaLinearLayout;

public class SignFloatLayoutCommon extends BaseSignFloatLayout {

    private LinearLayout btnLlView;
    private TextView timeTextView;

    public SignFloatLayoutCommon(OnSignFloatListener listener){
        super(listener);
    }
    @Override
    public void setRemainTime(long remainTime) {
        timeTextView.setText(getStrTime(remainTime));
        int checkedSec = 10;
        if (remainTime <= checkedSec) {
            btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_checked);
        } else {
            btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);
        }
        if (remainTime <= 0 && onSignFloatListener != null) {
            onSignFloatListener.onTimeOut();
        }
    }

    @Override
    protected LinearLayout genAddView(Context context) {
        // The same view serves as both the attached view and the drag target. The margins set by
        // the base setContentInfo apply to its params in the activity content.
        btnLlView = new AlphaLinearLayout(context);
        btnLlView.setOrientation(LinearLayout.VERTICAL);
        btnLlView.setGravity(Gravity.CENTER_VERTICAL);
        btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setGravity(Gravity.CENTER);
        // The inner column has a fixed width, independent of the button size set by the base
        // class.
        int dimension = (int) context.getResources().getDimension(R.dimen.dp_70);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLlView.addView(linearLayout1, layoutParams);

        TextView textView = new TextView(context);
        textView.setText("点到");
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_18));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.addView(textView, layoutParams1);

        timeTextView = new TextView(context);
        timeTextView.setText("");
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setTextColor(0xffffffff);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_20));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.addView(timeTextView, layoutParams2);
        return btnLlView;
    }

    @Override
    protected LinearLayout genBtnLlView() {
        return btnLlView;
    }


}
