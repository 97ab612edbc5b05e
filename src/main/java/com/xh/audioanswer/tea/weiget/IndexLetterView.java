/*
 * Splits its height evenly among the letters given to setLetters, draws each letter centred in its
 * slot, and highlights the slot at mChoose. onTouchEvent maps the touch's y to a slot and tells
 * the listener only when that slot changes. Lifting or cancelling the touch clears the highlight.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of first letters beside the student list; touching or sliding over a letter tells the
 * listener, which scrolls the list to it.
 */
public class IndexLetterView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Keeps its own copy, so later changes to the caller's list show only after another
     * setLetters.
     */
    private final List<String> mLetters = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private int mChoose = -1;

    public IndexLetterView(Context context) {
        this(context, null);
    }

    public IndexLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public void setLetters(List<String> letters) {
        mLetters.clear();
        if (letters != null) {
            mLetters.addAll(letters);
        }
        // Clears the choice so an old index cannot highlight a different letter in the new list.
        mChoose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mLetters.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) size;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs. With ascent -11 and descent 3, the baseline is itemHeight/2 + 4.
        float baseline = itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < size; i++) {
            mPaint.setColor(i == mChoose ? 0xff3ca0ff : 0xff666666);
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(mLetters.get(i), x, i * itemHeight + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = mLetters.size();
        if (size == 0) {
            // With no letters the view falls back to the default touch handling and does not claim
            // the gesture.
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            // Ends the gesture by clearing the highlight without calling the listener.
            return true;
        }
        // With a height of 260, 26 letters and y = 55, the value is 55 / 260 * 26 = 5.5, which
        // truncates to slot 5.
        int index = (int) (event.getY() / getHeight() * size);
        // Moves keep arriving after the finger leaves the view, so y can be negative or past the
        // height. The clamp pins it to the first or last letter.
        index = Math.max(0, Math.min(size - 1, index));
        // The listener hears only slot changes, so sliding within one letter fires once.
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters.get(index));
            }
        }
        // Consuming the event keeps the move events of the gesture coming to this view.
        return true;
    }
}
