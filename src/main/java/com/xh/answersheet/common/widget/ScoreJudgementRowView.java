/*
 * Builds a wrapping flex row of scored true/false topics. Each entry is inflated as one item and
 * set to the given mode, its number and its review data: answer, right flag and whether an answer
 * was set.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;
import com.xh.common.util.Utils;

import java.util.List;

public class ScoreJudgementRowView extends FlexboxLayout {

    public ScoreJudgementRowView(Context context) {
        this(context, null);
    }

    public ScoreJudgementRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreJudgementRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears existing items first, so repeated calls replace the row instead of appending. When
     * Utils.isListEmpty reports the list empty, the row stays empty.
     */
    public void setRowData(List<JudgmentItemEntity> data, int mode){
        removeAllViews();
        if (Utils.isListEmpty(data)){
            return;
        }
        for (int i =0;i < data.size(); i++){
            JudgmentItemEntity item = data.get(i);
            // Inflated unattached with this row as parent, so it gets flex layout params; it is
            // added in list order.
            View choiceRowItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_score_judgment_row_view,this,false);
            JudgementTopicGroupView judgement = choiceRowItemView.findViewById(R.id.item_view_judgement_topic_group);
            judgement.setMode(mode);
            judgement.setIndex(item.getNumber());
            judgement.setReViewModeInfo(item.getAnswer(),item.isRight(),item.isSetAnswer());
            addView(choiceRowItemView);
        }
    }

}
