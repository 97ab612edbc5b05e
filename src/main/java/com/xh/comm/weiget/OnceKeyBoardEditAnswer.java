package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One typed answer that can be edited: a label (in labelColor, labelSize) above the answer text
 * field (in textColor).
 */
public class OnceKeyBoardEditAnswer extends LinearLayout {
    private final TextView mLabelView;
    private final EditText mEditText;

    public OnceKeyBoardEditAnswer(Context context) {
        this(context, null);
    }

    public OnceKeyBoardEditAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabelView = new TextView(context);
        // The answer field is a NullMenuEditText, so it has no copy or paste menu and cannot be
        // pasted into.
        mEditText = new NullMenuEditText(context);
        addView(mLabelView);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * labelColorRes, labelSizeDimen: colour and dimension resources of the label; textColorRes:
     * colour resource of the answer text.
     */
    public void initContent(int labelColorRes, int labelSizeDimen, String label, int textColorRes, String text) {
        mLabelView.setTextColor(ContextCompat.getColor(getContext(), labelColorRes));
        // getDimension already returns pixels, so the size is set in px. Any other unit would
        // scale it a second time.
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(labelSizeDimen));
        mLabelView.setText(label);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        mEditText.setText(text);
    }

    public String getKeyboardTextAnswer() {
        // This never returns null: a missing text gives an empty string.
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }
}
