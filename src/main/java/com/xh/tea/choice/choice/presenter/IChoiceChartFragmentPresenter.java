package com.xh.tea.choice.choice.presenter;

/**
 * Presenter of the choice answer chart: loads the answers of a task and the names of the students
 * who chose one answer of a topic.
 */
public interface IChoiceChartFragmentPresenter {

    void getStudentAnswer(String taskId);

    /**
     * Both ids are ints, so passing them swapped compiles and queries another answer.
     */
    void getStudentInfo(String taskId, int optionId, int answerId);
}
