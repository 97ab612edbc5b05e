/*
 * Builds a horizontal row of answer cells for quick-note choice questions, one cell per MyAnswers,
 * with a thin divider between neighbouring cells. Each cell is a fixed-width TextView. Its first
 * line is the student's answer, white when passed and red otherwise. Unless from is 2, a green
 * second line shows the standard answer. setAnswers only appends views, so refreshing the row
 * needs the old children removed first.
 */
package com.xh.business_module.classrecord.weiget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.classrecord.bean.MyAnswers;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.List;

/**
 * 速记选择题答案view
 */
public class QuickChoiceAnswerView extends LinearLayout {

    public QuickChoiceAnswerView(Context context) {
        this(context, null);
    }

    /**
     * init runs here, which also covers the one-argument constructor because it delegates to this
     * one.
     */
    public QuickChoiceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public QuickChoiceAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_class_record_quick_choice);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    private ForegroundColorSpan getForegroundColorSpan(int color){
        return new ForegroundColorSpan(getResources().getColor(color));
    }

    /**
     * answers must be non-null; an empty list adds nothing. A from value of 2 gives single-line
     * cells that show only the student's answer, in white.
     */
    public void setAnswers(List<MyAnswers> answers, int from){
        int answerCount = answers.size();
        for (int i = 0; i < answerCount; i++){
            MyAnswers myAnswers = answers.get(i);
            addView(generateSingleAnswerView(myAnswers, from));
            // Dividers go only between cells; for example, three answers give three cells and two
            // dividers, five children in all.
            if (i != answerCount - 1){
                View line = new View(getContext());
                // A 1dp-wide line filling the row height, less 20dp at the top and bottom.
                LinearLayout.LayoutParams lineParams = new LayoutParams(DensityUtil.dp2px(1), LayoutParams.MATCH_PARENT);
                lineParams.topMargin = DensityUtil.dp2px(20);
                lineParams.bottomMargin = DensityUtil.dp2px(20);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(Utils.getColor(R.color.color_33FFFFFF));
                addView(line);
            }
        }
    }

    private View generateSingleAnswerView(MyAnswers myAnswers, int from){
        TextView tvAnswer = new TextView(getContext());
        tvAnswer.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

        // A null or empty student answer becomes "-", but the standard answer is replaced only
        // when it is null, so an empty one stays empty.
        String myAnswer = TextUtils.isEmpty(myAnswers.getMyAnswer()) ? "-" : myAnswers.getMyAnswer();
        String standardAnswer = myAnswers.getStandardAnswer() == null ? "-" : myAnswers.getStandardAnswer();
        // For example, a student answer "A" with standard "B" and from 1 gives "A\nB"; with from 2
        // it gives just "A".
        String text = myAnswer +
                (from == 2 ? "" : ("\n" + standardAnswer));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Colours the first line; when from is 2 it is white whatever getPassed returns.
        spannableStringBuilder.setSpan(
                getForegroundColorSpan(myAnswers.getPassed() == 1 || from == 2 ? R.color.white : R.color.color_DB1212),
                0,
                myAnswer.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (from != 2){
            // Starts one past the student answer to skip the newline; for "A\nB" the span covers
            // index 2 to 3, the "B".
            spannableStringBuilder.setSpan(
                    getForegroundColorSpan(R.color.color_66C23A),
                    myAnswer.length() + 1,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // A fixed 76dp width keeps every cell the same size, whatever the answer length.
        tvAnswer.setWidth(DensityUtil.dp2px(76));
        tvAnswer.setPadding(0, DensityUtil.dp2px(16), 0, DensityUtil.dp2px(16));
        tvAnswer.setGravity(Gravity.CENTER);
        tvAnswer.setText(spannableStringBuilder);

        return tvAnswer;
    }
}
