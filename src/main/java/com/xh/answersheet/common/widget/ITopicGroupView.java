/*
 * Contract for the topic group views: chainable setters for mode, index, input and selection, plus
 * a selection callback. Its default addCheckOrCrossView builds a review mark image from a score
 * value.
 */
package com.xh.answersheet.common.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.AnswerState;

public interface ITopicGroupView {


    interface OnSelectListener {
        void onSelect(boolean select);
    }

    ITopicGroupView setMode(int mode);

    /**
     * 设置索引值
     */
    ITopicGroupView setIndex(int index);

    /**
     * 编辑状态下是否可输入
     */
    ITopicGroupView setInputEnable(boolean enable);

    int getMode();

    /**
     * 设置选中状态
     */
    ITopicGroupView setSelect(boolean select);

    /**
     * 设置选中状态改变的回调
     */
    void setOnSelectListener(OnSelectListener onSelectListener);


    default void apply() {

    }

    /**
     * Picks the icon by comparing scoreRate with AnswerState values: full check, half check, or a
     * cross for both the error and unanswered values; any other value gets no bitmap. Each call
     * appends a new image to topicView, so repeated calls add more marks.
     */
    default void addCheckOrCrossView(ViewGroup topicView, int scoreRate) {
        ImageView checkOrCrossView = (ImageView) LayoutInflater.from(topicView.getContext()).inflate(R.layout.item_image_view_check_or_cross, topicView, false);
        if (scoreRate == AnswerState.ALL_RIGHT.getValue()) {
            checkOrCrossView.setImageResource(R.drawable.icon_answer_sheet_full_check);
        } else if (scoreRate == AnswerState.HALF_RIGHT.getValue()) {
            checkOrCrossView.setImageResource(R.drawable.icon_answer_sheet_half_check);
        } else if (scoreRate == AnswerState.ERROR.getValue() || scoreRate == AnswerState.UN_ANSWER.getValue()) {
            checkOrCrossView.setImageResource(R.drawable.icon_answer_sheet_cross);
        } else {
            checkOrCrossView.setImageBitmap(null);

        }
        topicView.addView(checkOrCrossView);
    }

}
