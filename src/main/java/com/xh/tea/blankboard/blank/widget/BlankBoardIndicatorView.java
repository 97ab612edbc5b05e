/*
 * Pager indicator that shows "current/total" between a previous button and a button that is either
 * next or add. Callers push state through setIndex. A next or previous click notifies the
 * listener, then moves mCurrentIndex locally and redraws. An add click only notifies, leaving the
 * caller to call setIndex with the new total. Add is offered only on the last page while the total
 * is not MAX_COUNT. hasShowMaxWran keeps the limit toast to one showing until the last page
 * becomes addable again.
 */
package com.xh.tea.blankboard.blank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.util.Locale;

public class BlankBoardIndicatorView extends LinearLayout implements View.OnClickListener {


    /**
     * Recomputed on every initData; onClick reads it to choose between adding and moving forward.
     */
    private boolean isAddable = false;
    /**
     * Set when the limit toast is shown and cleared when the last page becomes addable again, so
     * reaching the limit repeatedly shows the toast once.
     */
    private boolean hasShowMaxWran = false;
    /**
     * 1-based: page 1 disables the previous button, and the listener is given zero-based positions
     * derived from this value.
     */
    private int mCurrentIndex;
    private ImageView mBeforeTv;
    private ImageView mNextTv;
    private TextView mIndexTv;
    private int mTotalCount;
    private BlankBoardOnClickListener mOnClickListener;
    private static final int MAX_COUNT = 5;

    public BlankBoardIndicatorView(Context context) {
        this(context, null);
    }

    public BlankBoardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.blank_index_bg_icon);
        // Inflated with the application context from Utils.getContext(), not the constructor's
        // context, and attached directly to this layout.
        LayoutInflater.from(Utils.getContext()).inflate(R.layout.blank_board_indicator_layout, this);
        mBeforeTv = findViewById(R.id.blank_create_before_tv);
        mIndexTv = findViewById(R.id.blank_create_index_tv);
        mNextTv = findViewById(R.id.blank_create_next_or_add_tv);
        mNextTv.setOnClickListener(this);
        mBeforeTv.setOnClickListener(this);

    }

    /**
     * An overload, not an override of View.setOnClickListener, so it only sets the board callback;
     * the buttons keep this view as their click listener.
     */
    public void setOnClickListener(BlankBoardOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setIndex(int index, int total) {
        this.mCurrentIndex = index;
        this.mTotalCount = total;
        initData();
    }

    private void initData() {
        mIndexTv.setText(String.format(Locale.getDefault(), "%d/%d", mCurrentIndex, mTotalCount));
        // Example: 3/3 is addable, 5/5 is not, and 2/3 is not because it is not the last page.
        isAddable = mTotalCount != MAX_COUNT && mCurrentIndex == mTotalCount;
        // Wins over the last-page branch when the total is 1, so 1/1 shows the add icon with
        // previous disabled, and neither the toast nor hasShowMaxWran is touched.
        if (mCurrentIndex == 1) {
            mBeforeTv.setEnabled(false);
            mNextTv.setEnabled(true);
            if (isAddable) {
                mNextTv.setImageResource(R.mipmap.blank_index_add_icon);
            } else {
                mNextTv.setImageResource(R.mipmap.blank_index_next_icon);
            }
        } else if (mCurrentIndex == mTotalCount) {
            mBeforeTv.setEnabled(true);
            if (isAddable) {
                hasShowMaxWran = false;
                mNextTv.setImageResource(R.mipmap.blank_index_add_icon);
                mNextTv.setEnabled(true);
            } else {
                mNextTv.setImageResource(R.mipmap.blank_index_next_icon);
                mNextTv.setEnabled(false);
                // Only the first arrival at a full last page shows the toast; revisiting 5/5 after
                // paging back stays silent.
                if (!hasShowMaxWran) {
                    hasShowMaxWran = true;
                    ToastUtils.showShort("最多添加5个白板");
                }
            }

        } else {
            // Middle page: both directions enabled, and the next icon is always the arrow.
            mNextTv.setImageResource(R.mipmap.blank_index_next_icon);
            mNextTv.setEnabled(true);
            mBeforeTv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNextTv) {
            // Reports the current total and leaves the index unchanged; the new page is shown only
            // when the caller calls setIndex again.
            if (isAddable && mCurrentIndex == mTotalCount) {
                if (mOnClickListener != null) {
                    mOnClickListener.addClick(mTotalCount);
                }
            } else {
                if (mOnClickListener != null) {
                    // Called before the increment, so the 1-based current index equals the
                    // zero-based index of the next page: at 2/4 the listener gets 2, then the view
                    // shows 3/4.
                    mOnClickListener.nextClick(mCurrentIndex);
                }
                mCurrentIndex++;
                initData();
            }

        } else if (v == mBeforeTv) {
            if (mOnClickListener != null) {
                // mCurrentIndex - 2 is the zero-based index of the previous page: at 3/4 the
                // listener gets 1, then the view shows 2/4.
                mOnClickListener.beforeClick(mCurrentIndex - 2);
            }
            mCurrentIndex--;
            initData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Receives zero-based page positions for next and before, and the current total for add.
     */
    public interface BlankBoardOnClickListener {
        void nextClick(int index);

        void addClick(int index);

        void beforeClick(int index);
    }

}
