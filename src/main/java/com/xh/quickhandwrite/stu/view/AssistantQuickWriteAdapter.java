/*
 * Binds each quick-write entry in the assistant list and replaces the parent adapter's row logic
 * with a two-state row. An unselected row shows the thumbnail, plus the center star and recommend
 * badges, each following the item's marked or recommended flag. A selected row hides those and
 * shows two enabled action buttons instead, whose text and selected state reflect the same flags.
 * Taps on both buttons are passed as child clicks to the listener that the owning list registers.
 */
package com.xh.quickhandwrite.stu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.tea.ui.widget.DrawableTextView;
import com.xh.quickwrite.R;

public class AssistantQuickWriteAdapter extends QuickWriteAdapter {

    public AssistantQuickWriteAdapter() {
        super(R.layout.tutor_quick_write_assistant_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickWriteDetail item) {
        ImageView mIvImage = helper.getView(R.id.ivImage);
        TextView mTvNameBottom = helper.getView(R.id.tvNameBottom);
        //中间位置的五角星
        ImageView mIvStarCenter = helper.getView(R.id.iv_star_center);
        //中间位置的推荐
        ImageView mIvRecommend = helper.getView(R.id.iv_recommend);
        //选中后的设为五角星
        DrawableTextView mDtvSetAsStar = helper.getView(R.id.dtv_set_as_star);
        //选中后的设为推荐
        DrawableTextView mDtvSetRecommend = helper.getView(R.id.dtv_set_recommend);
        mTvNameBottom.setText(item.getStudentName());
        // Registered on every bind so the list's child-click listener receives taps on both
        // buttons.
        helper.addOnClickListener(R.id.dtv_set_as_star);
        helper.addOnClickListener(R.id.dtv_set_recommend);
        if (item.isSelected()) {
            mIvStarCenter.setVisibility(View.GONE);
            mIvRecommend.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the thumbnail's space, so the row keeps its size
            // while the buttons are shown.
            mIvImage.setVisibility(View.INVISIBLE);
            helper.itemView.setSelected(true);
            mDtvSetRecommend.setVisibility(View.VISIBLE);
            mDtvSetRecommend.setEnabled(true);
            mDtvSetAsStar.setVisibility(View.VISIBLE);
            mDtvSetAsStar.setEnabled(true);
            // A marked item gets the fixed already-starred text and the selected drawable state;
            // otherwise the button shows the string resource label and is unselected.
            if (item.isMarked()) {
                mDtvSetAsStar.setText("已星标");
                mDtvSetAsStar.setSelected(true);
            } else {
                mDtvSetAsStar.setText(Utils.getString(R.string.set_as_star));
                mDtvSetAsStar.setSelected(false);
            }
            if (item.isRecommend()) {
                mDtvSetRecommend.setText("已推荐");
                mDtvSetRecommend.setSelected(true);
            } else {
                mDtvSetRecommend.setText(Utils.getString(R.string.set_recommend));
                mDtvSetRecommend.setSelected(false);
            }
        } else {
            helper.itemView.setSelected(false);
            mIvStarCenter.setVisibility(View.VISIBLE);
            if (item.isMarked()) {
                mIvStarCenter.setVisibility(View.VISIBLE);
            } else {
                mIvStarCenter.setVisibility(View.GONE);
            }
            if (item.isRecommend()) {
                mIvRecommend.setVisibility(View.VISIBLE);
            } else {
                mIvRecommend.setVisibility(View.GONE);
            }
            mIvImage.setVisibility(View.VISIBLE);
            // The thumbnail is loaded only in the unselected branch, so a selected row shows no
            // image.
            Glide.with(Utils.getContext()).load(item.getThumbnailUrl()).into(mIvImage);
            mDtvSetAsStar.setVisibility(View.GONE);
            mDtvSetRecommend.setVisibility(View.GONE);
        }
    }
}
