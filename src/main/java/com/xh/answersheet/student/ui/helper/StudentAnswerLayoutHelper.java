/*
 * Builds the answer-entry widget for one topic, chosen by the entity's item type, and adds it
 * centred to the given container. The choice, judgement and in-class test widgets start from the
 * topic's stored local answer and write each change straight back into the bean. The fill-in and
 * short-answer widgets are set up from the bean plus the separate answer string instead. Item
 * types that no case matches add nothing.
 */
package com.xh.answersheet.student.ui.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.ChoiceTopicGroupView;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.JudgementTopicGroupView;
import com.xh.answersheet.common.widget.simple.weiget.CompletionAnswerGroupView;
import com.xh.answersheet.common.widget.simple.weiget.SimpleTopicAnswerGroupView;
import com.xh.stu.answer.AnswerCardResBean;

public class StudentAnswerLayoutHelper {
    private static final String TAG = "StudentAnswerLayoutHelper";
    /**
     * Each case casts beans to the bean class for its type, so an entity whose class does not
     * match its item type throws ClassCastException. The answer argument is used only by the
     * fill-in and short-answer cases.
     */
    public static void addTopicView(ViewGroup container, MultiItemEntity beans, String answer,boolean isFullScreen) {
        View view = null;
        switch (beans.getItemType()) {
            case 1://选择题
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean choiceTopicBean = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean)beans;
                view = new ChoiceTopicGroupView(container.getContext())
                    .setMode(3)
                    .setChoiceNumber(choiceTopicBean.getOptionNum())
                    .setChoice(choiceTopicBean.getLocalAnswer())
                    .setSingle(choiceTopicBean.getType() == 1 ? true : false)
                    .setOnSelectChangeListener(choice -> {
                        choiceTopicBean.setLocalAnswer(choice);
                    });
                break;
            case 8:
            case 10://填空题
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean fillInBlankTopicBean = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean)beans;
                view = new CompletionAnswerGroupView(container.getContext(), new CompletionAnswerGroupView.ICompletionAnswerChangeObserver() {
                    @Override
                    public void onAnswerChange(AnswerCardResBean.Card.ScanTopicBean.TopicListBean bean) {
                    }
                }).init(fillInBlankTopicBean,answer);
                break;
            case 7://简答题
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem topicShortAnswerItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem)beans;
                view = new SimpleTopicAnswerGroupView(container.getContext(), true, new SimpleTopicAnswerGroupView
                        .ISimpleAnswerChangeObserver() {
                            @Override
                            public void onAnswerChange(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem bean) {
                            }
                        })
                        .initBean(topicShortAnswerItem,answer);
                break;
            case 3://判断题
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean judgeTopicBean = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean)beans;
                int defaultJudge = 0;
                // A null stored answer starts the widget at 0, the same value the listener below
                // treats as no selection.
                if(judgeTopicBean.getLocalAnswer()!=null){
                    defaultJudge = Integer.valueOf(judgeTopicBean.getLocalAnswer());
                }
                view = new JudgementTopicGroupView(container.getContext())
                        .setMode(3)
                        .select(defaultJudge)
                        .setOnSelectChangeListener(choice -> {
                            // Choice 0 clears the stored answer to null; any other choice is
                            // stored as text, e.g. choice 2 becomes "2". The initial selection
                            // parses that text back with Integer.valueOf.
                            if(choice == 0){
                                judgeTopicBean.setLocalAnswer(null);
                            }else{
                                judgeTopicBean.setLocalAnswer(String.valueOf(choice));
                            }
                        });
                break;
            case 2://随堂测
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean topicExerciseItemBean = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean)beans;
                view = new ExerciseTopicGroupView(container.getContext()).setMode(3)
                        .setStuAnswer(topicExerciseItemBean.getLocalAnswer())
                        .setOnStuAnswerChangeListener(answer1 -> {
                            topicExerciseItemBean.setLocalAnswer(answer1);
                        });
                break;
        }

        // view stays null for unmatched item types, so the container is left unchanged. For full
        // screen the widget matches the parent in both dimensions; otherwise it wraps its content,
        // and it is centred either way.
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            container.addView(view, layoutParams);
        }
    }
}
