/*
 * A compound view that inflates its layout into itself, pushes the keyboard row down 15 and up off
 * the bottom by 60 (both converted to pixels), and keeps two child text views. Callers then call
 * initContent to style and fill both views; until then they show only what the layout gives them.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

public class OnceKeyBoardTextAnswer extends FrameLayout {

    private static final String TAG = "OnceKeyBoardTextAnswer";

    private MixedTextViewGroup mTextNumViewWithEditGroup;
    private MixedTextView mTvTextViewWithEditGroup;

    public OnceKeyBoardTextAnswer(Context context) {
        this(context, null);
    }

    public OnceKeyBoardTextAnswer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnceKeyBoardTextAnswer(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passing this as the inflate root attaches the layout's children directly, so root and this
     * are the same view tree. The cast of the row's layout params holds only while that row sits
     * directly inside a FrameLayout.
     */
    private void initView(Context context) {
        final View root = LayoutInflater.from(context).inflate(
                R.layout.layout_once_keyboard_text_answer,
                this);
        final LinearLayout llTextSimpleKeyboard = root.findViewById(R.id.ll_text_simple_keyboard_item);
        mTextNumViewWithEditGroup = root.findViewById(R.id.text_num_view_with_edit_group);
        mTvTextViewWithEditGroup = root.findViewById(R.id.tv_text_view_with_edit_group);

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) llTextSimpleKeyboard.getLayoutParams();
        params.topMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(15);
        params.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
        llTextSimpleKeyboard.setLayoutParams(params);
    }

    /**
     * Only titleTextColor goes through Utils.getColor; charTextColor and titleLineColor are
     * applied as given, so callers must pass each in the form its setter expects.
     */
    public void initContent(int charTextColor, int charTextSize, String charText,
                            int titleTextColor, int titleLineColor, int titleTextSize,
                            String titleText) {
        mTextNumViewWithEditGroup.setTextColor(charTextColor);
        mTextNumViewWithEditGroup.setTextSize(charTextSize);
        mTextNumViewWithEditGroup.setText(charText);

        mTvTextViewWithEditGroup.setTextColor(Utils.getColor(titleTextColor));
        mTvTextViewWithEditGroup.setUnderLineColor(titleLineColor);
        mTvTextViewWithEditGroup.setTextSize(titleTextSize);
        mTvTextViewWithEditGroup.setText(titleText);
    }
}
