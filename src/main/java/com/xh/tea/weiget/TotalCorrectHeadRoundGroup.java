/*
 * A header badge that shows a count beside either an icon or a text label. Each setter makes one
 * of the two visible and hides the other, and clamps negative counts to zero, so -3 is shown as 0.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;

public class TotalCorrectHeadRoundGroup extends RelativeLayout {
    private TimerTextView tvTotalCorrectHeadNum;
    private TextView tvTotalCorrectHeadRound;
    private ImageView ivTotalCorrectHeadInfo;
    private TextView tvTotalCorrectHeadInfo;

    public TotalCorrectHeadRoundGroup(Context context) {
        this(context, null);
    }

    public TotalCorrectHeadRoundGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once no matter
     * which constructor creates the view.
     */
    public TotalCorrectHeadRoundGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_total_correct_head_round_group, this);
        tvTotalCorrectHeadNum = findViewById(R.id.tv_total_correct_head_num);
        tvTotalCorrectHeadRound = findViewById(R.id.tv_total_correct_head_round);
        ivTotalCorrectHeadInfo = findViewById(R.id.iv_total_correct_head_info);
        tvTotalCorrectHeadInfo = findViewById(R.id.tv_total_correct_head_info);
    }

    /**
     * Shows the icon and hides the text label, so the last setter called decides which of the two
     * is visible.
     */
    public void setImageContent(int num, @DrawableRes int imageResId) {
        ivTotalCorrectHeadInfo.setVisibility(VISIBLE);
        tvTotalCorrectHeadInfo.setVisibility(GONE);
        tvTotalCorrectHeadNum.setText(String.valueOf(num < 0 ? 0 : num));
        ivTotalCorrectHeadInfo.setImageResource(imageResId);
    }

    /**
     * Shows the text label and hides the icon; the info string is shown as given.
     */
    public void setTextContent(int num, String info) {
        ivTotalCorrectHeadInfo.setVisibility(GONE);
        tvTotalCorrectHeadInfo.setVisibility(VISIBLE);
        tvTotalCorrectHeadNum.setText(String.valueOf(num < 0 ? 0 : num));
        tvTotalCorrectHeadInfo.setText(info);
    }
}
