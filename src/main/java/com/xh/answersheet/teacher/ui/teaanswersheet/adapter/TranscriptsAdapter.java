/*
 * Binds one row per student in a score list, showing the row number, the student's name and a
 * score or a dash.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.util.Utils;

public class TranscriptsAdapter extends BaseQuickAdapter<TranscriptsResBean.TranscriptsBean, BaseViewHolder>{

    public TranscriptsAdapter(){
        super(R.layout.item_transcripts_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TranscriptsResBean.TranscriptsBean item) {
        // A score is shown only when the work is both handed in and fully corrected; otherwise "-"
        // appears and the name uses the lighter color.
        boolean handInFinished = item.isHandIn() && item.isCorrectComplete();
        // The row number is the layout position plus one, so the first row reads 1.
        helper.setText(R.id.item_tv_num, String.valueOf(helper.getLayoutPosition() + 1))
                .setText(R.id.item_tv_name, item.getStudentName())
                .setText(R.id.item_tv_score, handInFinished ? AnswerSheetUtils.format(item.getMark()) : "-");
        helper.setTextColor(R.id.item_tv_name, Utils.getColor(handInFinished ? R.color.color_666666 : R.color.color_B2B2B2));
    }
}
