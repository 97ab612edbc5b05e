/*
 * Groups a task id, a student id and a list of reply index entries from TeacherReplyReqBean with
 * two flags: whether the note was sent and whether the answer state changed. It is a plain mutable
 * holder with no serialization of its own. The three-argument constructor fills the ids and the
 * list and leaves both flags false.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

public class SaveSynNoteBean {

    private String taskId;
    private int stuId;
    /**
     * 是否发送
     */
    private boolean isSend;

    /**
     * answer状态是否有变化
     */
    private boolean isReplyChange;

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isReplyChange() {
        return isReplyChange;
    }

    public void setReplyChange(boolean replyChange) {
        isReplyChange = replyChange;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getIndexesBeans() {
        return indexesBeans;
    }

    public void setIndexesBeans(List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans) {
        this.indexesBeans = indexesBeans;
    }

    /**
     * Package-private and declared after its accessors. The constructor and the setter keep the
     * caller's list reference, so later changes to that list show through here.
     */
    List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans;

    public SaveSynNoteBean(String taskId, int stuId, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.indexesBeans = indexesBeans;
    }

    /**
     * Leaves both ids unset (null task id, stuId 0), a null list and both flags false until the
     * setters run.
     */
    public SaveSynNoteBean() {
    }

    @Override
    public String toString() {
        // The isSend and isReplyChange flags are left out of this text, so two instances that
        // differ only in those flags log the same.
        return "SaveSynNoteBean{" +
                "taskId='" + taskId + '\'' +
                ", stuId=" + stuId +
                ", indexesBeans=" + indexesBeans +
                '}';
    }
}
