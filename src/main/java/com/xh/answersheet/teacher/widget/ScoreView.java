package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.answersheet.common.utils.AnswerSheetUtils;

/**
 * Score of one answer in the marking lists: the mark in green (right), orange (half right) or red
 * (wrong) once marked, else a grey "未批改".
 */
public class ScoreView extends AppCompatTextView {

    public enum RightValue {
        RIGHT, HALF_RIGHT, ERROR
    }

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * When not corrected, the mark and rightValue are ignored. Any rightValue other than RIGHT or
     * HALF_RIGHT, null included, shows red.
     */
    public void setScore(boolean corrected, float mark, RightValue rightValue) {
        if (!corrected) {
            setText("未批改");
            setTextColor(Color.parseColor("#FF999999"));
            return;
        }
        setText(AnswerSheetUtils.format(mark) + "分");
        if (rightValue == RightValue.RIGHT) {
            setTextColor(Color.parseColor("#FF50B450"));
        } else if (rightValue == RightValue.HALF_RIGHT) {
            setTextColor(Color.parseColor("#FFE0A030"));
        } else {
            setTextColor(Color.parseColor("#FFCA5959"));
        }
    }
}
