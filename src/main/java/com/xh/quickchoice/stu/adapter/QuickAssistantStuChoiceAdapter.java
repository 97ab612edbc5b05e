/*
 * Fills the assistant view of the quick-choice list, where each option cell shows a count rather
 * than a bare label. refreshAll rebuilds the question items from a RefreshInfo, sets each item's
 * progress from the ratio list, marks the decoded right options as both answer and selected, and
 * copies in the per-option counts. setChoice then draws each option cell according to the
 * inherited mode field. Unlike the parent's refresh, this one ends by setting bitContent to zero.
 */
package com.xh.quickchoice.stu.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class QuickAssistantStuChoiceAdapter extends QuickStuChoiceAdapter {
    @Override
    public void refreshAll(RefreshInfo refreshInfo) {
        saveBitContent();
        // Status 0 selects mode 1. Any other status selects mode 3, which setChoice draws with no
        // click handler.
        if (refreshInfo.getStatus() == 0) {
            setMode(1);
        } else {
            setMode(3);
        }
        List<MultiItemEntity> initSubjectData = initSubjectData(refreshInfo.getTotalQuestionNum() + 1, refreshInfo.getQuestionNum());
        List<List<Integer>> optionSelectLists = refreshInfo.getOptionSelectLists();
        List<List<Integer>> answerList = SelectorAnswerBitContent.getAnswerList(refreshInfo.getRigntAnswer());
        LogUtils.e("cb", "answerList:" + answerList);
        // Ratios, counts and answer marks are applied only when there is one option-count list per
        // question. Otherwise every item keeps its initial state.
        if (optionSelectLists != null && optionSelectLists.size() == initSubjectData.size()) {
            for (int i = 0; i < initSubjectData.size(); i++) {
                SubjectItem subjectItem = (SubjectItem) initSubjectData.get(i);
                List<Integer> list = optionSelectLists.get(i);
                subjectItem.setProgress(refreshInfo.getRatio().get(i));
                // Answer marking also needs one decoded answer list per question. Each decoded
                // value is used as an option index, so a list [0, 2] marks the first and third
                // options.
                if (answerList.size() == initSubjectData.size()) {
                    for (int j = 0; j < answerList.get(i).size(); j++) {
                        subjectItem.getChoiceItems().get(answerList.get(i).get(j)).setAnswer(true);
                        subjectItem.getChoiceItems().get(answerList.get(i).get(j)).setSelected(true);
                    }
                }
                for (int j = 0; j < subjectItem.getChoiceItems().size(); j++) {
                    // Each question's count list must have at least as many entries as the
                    // question has options.
                    subjectItem.getChoiceItems().get(j).setCount(list.get(j));
                }
            }
        }
        setNewData(initSubjectData);
        if (!Utils.isListEmpty(refreshInfo.getScoreWithStudentsNames())) {
            setRankInfo(refreshInfo.getScoreWithStudentsNames().get(0));
        }
        // Sets bitContent to zero instead of calling restoreBitContent as the parent's refreshAll
        // does.
        bitContent = 0;
    }

    @Override
    protected void setChoice(String str, TextView tv, SubjectItem.ChoiceItem item) {
        // A zero count sends the default branch to show the option label in grey (0xFF999999)
        // instead of the number.
        boolean hasAnswer = item.getCount() > 0;
        // Background, text and listener are reset first because RecyclerView reuses cells, and an
        // earlier binding may have set them.
        tv.setBackgroundResource(0);
        tv.setText("" + item.getCount());
        tv.setOnClickListener(null);
        // Mode 2 is the only editable mode here. Selected options get green text and the circle
        // background, and a tap toggles selection and redraws the whole list.
        if (mode == 2) {
            if (item.isSelected()) {
                setTvGreen(tv);
                tv.setBackgroundResource(R.drawable.quick_choice_circle_bg);
            } else {
                setTvWhite(tv);
            }
            tv.setOnClickListener(v -> {
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else if (mode == 3) {
            if (item.isSelected()) {
                setTvGreen(tv);
            } else {
                setTvWhite(tv);
            }
        } else if (mode == 4) {
            // Mode 4 replaces the count with the option label and dims unselected options.
            tv.setText(str);
            if (item.isSelected()) {
                setTvGreen(tv);
            } else {
                tv.setTextColor(0xFF999999);
            }
        } else {
            if (hasAnswer) {
                setTvWhite(tv);
            } else {
                tv.setTextColor(0xFF999999);
                tv.setText(str);
            }
        }
    }
}
