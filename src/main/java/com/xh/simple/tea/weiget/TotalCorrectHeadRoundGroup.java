/*
 * Shows how many students answered correctly out of the total, as a ring progress bar, a ratio
 * text and a caption, all inflated from one layout into this RelativeLayout. setTextContent reads
 * both counts from a map, gives them to the ring as progress and maximum, then fills in the two
 * texts.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;

import java.util.Map;

/**
 * 正确人数/总人数的环形进度组合view
 */
public class TotalCorrectHeadRoundGroup extends RelativeLayout {

    private TextView tvTotalCorrectHeadInfo;
    private TextView tvTotalCorrectHeadNum;
    private CircleProgressBar mCircleProgressBar;

    public TotalCorrectHeadRoundGroup(Context context) {
        this(context, null);
    }

    public TotalCorrectHeadRoundGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalCorrectHeadRoundGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_total_correct_head_round_group, this);
        mCircleProgressBar = findViewById(R.id.circle_progress_head_ratio);
        tvTotalCorrectHeadNum = findViewById(R.id.tv_total_correct_head_num);
        tvTotalCorrectHeadInfo = findViewById(R.id.tv_total_correct_head_info);
    }

    /**
     * @param selectedTaskCorrectTextRes 说明文字的字符串资源
     * @param selectedTaskCorrectTextNum 人数集合, key 1 为正确人数, key 0 为总人数
     */
    public void setTextContent(int selectedTaskCorrectTextRes, Map<Integer, Integer> selectedTaskCorrectTextNum) {
        int rightStudentNum = 0;
        int totalStudentNum = 0;
        // A null map or a missing key counts as 0, so with no data the ratio is built from 0 and
        // 0.
        if (selectedTaskCorrectTextNum != null) {
            Integer selectYesRight = selectedTaskCorrectTextNum.get(1);
            Integer selectYesTotal = selectedTaskCorrectTextNum.get(0);
            if (selectYesRight != null) {
                rightStudentNum = selectYesRight;
            }
            if (selectYesTotal != null) {
                totalStudentNum = selectYesTotal;
            }
        }
        mCircleProgressBar.setMax(totalStudentNum);
        mCircleProgressBar.setProgress(rightStudentNum);
        String numStr = Utils.getString(R.string.ratio, rightStudentNum, totalStudentNum);
        // When every student is correct, 0 of 0 included, the leading characters of the ratio text
        // are colored. The span length is the digit count of the correct number, so 25 of 25
        // colors the first 2 characters, which holds only if the ratio string starts with that
        // number.
        if (rightStudentNum == totalStudentNum) {
            SpannableString spannableString = new SpannableString(numStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_333333));
            spannableString.setSpan(foregroundColorSpan, 0, String.valueOf(rightStudentNum).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTotalCorrectHeadNum.setText(spannableString);
        } else {
            tvTotalCorrectHeadNum.setText(numStr);
        }
        // The caption arrives as a string resource id and is set directly.
        tvTotalCorrectHeadInfo.setText(selectedTaskCorrectTextRes);
    }
}
