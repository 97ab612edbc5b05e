/*
 * Binds one question record per RecyclerView row. It loads the thumbnail, shows the asker's name,
 * and shows the answerer's name only for status 3 or 4. It then picks a status icon from the same
 * status, toggles three tag icons from their flags, and gives the header area a drawable
 * background when the question or answer flag is 1. When a row is recycled, its thumbnail load is
 * cleared and a loading placeholder is put back.
 */
package com.xh.wenda.record.tea;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionDetailBean;

import java.util.List;

public class TeaTotalQuestionAnswerAdapter extends BaseQuickAdapter<TeaGetTotalQuestionDetailBean.PageBean, BaseViewHolder> {


    private int mPagePosition;

    public TeaTotalQuestionAnswerAdapter(int layoutResId,
                                         List<TeaGetTotalQuestionDetailBean.PageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaGetTotalQuestionDetailBean.PageBean item) {
        SmartGlideUtil.getInstance().loadImageList(item.getThumbnailUrl(),
                helper.getView(R.id.iv_thumbnail_item_total_question_answer));

        int answerTag = item.getStatus();
        helper.setText(R.id.tv_question_name_item_total_question_answer,
                item.getUserName());

        TextView answerName = helper.getView(R.id.tv_answer_name_item_total_question_answer);


        // 显示代答名称
        answerName.setVisibility(answerTag == 4 || answerTag == 3 ? View.VISIBLE : View.GONE);
        answerName.setText(Utils.getString(R.string.name_answer,
                item.getAnswerUserName()));

        // 问题状态图标
        int typeIcon = answerTag == 3 ? R.drawable.tag_go_check :
                (answerTag == 1 || answerTag == 2 ? R.drawable.tag_un_answer : R.drawable.tag_checked);
        helper.setImageResource(R.id.iv_state_item_total_question_answer,
                typeIcon);

        boolean isQuestionTag = item.getAskTag() == 1;
        boolean isGoodAnswerTag = item.getAnswerTag() == 1;
        // Each icon is driven by a flag compared with 1, so values such as 0 or 2 are treated the
        // same.
        helper.setGone(R.id.iv_tag_good_question_item_total_question_answer,
                isQuestionTag);
        helper.setGone(R.id.iv_tag_good_answer_item_total_question_answer,
                isGoodAnswerTag);
        helper.setGone(R.id.iv_thank_tag_item_total_question_answer,
                item.getThanksTag() == 1); // 1 感谢

        // Both branches set a background because holders are reused; without the else branch a row
        // could keep the highlighted background of the record it showed before.
        if (isQuestionTag || isGoodAnswerTag) {
            helper.setBackgroundRes(R.id.cl_top_item_total_question_answer,
                    R.drawable.shape_total_item_top_question_answer_background);
        } else {
            helper.setBackgroundColor(R.id.cl_top_item_total_question_answer,
                    Utils.getColor(R.color.color_00000000));
        }

    }

    /**
     * RecyclerView 中的Item被回收时回调
     *
     * @param holder ViewHolder
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView iv = holder.getView(R.id.iv_thumbnail_item_total_question_answer);
            if (iv != null) {
                // Clearing through Glide cancels any pending request for this view, so a slow load
                // for the old record cannot land in the row after it is rebound.
                Glide.with(iv).clear(iv);
                // The placeholder shows until convert starts the next thumbnail load.
                iv.setImageResource(R.drawable.item_image_loading);
            }

        }
        // The base handling runs after the image view has been reset.
        super.onViewRecycled(holder);
    }

    public void setPagePosition(int pagePosition) {
        mPagePosition = pagePosition;
    }
}
