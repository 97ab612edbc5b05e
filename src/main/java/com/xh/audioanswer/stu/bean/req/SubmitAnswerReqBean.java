package com.xh.audioanswer.stu.bean.req;

/**
 * Body of the student's answer submit: the key of the uploaded recording.
 */
public class SubmitAnswerReqBean {
    /**
     * Fixed at construction; there is no setter.
     */
    private String fileKey;

    public SubmitAnswerReqBean(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileKey() {
        return fileKey;
    }
}
