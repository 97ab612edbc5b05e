/*
 * Binds quick-write entries to the student list row. It loads the thumbnail, copies the item's
 * selected flag onto both the image and the whole row, shows the bottom star only for marked items
 * and sets the student name. Subclasses reuse this adapter with their own layout through the
 * one-argument constructor.
 */
package com.xh.quickhandwrite.stu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickwrite.R;

public class QuickWriteAdapter extends BaseQuickAdapter<QuickWriteDetail, BaseViewHolder> {
    public QuickWriteAdapter() {
        super(R.layout.tutor_quick_write_stu_item);
    }

    /**
     * Passes a null data list, so the adapter starts empty until data is set.
     */
    public QuickWriteAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickWriteDetail item) {
        ImageView mIvImage = helper.getView(R.id.ivImage);
        TextView mTvNameBottom = helper.getView(R.id.tvNameBottom);
        ImageView mIvStarBottom = helper.getView(R.id.ivStarBottom);
        Glide.with(Utils.getContext()).load(item.getThumbnailUrl()).into(mIvImage);
        if (item.isSelected()) {
            mIvImage.setSelected(true);
            helper.itemView.setSelected(true);
        } else {
            mIvImage.setSelected(false);
            helper.itemView.setSelected(false);
        }
        if (item.isMarked()) {
            mIvStarBottom.setVisibility(View.VISIBLE);
        } else {
            mIvStarBottom.setVisibility(View.GONE);
        }
        mTvNameBottom.setText(item.getStudentName());
    }
}
