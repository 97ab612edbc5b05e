package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The final score the teacher gave a student, shown on a row of the class's answer list.
 */
public class FinalStudentScoreView extends AppCompatTextView {

    private int mScore;

    public FinalStudentScoreView(Context context) {
        super(context);
    }

    public FinalStudentScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinalStudentScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScoreText(int score) {
        // Keeps the number beside the text, so getScore never parses the label; calling setText
        // alone leaves mScore unchanged.
        mScore = score;
        setText(String.valueOf(score));
    }

    public int getScore() {
        return mScore;
    }
}
