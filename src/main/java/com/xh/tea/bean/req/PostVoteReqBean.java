/*
 * Vote request payload built on BaseStuReqBean. The constructor hands taskId to the parent and
 * stores the vote choice, where 0 means agree and 1 means against. toString reads the parent's
 * inherited fields directly.
 */
package com.xh.tea.bean.req;

import com.xh.stu.bean.request.BaseStuReqBean;

/**
 * 描述:投票Bean
 */
public class PostVoteReqBean extends BaseStuReqBean{
    int isVote; //0 赞成， 1 反对

    public PostVoteReqBean(String taskId, int isVote) {
        super(taskId);
        this.isVote = isVote;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    @Override
    public String toString() {
        return "PostVoteReqBean{" +
                "isVote=" + isVote +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
