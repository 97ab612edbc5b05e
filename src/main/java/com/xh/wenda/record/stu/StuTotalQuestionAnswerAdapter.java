/*
 * Binds each question-and-answer entry of a task into a list row: thumbnail, who asked, who
 * answered, a status badge and highlight tags. Rows are labelled relative to the student id read
 * once when the adapter is built. onViewRecycled cancels thumbnail loads so a reused row does not
 * show an older image.
 */
package com.xh.wenda.record.stu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionDetailBean;

import java.util.List;

public class StuTotalQuestionAnswerAdapter extends BaseQuickAdapter<StuGetTotalQuestionDetailBean.PageBean, BaseViewHolder> {
    private int mStuId;
    private int mPagePosition;

    public StuTotalQuestionAnswerAdapter(int layoutResId, @Nullable List<StuGetTotalQuestionDetailBean.PageBean> data) {
        super(layoutResId, data);
        // The student id is read only here, so an id that changes later is not reflected in rows.
        mStuId = StudentClassRoomConfig.getInstance().getStudentId();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StuGetTotalQuestionDetailBean.PageBean item) {
        SmartGlideUtil.getInstance().loadImageList(item.getThumbnailUrl(),
                helper.getView(R.id.iv_thumbnail_item_total_question_answer));
        int status = item.getStatus();
        TextView tvQuestionName = helper.getView(R.id.tv_question_name_item_total_question_answer);
        TextView tvAnswerName = helper.getView(R.id.tv_answer_name_item_total_question_answer);
        // Rows asked by the current student show a fixed label, with separate wording when
        // anonymousTag is 1; other rows show the asker's name.
        if (item.getUserId() == mStuId) {
            tvQuestionName.setText(Utils.getString(item.getAnonymousTag() == 1 ? R.string.my_question_anonymity : R.string.my_question));
        } else {
            tvQuestionName.setText(item.getUserName());
        }
        if (item.getAnswerUserId() == mStuId) {
            tvAnswerName.setText(R.string.my_answer);
        } else {
            tvAnswerName.setText(Utils.getString(R.string.name_answer, item.getAnswerUserName()));
        }
        // The answerer line shows only for status 3 or 4; for status 0, 1 or 2 it is hidden even
        // though its text was already set.
        tvAnswerName.setVisibility((status == 3 || status == 4) ? View.VISIBLE : View.GONE);

        // Status maps to a badge as follows: 0 is unsent, 3 is awaiting check, and 1 or 2 is
        // unanswered. Anything else, including 4, gets the answered badge, which is therefore also
        // the fallback for unknown values.
        int resourceId;
        if (status == 0) {
            resourceId = R.drawable.tag_un_send;
        } else if (status == 3) {
            resourceId = R.drawable.tag_to_check;
        } else if (status == 1 || status == 2) {
            resourceId = R.drawable.tag_un_answer;
        } else {
            resourceId = R.drawable.tag_answered;
        }
        helper.setImageResource(R.id.iv_state_item_total_question_answer, resourceId);

        // Each tag view's visibility follows whether its flag equals 1.
        boolean showGoodQuestionTag = item.getAskTag() == 1;
        boolean showGoodAnswerTag = item.getAnswerTag() == 1;
        helper.setGone(R.id.iv_tag_good_question_item_total_question_answer, showGoodQuestionTag);
        helper.setGone(R.id.iv_tag_good_answer_item_total_question_answer, showGoodAnswerTag);
        helper.setGone(R.id.iv_thank_tag_item_total_question_answer, item.getThanksTag() == 1);

        // Both branches set the background, so a recycled row never keeps the highlight of the
        // entry it showed before.
        if (showGoodQuestionTag || showGoodAnswerTag) {
            helper.setBackgroundRes(R.id.cl_top_item_total_question_answer,
                    R.drawable.shape_total_item_top_question_answer_background);
        } else {
            helper.setBackgroundColor(R.id.cl_top_item_total_question_answer, Utils.getColor(R.color.color_00000000));
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Clearing the Glide request stops a late thumbnail from landing in the reused view, and
        // the placeholder fills the view until the next convert. Any exception is only printed, so
        // super.onViewRecycled is still reached.
        if (holder != null) {
            try {
                ImageView ivTotalItemThumbnail = holder.getView(R.id.iv_thumbnail_item_total_question_answer);
                if (ivTotalItemThumbnail != null) {
                    Glide.with(ivTotalItemThumbnail).clear(ivTotalItemThumbnail);
                    ivTotalItemThumbnail.setImageResource(R.drawable.item_image_loading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onViewRecycled(holder);
    }

    public void setPagePosition(int position) {
        mPagePosition = position;
    }
}
