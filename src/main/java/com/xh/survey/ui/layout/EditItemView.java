/*
 * Wraps one inflated option row of the edit list: a check text and a check image that are toggled
 * together, and an index that the row reports when tapped. The row's root view carries this object
 * as its tag, which is how EditLayout finds the wrapper again when it walks its container's
 * children.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.survey.R;

import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class EditItemView {
    private CheckTextView ctvItem;
    private CheckImageView civItem;
    private OnItemClickListener onItemClickListener;
    private int index;

    private View contentView;

    public EditItemView(Context context, ViewGroup parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_edit_item_layout, parent, false);
        // Lets a parent get this wrapper back from the view through getTag; EditLayout.refreshItem
        // skips children without it.
        contentView.setTag(this);
        findView();
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    private void initView() {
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

    public void setChecked(boolean isChecked) {
        ctvItem.setCheck(isChecked);
        civItem.setCheck(isChecked);
    }

    private void findView() {
        ctvItem = contentView.findViewById(R.id.ctv_item);
        civItem = contentView.findViewById(R.id.civ_item);
    }

    private void initListener() {
        // Reports the index last given to setIndex, 0 if it was never set; taps while no listener
        // is attached are ignored.
        contentView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clearOnItemClickListener() {
        this.onItemClickListener = null;
    }

    public static interface OnItemClickListener {
        public void onItemClick(int index);
    }
}
