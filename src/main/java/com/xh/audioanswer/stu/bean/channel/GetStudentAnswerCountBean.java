package com.xh.audioanswer.stu.bean.channel;

import java.util.List;

/**
 * Body of the teacher's request for how often each listed student has answered.
 */
public class GetStudentAnswerCountBean {
    /**
     * Kept as passed, not copied, so later changes to the caller's list reach the body.
     */
    private List<Integer> stuIds;

    public GetStudentAnswerCountBean(List<Integer> stuIds) {
        this.stuIds = stuIds;
    }

    public List<Integer> getStuIds() {
        return stuIds;
    }
}
