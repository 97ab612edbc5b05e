package com.xh.wenda.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the rush-to-answer and abandon requests; data.success tells whether this student got the
 * question.
 */
public class StuRushToAnswerBean extends BaseResBean {

    /**
     * Null until set; read success only after checking data.
     */
    private RushAnswer data;

    public RushAnswer getData() {
        return data;
    }

    public void setData(RushAnswer data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StuRushToAnswerBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    /**
     * Whether the rush (or abandon) went through for this student.
     */
    public static class RushAnswer {
        /**
         * false by default, so a reply without the field reads as not getting the question.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            return "RushAnswer{success=" + success + "}";
        }
    }
}
