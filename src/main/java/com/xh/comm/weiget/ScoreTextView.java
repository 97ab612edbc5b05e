/*
 * A fixed-style text view for one score choice. It reads a tag and a score from XML attributes,
 * shows the score as its text, and exposes both as read-only values. ScoreViewGroup uses the tag
 * to tell which button was tapped and which one is selected.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.business_module.R;
import com.xh.common.manager.TypeBrushScriptManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;

public class ScoreTextView extends AppCompatTextView {

    private int mScoreTag;
    private int mFinalScore;


    public ScoreTextView(Context context) {
        this(context, null);
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreTextView);
        // Defaults apply when the attributes are absent: tag 1 and score 0, so a button without a
        // score attribute shows 0.
        mScoreTag = typedArray.getInteger(R.styleable.ScoreTextView_csv_score_tag, 1);
        mFinalScore = typedArray.getInteger(R.styleable.ScoreTextView_csv_score, 0);
        // The TypedArray is recycled once both values are read, because these arrays are pooled by
        // the framework.
        typedArray.recycle();

        // Size, font, color and background are set in code after the super constructor runs, so
        // they override any values given in XML.
        setTextSize(34f);
        setGravity(Gravity.CENTER);
        setTypeface(TypeBrushScriptManager.getInstance().getTypeFace());
        setText(String.valueOf(mFinalScore));
        setTextColor(Utils.getColor(R.color.color_DB1212));
        setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_single_correct_score_background_selector));
    }

    public int getFinalScore() {
        return mFinalScore;
    }

    public int getScoreTag() {
        return mScoreTag;
    }
}
