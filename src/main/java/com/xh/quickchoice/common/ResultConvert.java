/*
 * Turns a closed quick-choice result into rows for a multi-type list, and formats related values.
 * getMultiItemEntities first emits one AnswerBean per question, numbered from startIndex, with
 * right answers decoded through SelectorAnswerBitContent.getAnswerList. Then, for each score
 * group, it emits a BestStuBean header followed by ScoreDetail rows of two names each. getHeight
 * estimates a panel height in pixels from item types, capped at 498dp; millisecondToMinSecond and
 * getResultScore format a duration and a score label.
 */
package com.xh.quickchoice.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.XHApplication;
import com.xh.common.util.Utils;
import com.xh.quickchoice.common.bean.PackingResultBean;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultConvert {

    /**
     * Starts at 94dp and adds per item: type 2 adds 128dp when its stuBeans list is non-null and
     * 88dp otherwise, type 3 adds 58dp (28 + 30), type 4 adds 40dp, and other types add nothing.
     * For example, one type 2 with students, two type 3 and three type 4 give 94 + 128 + 116 + 120
     * = 458dp, which is under the cap. Every size is converted with dp2px before it is added.
     */
    public static int getHeight(Context context, List<MultiItemEntity> data) {

        int parentTop = DisplayUtil.dp2px(context, 94);
        int titleHeight = DisplayUtil.dp2px(context, 30);
        int questionNumHeight = DisplayUtil.dp2px(context, 12);
        int roundScoreViewHeight = DisplayUtil.dp2px(context, 498);
        int questionPanelHeight = DisplayUtil.dp2px(context, 28);
        int bestIncludeHeight = DisplayUtil.dp2px(context, 128);
        int emptyIncludeHeight = DisplayUtil.dp2px(context, 88);
        int scoreDetailHeight = DisplayUtil.dp2px(context, 40);

        int max = parentTop;

        for (int i = 0; i < data.size(); i++) {

            MultiItemEntity entity = data.get(i);
            switch (entity.getItemType()) {
                case 2:
                    // Any entity reporting type 2 must be a BestStuBean, or this cast throws
                    // ClassCastException.
                    PackingResultBean.BestStuBean item = (PackingResultBean.BestStuBean) entity;
                    List<PackingResultBean.BestStuBean.StuBean> stuBeans = item.getStuBeans();
                    if (stuBeans != null) {
                        max = max + bestIncludeHeight;
                    } else {
                        max = max + emptyIncludeHeight;
                    }
                    break;
                case 3:
                    max = max + questionPanelHeight + titleHeight;
                    break;
                case 4:
                    max = max + scoreDetailHeight;
                    break;
            }
        }


        LogUtils.e("cb", "max:" + max);

        // 高度不超过 roundScoreViewHeight
        if (max > roundScoreViewHeight) {
            max = roundScoreViewHeight;
        }
        LogUtils.e("cb", "maxbefore:" + max);
        return max;
    }

    public static List<MultiItemEntity> getMultiItemEntities(QuickChoiceCloseBean quickChoiceCloseBean) {
        LogUtils.e("cb", "正常关闭，显示统计信息！");

        List<MultiItemEntity> data = new ArrayList<>();

        long answers = quickChoiceCloseBean.getAnswers();
        int startIndex = quickChoiceCloseBean.getStartIndex();

        LogUtils.e("cb", "startIndex:" + startIndex);


        List<List<Integer>> answerStatistics = quickChoiceCloseBean.getAnswerStatistics();
        if (!Utils.isListEmpty(answerStatistics)) {
            List<List<Integer>> answerList = null;
            // An answers value of 0 decodes no key, so every AnswerBean is left without a right
            // answer.
            if (answers != 0) {
                answerList = SelectorAnswerBitContent.getAnswerList(answers);
            }
            int size = answerStatistics.size();
            for (int i = 0; i < size; i++) {
                PackingResultBean.AnswerBean answerBean = new PackingResultBean.AnswerBean();

                String questionNum = "";
                // Labels count up from startIndex: startIndex 5 with three questions gives "5.",
                // "6.", "7.".
                if (i == 0) {
                    questionNum = startIndex + ".";
                } else {
                    startIndex++;
                    LogUtils.e("cb", "startIndex++:" + startIndex);

                    questionNum = startIndex + ".";
                }
                answerBean.setQuestionNum(questionNum);

                // Right answers are attached only when the decoded question count equals the
                // number of statistics rows; a key of a different length is ignored as a whole
                // instead of being paired by position.
                if (answerList != null && answerList.size() == size) {
                    LogUtils.e("cb", "answerList:" + answerList.toString() + "size:" + size);

                    List<Integer> integers = answerList.get(i);
                    answerBean.setRightAnswer(integers);
                }

                List<Integer> statistics = answerStatistics.get(i);
                answerBean.setSelectCount(statistics);

                data.add(answerBean);
            }
        }

        List<ScoreStuBean> scoreList = quickChoiceCloseBean.getScoreList();
        if (!Utils.isListEmpty(scoreList)) {
            int size = scoreList.size();
            List<PackingResultBean.BestStuBean.StuBean> beStuBeans = quickChoiceCloseBean.getBestStu();
            for (int i = 0; i < size; i++) {
                ScoreStuBean scoreStuBean = scoreList.get(i);
                PackingResultBean.BestStuBean bestStuBean = new PackingResultBean.BestStuBean();
                // The header label is the score followed by the unit character 分.
                String sort = scoreStuBean.getScore() + "分";
                bestStuBean.sort = sort;
                // Only the first score group gets the best-student list; getHeight counts any
                // group whose list stays null as the shorter 88dp row.
                if (i == 0) {
                    bestStuBean.setStuBeans(beStuBeans);
                }
                data.add(bestStuBean);
                List<String> names = scoreStuBean.getNames();
                if (!Utils.isListEmpty(names)) {
                    PackingResultBean.ScoreDetail scoreDetail = null;
                    int namesSize = names.size();
                    for (int j = 0; j < namesSize; j++) {
                        String name = names.get(j);
                        // Names are paired two to a row: even positions open a ScoreDetail and odd
                        // positions complete and emit it, so names a, b, c give rows (a, b) and
                        // (c).
                        int column = j % 2;
                        if (column == 0) {
                            scoreDetail = new PackingResultBean.ScoreDetail();
                            scoreDetail.setFirstName(name);
                        } else if (column == 1) {
                            scoreDetail.setSecondName(name);
                            data.add(scoreDetail);
                            scoreDetail = null;

                        }
                    }

                    // With an odd count, the last row holds only a first name and is added here.
                    if (names.size() % 2 == 1 && scoreDetail != null) {
                        data.add(scoreDetail);
                    }

                }

            }


        }

        return data;
    }

    /**
     * Whole days and hours are subtracted first, so only the minutes and seconds within the
     * current hour are shown, each padded to two digits: 3,725,000 ms (1 h 2 min 5 s) gives
     * "02:05".
     */
    public static String millisecondToMinSecond(long mSecond) {
        String min_sec = "";

        long day = mSecond / (24 * 60 * 60 * 1000);
        long hour = (mSecond / (60 * 60 * 1000) - day * 24);
        long min = ((mSecond / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (mSecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        min_sec += (min < 10 ? "0" + min : min);
        min_sec += ":";
        min_sec += (s < 10 ? "0" + s : s);
        return min_sec;
    }

    /**
     * 获取结算界面的分数text
     * 最后一个字改大小的text，
     */
    public static SpannableString getResultScore(String text) {
        // text must be non-empty, because for an empty string the span would start at -1, which
        // SpannableString rejects. The 16dp size is converted to pixels because this
        // AbsoluteSizeSpan constructor takes pixels.
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new AbsoluteSizeSpan(DisplayUtil.dp2px(XHApplication.getXhBaseApplication(), 16)), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
