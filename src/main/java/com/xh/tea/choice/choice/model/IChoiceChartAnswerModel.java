package com.xh.tea.choice.choice.model;

import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;

/**
 * Model of the choice answer chart: reads the students' answers of a task.
 */
public interface IChoiceChartAnswerModel {

    /**
     * Returns nothing; the bean carries task, teacher, desktop, page size and timestamp.
     */
    void getStudentAnswer(ChoiceTeaGetStuAnswerReqBean choiceTeaGetStuAnswerReqBean);
}
