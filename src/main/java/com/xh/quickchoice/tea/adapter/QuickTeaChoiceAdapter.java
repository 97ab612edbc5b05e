/*
 * Shows quick-choice questions on the teacher side, with a per-option pick count, and switches
 * each option's look and click handling on the inherited mode field. refreshAll rebuilds the list
 * from a RefreshInfo. stop selects each question's answer in mode 2, and resume and cancelModify
 * return to display modes 4 and 3. modifyAnswer swaps in cloned questions for editing and keeps
 * the previous list to restore. Adding or removing questions and setting answers broadcast socket
 * messages to all students, and count changes are reported to an optional listener.
 */
package com.xh.quickchoice.tea.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

public class QuickTeaChoiceAdapter extends QuickChoiceAdapter {
    private OnDataNumChangeListener onDataNumChangeListener;
    /**
     * Holds the list shown before modifyAnswer, which cancelModify puts back. It stays null until
     * modifyAnswer has run.
     */
    private List<MultiItemEntity> oldData;
    private List<MultiItemEntity> answerList;

    public void setOnUpdateNumListener(OnDataNumChangeListener l) {
        onDataNumChangeListener = l;
    }

    public void refreshAll(RefreshInfo data) {
        // The inherited save and restore calls bracket the data replacement and the answer setting
        // below.
        saveBitContent();
        List<MultiItemEntity> multiItemEntities = initSubjectData(data.getTotalQuestionNum() + 1
                , data.getQuestionNum());

        //取出人数选项数据
        List<List<Integer>> optionSelectLists = data.getOptionSelectLists();
        // Counts and progress are copied only when there is exactly one option list per built
        // item. Otherwise the fresh items keep their built state. Within a question, the j-th
        // count goes to the j-th option.
        if (optionSelectLists != null && optionSelectLists.size() == multiItemEntities.size()) {
            //遍历数据，全部赋值
            for (int i = 0; i < multiItemEntities.size(); i++) {
                SubjectItem item = (SubjectItem) multiItemEntities.get(i);
                List<Integer> selects = optionSelectLists.get(i);
                item.setProgress(data.getRatio().get(i));
                for (int j = 0; j < item.getChoiceItems().size(); j++) {
                    SubjectItem.ChoiceItem choiceItem = item.getChoiceItems().get(j);
                    choiceItem.setCount(selects.get(j));
                }
            }
        }
        setNewData(multiItemEntities);
        // Student scores are not applied while in mode 2. When they are applied, the two-argument
        // setAnswer also broadcasts the answer.
        if (mode != 2 &&
                !Utils.isListEmpty(data.getScoreWithStudentsNames())) {
            setAnswer(data.getScoreWithStudentsNames(), data.getRigntAnswer());
        }

        restoreBitContent();
    }

    @Override
    protected void setChoice(String content, TextView choice, SubjectItem.ChoiceItem choiceItem) {
        boolean isSelect = choiceItem.getCount() > 0;
        // The TextView is reused across binds, so its background, text and click listener are
        // reset first and each mode then sets only what it needs.
        choice.setBackgroundResource(0);
        choice.setText(choiceItem.getCount() + "");
        choice.setOnClickListener(null);
        // Mode 2 draws selected options green with a circle, and a tap toggles the selection and
        // redraws the list. Mode 3 draws them green or white with no click. Mode 4 shows content
        // instead of the count and greys unselected options. In any other mode, an option with at
        // least one pick shows its count in white, and an option with none shows grey content.
        if (mode == 2) {
            if (choiceItem.isSelected()) {
                setTvGreen(choice);
                choice.setBackgroundResource(R.drawable.quick_choice_circle_bg);
            } else {
                setTvWhite(choice);
            }
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceItem.setSelected(!choiceItem.isSelected());
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (mode == 3) {
            if (choiceItem.isSelected()) {
                setTvGreen(choice);
            } else {
                setTvWhite(choice);
            }
        } else if (mode == 4) {
            choice.setText(content);
            if (choiceItem.isSelected()) {
                setTvGreen(choice);
            } else {
                choice.setTextColor(0xFF999999);
            }
        } else {
            if (isSelect) {
                setTvWhite(choice);
            } else {
                choice.setTextColor(0xFF999999);
                choice.setText(content);
            }
        }
    }

    public void stop() {
        setMode(2);
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() != 1) {
                continue;
            }
            SubjectItem item = (SubjectItem) entity;
            boolean hasAnswer = false;
            // Every option marked as an answer becomes selected.
            for (int i = 0; i < item.getChoiceItems().size(); i++) {
                if (item.getChoiceItems().get(i).isAnswer()) {
                    item.getChoiceItems().get(i).setSelected(true);
                    hasAnswer = true;
                }
            }
            // With no marked answer, exactly one option is selected: the one with the highest
            // count. Because replacement needs a strictly higher count, a tie keeps the earlier
            // option; counts 3, 5, 5 select the second option. get(0) requires at least one
            // option.
            if (!hasAnswer) {
                SubjectItem.ChoiceItem temp = item.getChoiceItems().get(0);
                temp.setSelected(false);
                for (int i = 1; i < item.getChoiceItems().size(); i++) {
                    SubjectItem.ChoiceItem choiceItem = item.getChoiceItems().get(i);
                    choiceItem.setSelected(false);
                    if (choiceItem.isAnswer() || temp.getCount() < choiceItem.getCount()) {
                        temp = choiceItem;
                    }
                }
                temp.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public void resume() {
        setMode(4);
        for (MultiItemEntity entity : getData()) {
            // Unlike stop, this loop uses break, so it stops at the first item that is not of type
            // 1. Options marked as answers stay selected.
            if (entity.getItemType() != 1) {
                break;
            }
            SubjectItem item = (SubjectItem) entity;
            List<SubjectItem.ChoiceItem> choiceItems = item.getChoiceItems();
            for (int i = 0; i < choiceItems.size(); i++) {
                SubjectItem.ChoiceItem choiceItem = choiceItems.get(i);
                if (!choiceItem.isAnswer()) {
                    choiceItem.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void modifyAnswer() {
        setMode(2);
        // Clones the leading type-1 items and shows the clones. The current list is kept in
        // oldData so that cancelModify can put it back.
        answerList = new ArrayList<>();
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() != 1) {
                break;
            }
            SubjectItem subjectItem = (SubjectItem) entity;
            answerList.add((SubjectItem) subjectItem.clone());
        }

        oldData = getData();
        setNewData(answerList);
    }

    public void cancelModify() {
        setMode(3);
        setNewData(oldData);
    }

    public void setAnswer(List<ScoreStuBean> scoreWithStudentsNames, long ans, boolean sendMsg) {
        // Rank info is rebuilt from scratch, with one entry added per student. A null list only
        // clears it.
        clearRankInfo();
        if (scoreWithStudentsNames != null) {
            for (int i = 0; i < scoreWithStudentsNames.size(); i++) {
                addRankInfo(scoreWithStudentsNames.get(i));
            }
        }
        notifyDataSetChanged();
        if (sendMsg) {
            // Broadcasts the answer value as a decimal string under message type 90007.
            sendMsg(90007, ans + "");
        }
    }

    public void setAnswer(List<ScoreStuBean> scoreWithStudentsNames, long ans) {
        setAnswer(scoreWithStudentsNames, ans, true);
    }

    public void addSubject() {
        int num = getData().size();
        // The new question's index is one more than the last item's index: a last index of 5 gives
        // 6, which is broadcast as "6" with type 90005. This needs a non-empty list whose last
        // item is a SubjectItem.
        SubjectItem item = newSubject(((SubjectItem) getData().get(num - 1)).getIndex() + 1);
        addData(item);
        getRecyclerView().scrollToPosition(getData().size() - 1);
        if (onDataNumChangeListener != null) {
            onDataNumChangeListener.onChange(getData().size());
        }
        sendMsg(90005, item.getIndex() + "");
    }

    public void removeSubject() {
        // An empty list returns without sending anything. Otherwise the removed item's index is
        // broadcast with type 90006.
        if (getData().isEmpty()) {
            return;
        }
        SubjectItem item = (SubjectItem) getData().get(getData().size() - 1);
        remove(getData().size() - 1);
        if (onDataNumChangeListener != null) {
            onDataNumChangeListener.onChange(getData().size());
        }
        sendMsg(90006, item.getIndex() + "");
    }

    private void sendMsg(int what, String data) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateBDefault();
        socketMessage.setMessageType(what);
        socketMessage.setDataString(data);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public int[] getTopicCount() {
        // A startIndex of 0 also means "not set yet", so if the first question's index is 0, a
        // later question's index takes its place. Indices 3, 4, 5 give {3, 3}.
        int startIndex = 0, totalNum = 0;
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() != 1) {
                continue;
            }
            if (startIndex == 0) {
                startIndex = ((SubjectItem) entity).getIndex();
            }
            totalNum++;
        }
        return new int[]{startIndex, totalNum};
    }

    public int getQuickNum() {
        int quickNum = 0;
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() != 1) {
                continue;
            }
            quickNum++;
        }
        return quickNum;
    }

    /**
     * Returns the option count of the first type-1 item, or 0 when there is none.
     */
    public int getChoiceItems() {
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() != 1) {
                continue;
            }
            return ((SubjectItem) entity).getChoiceItems().size();
        }
        return 0;
    }

    public interface OnDataNumChangeListener {
        void onChange(int num);
    }
}
