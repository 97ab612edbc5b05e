package com.xh.new_wenda.tea.bean;

import java.util.List;

/**
 * Body of the teacher's question delete (POST .../tasks/%s/questions): the question ids, or for the
 * correct center one DeleteParam per question with its own classroom, desktop and task.
 */
public class DeleteBean {

    /**
     * Filled for a plain delete of questions in one task.
     */
    private String[] questionIds;
    /**
     * Filled for the correct center instead, where the questions may come from different
     * classrooms, desktops and tasks.
     */
    private List<DeleteParam> deleteParams;

    public void setQuestionIds(String[] questionIds) {
        this.questionIds = questionIds;
    }

    public void setDeleteParams(List<DeleteParam> deleteParams) {
        this.deleteParams = deleteParams;
    }

    /**
     * One entry per question, carrying that question's own classroom, desktop and task.
     */
    public static class DeleteParam {

        private String classroomId;
        private String desktopId;
        private String taskId;
        private String questionId;

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }
    }
}
