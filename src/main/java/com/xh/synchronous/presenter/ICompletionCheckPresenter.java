package com.xh.synchronous.presenter;

/**
 * 同步课堂-填空题批阅 (SynCompletionCheckFragment2): the blank check of the completion module, whose
 * task detail is loaded for the teacher or, on a student client, for the synced teacher.
 */
public interface ICompletionCheckPresenter extends com.xh.input.tea.teacher.presenter.ICompletionCheckPresenter {

    void getTaskDetail(String taskId, boolean isTeacher);

    /**
     * The completion module's form: the teacher's own task.
     */
    @Override
    default void getTaskDetail(String taskId) {
        // The completion module's one-argument form always loads as teacher, with isTeacher set to
        // true.
        getTaskDetail(taskId, true);
    }
}
