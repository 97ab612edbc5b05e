/*
 * Draws a student's quick-choice questions and keeps the chosen options, right answers, per-option
 * counts and rank info in step with them. A tap on an editable option toggles it, writes the
 * selection bit content to the disk cache under "quick_choice_" plus quickId, and then calls the
 * optional answer-change listener. restoreSelectInfo reads the same key back. refreshAll and
 * teaSetAnswer rebuild or mark the items from a RefreshInfo or a numeric string. stopAnswer and
 * continueAnswer switch between the read-only mode 3 and mode 1.
 */
package com.xh.quickchoice.stu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;

import java.util.List;

public class QuickStuChoiceAdapter extends QuickChoiceAdapter {
    protected String quickId = "";
    /**
     * Under the three classroom configurations checked in setChoice, a true value disables the
     * option cells and makes them show counts instead of labels.
     */
    private boolean isComplete = false;
    private View.OnClickListener onAnswerChangeListener;

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setQuickId(String id) {
        this.quickId = id;
    }


    /**
     * The answer is a packed bit value handed to setSelectInfo. No redraw is triggered here.
     */
    public void setStuAnswer(long answer) {
        setSelectInfo(answer);
    }

    public void setRightAnswer(long answer) {
        // Zero counts as no answer and leaves the existing answer marks untouched.
        if (answer == 0) {
            return;
        }
        List<List<Integer>> answerList = SelectorAnswerBitContent.getAnswerList(answer);
        List<SubjectItem> subjectItems = getSubjectItems();
        // A decoded answer whose question count differs from the shown questions is ignored
        // entirely.
        if (answerList.size() != subjectItems.size()) {
            return;
        }
        for (int i = 0; i < subjectItems.size(); i++) {
            for (int j = 0; j < subjectItems.get(i).getChoiceItems().size(); j++) {
                // Every answer flag is cleared first so marks from an earlier answer do not
                // survive. Each decoded value is then an option index, so [1] marks a question's
                // second option.
                subjectItems.get(i).getChoiceItems().get(j).setAnswer(false);
            }
            for (int j = 0; j < answerList.get(i).size(); j++) {
                subjectItems.get(i).getChoiceItems().get(answerList.get(i).get(j)).setAnswer(true);
            }
        }
        notifyDataSetChanged();
    }

    public void addSubject(String str) {
        List<SubjectItem> subjectItems = getSubjectItems();
        int index = subjectItems.get(subjectItems.size() - 1).getIndex();
        // str must be a decimal integer or Integer.valueOf throws. A value not greater than the
        // last question's index is ignored, so repeated or out-of-order adds do nothing.
        int value = Integer.valueOf(str);
        if (value <= index) {
            return;
        }
        addData(newSubject(value));
        // Scrolls to the new last row so the added question is visible.
        getRecyclerView().scrollToPosition(getData().size() - 1);
    }

    public void removeSubject(String str) {
        if (getData().isEmpty()) {
            return;
        }
        List<SubjectItem> subjectItems = getSubjectItems();
        SubjectItem subjectItem = subjectItems.get(subjectItems.size() - 1);
        int value = Integer.valueOf(str);
        // Only the last question can be removed, and only when its index equals the requested
        // value.
        if (subjectItem.getIndex() == value) {
            remove(subjectItems.size() - 1);
        } else {
            int index = subjectItem.getIndex();
        }
    }

    public void stopAnswer(boolean sync) {
        setMode(3);
        // With sync true no redraw happens here, so the new mode shows on the list's next refresh.
        if (!sync) {
            notifyDataSetChanged();
        }
    }

    public void continueAnswer(boolean sync) {
        setMode(1);
        if (!sync) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void setChoice(String str, TextView tv, SubjectItem.ChoiceItem item) {
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne() || StudentClassRoomConfig.getInstance().isFormalToClass()) {
            tv.setEnabled(!isComplete);
        }
        // Once complete under those configurations the cell shows the option's count. Otherwise it
        // shows the label passed in.
        if (isComplete && (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne() || StudentClassRoomConfig.getInstance().isFormalToClass())) {
            tv.setText("" + item.getCount());
        } else {
            tv.setText(str);
        }
        // The background is set in both branches because cells are reused, and a stale circle
        // would otherwise remain.
        if (item.isSelected()) {
            tv.setBackgroundResource(R.drawable.quick_choice_circle_bg);
        } else {
            tv.setBackgroundResource(0);
        }
        // Mode 3 is read-only. The listener is cleared so a reused cell keeps no toggle handler,
        // and unselected options are greyed.
        if (mode == 3) {
            tv.setOnClickListener(null);
            if (!item.isSelected()) {
                setTvGray(tv);
            } else {
                setTvWhite(tv);
            }
        } else {
            setTvWhite(tv);
            tv.setOnClickListener(v -> {
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                // The whole selection is saved after each toggle, so the cached value matches the
                // latest choices for quickId.
                saveSelectInfo(quickId);
                if (onAnswerChangeListener != null) {
                    onAnswerChangeListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // This runs last so a right answer shows green whatever the mode and selection branches
        // set before.
        if (item.isAnswer()) {
            setTvGreen(tv);
        }
    }

    public void refreshAll(RefreshInfo refreshInfo) {
        // saveBitContent here and restoreBitContent at the end bracket the rebuild, and setNewData
        // replaces all items in between.
        saveBitContent();
        if (refreshInfo.getStatus() == 0) {
            setMode(1);
        } else {
            setMode(3);
        }
        // Items come from totalQuestionNum + 1 and questionNum, then answers, counts and rank are
        // added in that order. setRightAnswer must follow setNewData because it compares against
        // the new item count.
        setNewData(initSubjectData(refreshInfo.getTotalQuestionNum() + 1, refreshInfo.getQuestionNum()));
        setRightAnswer(refreshInfo.getRigntAnswer());
        List<List<Integer>> optionSelectLists = refreshInfo.getOptionSelectLists();
        if (!Utils.isListEmpty(optionSelectLists)) {
            upSelectCount(optionSelectLists);
        }
        if (!Utils.isListEmpty(refreshInfo.getScoreWithStudentsNames())) {
            setRankInfo(refreshInfo.getScoreWithStudentsNames().get(0));
        }
        restoreBitContent();
    }

    public void teaSetAnswer(String str) {
        setMode(3);
        // str must parse as a long. Zero leaves the answers unchanged, as in setRightAnswer.
        setRightAnswer(Long.valueOf(str));
    }

    public void setRankInfo(String str) {
        // JSON that GsonUtil turns into null leaves the current rank info as it is.
        ScoreStuBean stuBean = GsonUtil.fromJson(ScoreStuBean.class, str);
        if (stuBean == null) {
            return;
        }
        setRankInfo(stuBean);
    }


    public void setRankInfo(ScoreStuBean bean) {
        // Clearing before adding leaves a single rank entry.
        clearRankInfo();
        addRankInfo(bean);
        notifyDataSetChanged();
    }

    public void saveSelectInfo(String id) {
        // The bit content is stored as a decimal string, which restoreSelectInfo parses back with
        // Long.valueOf.
        DiskLruCacheHelper.getInstance().put("quick_choice_" + id, getBitContent() + "");
    }

    public void deleteSelectInfo(String id) {
        DiskLruCacheHelper.getInstance().remove("quick_choice_" + id);
    }

    public boolean restoreSelectInfo(String id) {
        String asString = DiskLruCacheHelper.getInstance().getAsString("quick_choice_" + id);
        // Returns false and leaves selections unchanged when nothing is cached for this id.
        if (TextUtils.isEmpty(asString)) {
            return false;
        }
        setSelectInfo(Long.valueOf(asString));
        notifyDataSetChanged();
        return true;
    }

    public void setOnAnswerChangeListener(View.OnClickListener onAnswerChangeListener) {
        this.onAnswerChangeListener = onAnswerChangeListener;
    }

    public void removeOnAnswerChangeListener() {
        this.onAnswerChangeListener = null;
    }

    public void upSelectCount(List<List<Integer>> data) {
        List<SubjectItem> subjectItems = getSubjectItems();
        // Counts apply only with one list per question, and each list must cover every option of
        // its question. Otherwise nothing changes and no redraw happens.
        if (data != null && data.size() == subjectItems.size()) {
            for (int i = 0; i < subjectItems.size(); i++) {
                SubjectItem subjectItem = subjectItems.get(i);
                List<Integer> list = data.get(i);
                for (int j = 0; j < subjectItem.getChoiceItems().size(); j++) {
                    subjectItem.getChoiceItems().get(j).setCount(list.get(j));
                }
            }
            notifyDataSetChanged();
        }
    }


}
