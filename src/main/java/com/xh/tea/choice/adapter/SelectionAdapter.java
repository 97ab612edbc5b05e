/*
 * Renders the options of a choice question as a list of selectable labels and reports taps to a
 * listener. Every row uses the same layout, and the view type of each item decides what a tap
 * means. Types 1 and 2 select the row. Type 3 selects the row, passes along its option list and
 * also reports long presses for deletion. Type 4 requests an add. defaultIndex holds the adapter
 * position of the highlighted row: convert reads it to set each label's selected state, and the
 * click handlers overwrite it. The listener is optional, and every callback checks it for null
 * first.
 */
package com.xh.tea.choice.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.tea.choice.bean.CustomSelectionBean;

import java.util.List;

/**
 * 选题的各个选项
 */
public class SelectionAdapter extends BaseMultiItemQuickAdapter<CustomSelectionBean, BaseViewHolder> {
    /**
     * Adapter position of the highlighted row; 0 highlights the first row until it is changed.
     */
    private int defaultIndex = 0;
    private OnSelectionClickListener mOnSelectionClickListener;

    public SelectionAdapter(List<CustomSelectionBean> data) {
        super(data);
        addItemType(1, R.layout.choice_create_custom_selection_title_layout);
        addItemType(2, R.layout.choice_create_custom_selection_title_layout);
        addItemType(3, R.layout.choice_create_custom_selection_title_layout);
        addItemType(4, R.layout.choice_create_custom_selection_title_layout);
    }

    /**
     * Rebinding every row after the change makes the row at the new position the one drawn as
     * selected.
     */
    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
        notifyDataSetChanged();
    }

    public void setOnSelectionClickListener(OnSelectionClickListener onSelectionClickListener) {
        mOnSelectionClickListener = onSelectionClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomSelectionBean item) {
        TextView tv = helper.getView(R.id.choice_create_selection_item_tv);
        // Selected state is set on both branches because rows are recycled, and a reused view
        // would otherwise keep the previous row's state.
        if (helper.getAdapterPosition() == defaultIndex) {
            tv.setSelected(true);
        }else {
            tv.setSelected(false);
        }
        tv.setText(item.getTitile());
        switch (helper.getItemViewType()) {
            case 1:
            case 2:
                tv.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // A tap on the row that is already highlighted is ignored, so the listener
                        // fires only on a change. Only the field is updated here; the highlight on
                        // screen follows on the next rebind, such as the one setDefaultIndex
                        // triggers.
                        if (defaultIndex == helper.getAdapterPosition()) {
                            return;
                        }
                        defaultIndex = helper.getAdapterPosition();
                        if (mOnSelectionClickListener != null) {
                            mOnSelectionClickListener.clickSelected(helper.getAdapterPosition(), null,
                                    false);
                        }
                    }
                });
                break;
            case 3:
                tv.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (defaultIndex == helper.getAdapterPosition()) {
                            return;
                        }
                        defaultIndex = helper.getAdapterPosition();
                        if (mOnSelectionClickListener != null) {
                            // Type 3 rows hand their own option list to the listener, while types
                            // 1 and 2 pass null.
                            mOnSelectionClickListener.clickSelected(helper.getAdapterPosition(), item.getSelectionList(),
                            false);
                        }
                    }
                });
                // Returning true consumes the long press, so it does not also count as a click.
                tv.setOnLongClickListener(view -> {
                    if (mOnSelectionClickListener != null) {
                        mOnSelectionClickListener.clickDelete(helper.getAdapterPosition());
                    }
                    return true;
                });
                break;
            case 4:
                // Unlike the other types, this tap is not ignored when the row is already
                // highlighted, so repeated taps each call clickAdd.
                tv.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        defaultIndex = helper.getAdapterPosition();
                        if (mOnSelectionClickListener != null) {
                            mOnSelectionClickListener.clickAdd(helper.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Callbacks receive adapter positions; every call in this adapter passes false for isAddClick.
     */
    public interface OnSelectionClickListener {

        void clickSelected(int position, List<String> options, boolean isAddClick);

        void clickAdd(int position);

        void clickDelete(int position);
    }
}
