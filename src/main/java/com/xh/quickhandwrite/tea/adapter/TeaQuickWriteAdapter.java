/*
 * Binds each student's quick-write entry into a list cell showing a thumbnail, the name, star and
 * recommend badges, and the star and conversation action buttons. A selected cell shows the action
 * buttons, and their state depends on the shared isPause flag and on the item's marked, call and
 * recommend flags. An unselected cell shows only the centre star badge. setPause flips isPause and
 * rebinds every cell, and the permission flag read at construction can hide the conversation
 * button in any cell.
 */
package com.xh.quickhandwrite.tea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.tea.ui.widget.DrawableTextView;
import com.xh.quickwrite.R;

public class TeaQuickWriteAdapter extends BaseQuickAdapter<QuickWriteDetail, BaseViewHolder> {

    /**
     * True after setPause(false) and false after setPause(true); only the selected branch of
     * convert reads it.
     */
    boolean isPause = false;
    /**
     * Read once when the adapter is built: permission 19 must be granted and the class must not be
     * a linked class. Later changes to either are not seen by this adapter.
     */
    private boolean hasPermission = AppPermissionManager.getInstance().hasPermission(19) && !ClassRoomConfig.getInstance().isLinkClass();

    public TeaQuickWriteAdapter() {
        super(R.layout.tutor_quick_write_item);
        HLog.d("TeaQuickWriteAdapter", " 讲解权限:hasPermission :  " + hasPermission);
    }


    @Override
    protected void convert(BaseViewHolder helper, QuickWriteDetail item) {
        ImageView ivImage = helper.getView(R.id.ivImage);
        TextView tvName = helper.getView(R.id.tvNameBottom);
        ImageView ivStarCenter = helper.getView(R.id.iv_star_center);
        ImageView ivRecommend = helper.getView(R.id.iv_recommend);
        DrawableTextView dtvStar = helper.getView(R.id.dtv_set_as_star);
        DrawableTextView dtvConversation = helper.getView(R.id.dtv_conversation);

        tvName.setText(item.getStudentName());
        tvName.setTextColor(Utils.getColor(R.color.black));
        // Registering both child ids lets the adapter's child click listener receive taps on the
        // star and conversation buttons instead of a whole-row click.
        helper.addOnClickListener(R.id.dtv_set_as_star);
        helper.addOnClickListener(R.id.dtv_conversation);

        // Cells are reused, so each branch sets the selection, visibility and enabled state of
        // every view it touches again rather than relying on defaults.
        if (item.isSelected()) {
            tvName.setTextColor(Utils.getColor(R.color.black));
            ivStarCenter.setVisibility(View.GONE);
            ivImage.setSelected(true);
            helper.itemView.setSelected(true);
            dtvConversation.setSelected(false);
            // While paused, the conversation button is hidden once the student has been called.
            // The star appears only for marked items, as a disabled, selected badge that cannot be
            // toggled.
            if (isPause) {
                if (item.isCall()) {
                    dtvConversation.setVisibility(View.GONE);
                } else {
                    dtvConversation.setVisibility(View.VISIBLE);
                }
                if (item.isMarked()) {
                    dtvStar.setVisibility(View.VISIBLE);
                    dtvStar.setEnabled(false);
                    dtvStar.setSelected(true);
                } else {
                    dtvStar.setVisibility(View.GONE);
                }
            } else {
                // While playing, both buttons show and the star stays enabled. Its text and
                // selected state follow isMarked, so tapping it can toggle the mark.
                dtvConversation.setVisibility(View.VISIBLE);
                dtvStar.setVisibility(View.VISIBLE);
                dtvStar.setEnabled(true);
                if (item.isMarked()) {
                    dtvStar.setText("已星标");
                    dtvStar.setSelected(true);
                } else {
                    dtvStar.setText("设为星标");
                    dtvStar.setSelected(false);
                }
            }
            // Recommended items override the pause logic above, and both action buttons are hidden
            // in either state.
            if (item.isRecommend()) {
                dtvConversation.setVisibility(View.GONE);
                dtvStar.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                tvName.setTextColor(Utils.getColor(R.color.black));
            }
        } else {
            helper.itemView.setSelected(false);
            ivImage.setSelected(false);
            // Set visible here, then immediately narrowed below: only marked items keep a visible
            // star, and for unmarked items the drawable is cleared before hiding.
            ivStarCenter.setVisibility(View.VISIBLE);
            if (item.isMarked()) {
                ivStarCenter.setImageResource(R.drawable.ic_star_enable);
                ivStarCenter.setVisibility(View.VISIBLE);
            } else {
                ivStarCenter.setImageDrawable(null);
                ivStarCenter.setVisibility(View.GONE);
            }
            // Unselected cells never show action buttons, whatever the pause state.
            ivImage.setVisibility(View.VISIBLE);
            dtvStar.setVisibility(View.GONE);
            dtvConversation.setVisibility(View.GONE);
        }

        Glide.with(Utils.getContext())
                .load(item.getThumbnailUrl())
                .into(ivImage);
        // Runs for both selected and unselected cells. The recommend badge is cleared explicitly
        // when the flag is off so a reused cell does not keep a stale badge.
        if (item.isRecommend()) {
            ivRecommend.setImageResource(R.drawable.ic_big_recommend);
            ivRecommend.setVisibility(View.VISIBLE);
        } else {
            ivRecommend.setImageDrawable(null);
            ivRecommend.setVisibility(View.GONE);
        }

        // Checked last so it overrides every visibility set above; without the permission no cell
        // shows the conversation button.
        if (!hasPermission) {
            dtvConversation.setVisibility(View.GONE);
        }
    }


    /**
     * The parameter is inverted: setPause(true) means playing, so isPause becomes false.
     * notifyDataSetChanged rebinds all rows so every selected cell picks up the new button rules.
     */
    public void setPause(boolean isInPlay) {
        isPause = !isInPlay;
        notifyDataSetChanged();
    }
}
