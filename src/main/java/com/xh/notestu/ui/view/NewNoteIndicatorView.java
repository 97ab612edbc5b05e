/*
 * A horizontal page indicator that shows "current/total" next to an add button. setIndex stores
 * the position and refreshes both the text and the add button's enabled state. A tap on add goes
 * to IndicatorClickListener.addClick. A tap on the number reaches the thumbnail listener only when
 * NetWorkCheckHelper.noNetWorkCheck() returns false. Every click is reported to the Sensors Data
 * tracking helper.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.notestu.R;

public class NewNoteIndicatorView extends LinearLayout implements View.OnClickListener {

    private TextView   ivNoteAdd;
    private TextView   tvNoteNumber;
    private int        mCurrentIndex;
    private int        mTotalCount;
    private int        maxNumber;
    private IndicatorClickListener mOnClickListener;
    private IndicatorShowThumbClickListener indicatorShowThumbClickListener;

    public NewNoteIndicatorView(Context context) {
        this(context, null);
    }

    public NewNoteIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.new_note_indicator_layout, this);

        tvNoteNumber = findViewById(R.id.tv_note_number);
        ivNoteAdd = findViewById(R.id.iv_note_add);
        ivNoteAdd.setOnClickListener(this);
        tvNoteNumber.setOnClickListener(this);
    }

    /**
     * Overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs, so the view's own click listener stays unchanged.
     */
    public void setOnClickListener(IndicatorClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setIndicatorShowThumbClickListener(IndicatorShowThumbClickListener indicatorShowThumbClickListener) {
        this.indicatorShowThumbClickListener = indicatorShowThumbClickListener;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setIndex(int index, int total) {
        this.mCurrentIndex = index;
        this.mTotalCount = total;
        initData();
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    private void initData() {

        tvNoteNumber.setText(mCurrentIndex + "/" + mTotalCount);
        HLog.e("NoteIndicatorView", "mTotalCount:" + mTotalCount);
        // At 20 or more pages, adding is disabled. Below that, it is enabled only when the index
        // is at or past the total, so index 3 of 3 enables it and 2 of 3 does not.
        if (mTotalCount >= 20) {
            ivNoteAdd.setEnabled(false);
        } else {
            ivNoteAdd.setEnabled(mCurrentIndex >= mTotalCount);
        }
    }

    public void setAddViewVisibility(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden button takes no space in the row.
        ivNoteAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == ivNoteAdd) {
            if (mOnClickListener != null) {
                mOnClickListener.addClick();
            }
        } else if (v == tvNoteNumber) {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                if (indicatorShowThumbClickListener != null){
                    indicatorShowThumbClickListener.onShowThumbClick();
                }
            }
        }
        // Runs after either branch, even when no listener is set or the network check holds back
        // the thumbnail callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface IndicatorClickListener {
        void addClick();
        void reduceClick();
    }

    public interface IndicatorShowThumbClickListener {
        void onShowThumbClick();
    }
}
