package com.xh.simple.tea.model.impl;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a student's short-answer row read from the answer-list requests for the correcting
 * list: the row has no database session, so its answer groups and each group's answers are set to
 * (possibly empty) lists that the list reads directly. A student who has not handed in yet, e.g.
 * while revision is open, then shows an empty answer instead of failing to read one.
 */
public class SimpleStuAnswerTransManager {

    /**
     * The class keeps no state, so one shared instance is enough.
     */
    private static final SimpleStuAnswerTransManager INSTANCE = new SimpleStuAnswerTransManager();

    private SimpleStuAnswerTransManager() {
    }

    public static SimpleStuAnswerTransManager getInstance() {
        return INSTANCE;
    }

    public void transQuestionData(SimpleStuAnswersBean stuAnswersBean) {
        // A null row is ignored.
        if (stuAnswersBean == null) {
            return;
        }
        // The groups are read with getAnswers2 and written with setAnswers.
        List<SimpleAnswerInfoBean> answerInfoBeans = stuAnswersBean.getAnswers2();
        if (answerInfoBeans == null) {
            answerInfoBeans = new ArrayList<>();
            // The empty list is set on the row, so later reads of its groups find a list and not
            // null.
            stuAnswersBean.setAnswers(answerInfoBeans);
        }
        for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
            // Null groups are skipped and stay null.
            if (answerInfoBean == null) {
                continue;
            }
            List<SimpleAnswerUrlBean> urlBeans = answerInfoBean.getAnswers2();
            if (urlBeans == null) {
                // Only a missing answer list is replaced; an existing list is left as it is.
                answerInfoBean.setAnswers(new ArrayList<>());
            }
        }
    }
}
