/*
 * A page indicator drawn on a fixed background, with a reduce button, a "current/total" label and
 * an add button. setIndex refreshes the label and sets which buttons are enabled. Taps on add and
 * reduce go to addClick and reduceClick of IndicatorClickListener, and each of these clicks is
 * reported to the tracking helper. No click handler is set on the label.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.notestu.R;

public class NoteIndicatorView extends RelativeLayout implements View.OnClickListener {

    private ImageView        ivNoteAdd;
    private ImageView        ivPageReduce;
    private TextView         tvNoteNumber;
    private boolean          isAddable = false;
    private int              mCurrentIndex;
    private int              mTotalCount;
    private int              maxNumber;
    private IndicatorClickListener mOnClickListener;

    public NoteIndicatorView(Context context) {
        this(context, null);
    }

    public NoteIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.mipmap.blank_index_bg_icon);

        LayoutInflater.from(context).inflate(R.layout.note_indicator_layout, this);

        ivPageReduce = findViewById(R.id.iv_page_reduce);
        tvNoteNumber = findViewById(R.id.tv_note_number);
        ivNoteAdd = findViewById(R.id.iv_note_add);
        ivNoteAdd.setOnClickListener(this);
        ivPageReduce.setOnClickListener(this);
    }

    /**
     * Overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs.
     */
    public void setOnClickListener(IndicatorClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setIndex(int index, int total) {
        this.mCurrentIndex = index;
        this.mTotalCount = total;
        initData();
    }

    private void initData() {
        tvNoteNumber.setText(mCurrentIndex + "/" + mTotalCount);
        // Reduce is enabled only when more than one page exists, so a single remaining page cannot
        // be reduced.
        ivPageReduce.setEnabled(mTotalCount > 1);
        HLog.e("NoteIndicatorView", "mTotalCount:" + mTotalCount);
        // Index 5 of 5 enables add and 4 of 5 disables it, while any total of 20 or more disables
        // it whatever the index.
        if (mTotalCount >= 20) {
            ivNoteAdd.setEnabled(false);
        } else {
            ivNoteAdd.setEnabled(mCurrentIndex >= mTotalCount);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing here but is still tracked below.
        if (v == ivNoteAdd) {
            if (mOnClickListener != null) {
                mOnClickListener.addClick();
            }
        } else if (v == ivPageReduce) {
            if (mOnClickListener != null) {
                mOnClickListener.reduceClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface IndicatorClickListener {
        void addClick();
        void reduceClick();
    }
}
