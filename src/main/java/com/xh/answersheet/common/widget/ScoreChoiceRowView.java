/*
 * Builds a wrapping flex row of scored choice topics. Each entry is inflated as one item and given
 * its number, the display mode and its review data: answer, right flag and whether an answer was
 * set.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.common.util.Utils;

import java.util.List;

public class ScoreChoiceRowView extends FlexboxLayout {
    public ScoreChoiceRowView(Context context) {
        this(context, null);
    }

    public ScoreChoiceRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreChoiceRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears existing items first, so each call replaces the row. When Utils.isListEmpty reports
     * the list empty, the row stays empty.
     */
    public void setRowData(List<ChoiceItemEntity> data, int mode){
        removeAllViews();
        if (Utils.isListEmpty(data)){
            return;
        }
        for (int i =0;i < data.size(); i++){
            ChoiceItemEntity item = data.get(i);
            // Inflated unattached with this row as parent, so it gets flex layout params; it is
            // added at the end of each pass.
            View choiceRowItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_score_choice_row_view,this,false);
            ChoiceTopicGroupView choice = choiceRowItemView.findViewById(R.id.item_view_choice_topic_group);
            choice.setIndex(item.getNumber());
            choice.setMode(mode);
            choice.setReViewModeInfo(item.getAnswer(), item.isRight(),item.isSetAnswer());
            addView(choiceRowItemView);
        }
    }

}
