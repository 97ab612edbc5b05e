/*
 * Wraps one inflated option row of the edit list: it stores an index, shows a title, checks its
 * text and image together, and reports taps by index to a listener.
 */
package com.xh.surveystu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.surveystu.R;

import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * 修改投票的选项视图
 */
public class EditItemView {
    private View contentView;
    private CheckTextView ctvItem;
    private CheckImageView civItem;
    /**
     * Index reported on tap; it stays 0 until setIndex is called.
     */
    private int index;

    public EditItemView(Context context, ViewGroup parent) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.stusurvey_edit_item_layout, parent, false);
        // The view carries this wrapper as its tag, which lets EditLayout.refreshItem get from a
        // child view back to its EditItemView.
        contentView.setTag(this);
        findView();
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    public void setText(String text) {
        if (ctvItem != null) {
            ctvItem.setText(text);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Text and image are set together so both parts of the row show the same check state.
     */
    public void setChecked(boolean isChecked) {
        ctvItem.setCheck(isChecked);
        civItem.setCheck(isChecked);
    }

    private void findView() {
        ctvItem = contentView.findViewById(R.id.ctv_item);
        civItem = contentView.findViewById(R.id.civ_item);
    }

    private void initView() {

    }

    private void initListener() {
        // The whole row is the tap target; the stored index goes to the listener first, then the
        // tap is passed to SensorsData tracking.
        contentView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clearOnItemClickListener() {
        onItemClickListener = null;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
