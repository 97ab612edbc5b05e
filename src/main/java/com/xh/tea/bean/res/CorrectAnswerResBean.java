package com.xh.tea.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer of the teacher's correcting calls (/api/v1/question/sendReply, closeFinal ...): {code, msg,
 * data}, data listing each student's corrected state after the call.
 */
public class CorrectAnswerResBean extends BaseResBean {

    /**
     * One entry per student the call touched. Null when the answer carries no data key, so check
     * before iterating.
     */
    private List<IsCorrectBean> data;

    public List<IsCorrectBean> getData() {
        return data;
    }

    public void setData(List<IsCorrectBean> data) {
        this.data = data;
    }

    /**
     * Prints code and msg through the base getters, together with every student entry.
     */
    @Override
    public String toString() {
        return "CorrectAnswerResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }

    /**
     * One student and the corrected state the server now holds for the student's answer.
     */
    public static class IsCorrectBean {

        private int stuId;

        private int isCorrected;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public int getIsCorrected() {
            return isCorrected;
        }

        public void setIsCorrected(int isCorrected) {
            this.isCorrected = isCorrected;
        }

        @Override
        public String toString() {
            return "IsCorrectBean{stuId=" + stuId + ", isCorrected=" + isCorrected + "}";
        }
    }
}
