/*
 * Draws a page indicator showing the position as "index/total", with a previous button and a
 * second button that acts as "next", or as "add" on the last page while the total is below the
 * limit. setIndex stores the position and redraws the label and both buttons. Clicks on the two
 * images go to one IndicatorClickListener. Call setMaxNumber before setIndex: the add state is
 * only worked out in setIndex, and maxNumber starts at 0, which rules out adding.
 */
package com.xh.note.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.note.R;

public class NoteIndicatorView extends RelativeLayout implements View.OnClickListener {
    private TextView tvNoteNumber;
    private ImageView ivNoteAddOrNext;
    private ImageView ivPagePre;

    private IndicatorClickListener mOnClickListener;
    private int mCurrentIndex;
    private int mTotalCount;
    private int maxNumber;
    /**
     * Recomputed on every setIndex; onClick reads it to choose between addClick and nextClick.
     */
    private boolean isAddable = false;

    public NoteIndicatorView(Context context) {
        this(context, null);
    }

    public NoteIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.mipmap.blank_index_bg_icon);
        LayoutInflater.from(context).inflate(R.layout.note_indicator_layout, this);
        ivPagePre = findViewById(R.id.iv_page_pre);
        tvNoteNumber = findViewById(R.id.tv_note_number);
        ivNoteAddOrNext = findViewById(R.id.iv_note_add_or_next);
        ivNoteAddOrNext.setOnClickListener(this);
        ivPagePre.setOnClickListener(this);
    }

    /**
     * 定义接口
     */
    public interface IndicatorClickListener {
        void beforeClick();

        void nextClick();

        void addClick();
    }

    /**
     * Takes an IndicatorClickListener, so it overloads View.setOnClickListener rather than
     * replacing it; with no listener set, clicks do nothing.
     */
    public void setOnClickListener(IndicatorClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setMaxNumber(int maxNumber){
        this.maxNumber = maxNumber;
    }

    public void setIndex(int index, int totalCount) {
        this.mCurrentIndex = index;
        this.mTotalCount = totalCount;
        initData();
    }

    private void initData() {
        tvNoteNumber.setText(mCurrentIndex + "/" + mTotalCount);
        // Positions are 1-based, so page 1 disables the previous button. Example: index 3 of 3
        // with maxNumber 5 gives isAddable true, an enabled button and the add icon; with
        // maxNumber 3 the button is disabled and shows the next icon.
        boolean isEndIndex = mCurrentIndex == 1;
        boolean isNextEndIndex = mCurrentIndex == mTotalCount;
        isAddable = isNextEndIndex && (mTotalCount < maxNumber);
        ivPagePre.setEnabled(!isEndIndex);
        ivNoteAddOrNext.setEnabled(!isNextEndIndex || isAddable);
        ivNoteAddOrNext.setImageResource(isAddable ? R.drawable.note_icon_page_add : R.drawable.note_icon_page_next);
    }

    @Override
    public void onClick(View v) {
        if (v == ivNoteAddOrNext) {
            if (isAddable && mCurrentIndex == mTotalCount) {
                if (mOnClickListener != null) {
                    mOnClickListener.addClick();
                }
            } else {
                if (mOnClickListener != null) {
                    mOnClickListener.nextClick();
                }
            }
        } else if (v == ivPagePre) {
            if (mOnClickListener != null) {
                mOnClickListener.beforeClick();
            }
        }

    }

}
