/*
 * Keeps one question's answer record in plain fields and derives a comment list from the joined
 * comments string on demand. Only getCloudBeanComments computes anything. It builds a new list on
 * every call, so a caller may change the result without touching comments.
 */
package com.xh.pdf.cloudbean.bean;

import android.text.TextUtils;

import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云豆作业中一道题的作答：学生作答笔迹、修改笔迹、老师批改笔迹（均为文件地址）、缩略图、用时、得分与评语。
 * 评语 comments 为各条评语内容以 "#" 连接的字符串。
 */
public class AnswersBean {

    private int index;
    private String answer;
    private String modifyAnswer;
    private String reply;
    private String thumbnail;
    private long costTime;
    private long time;
    /**
     * score and scoreStatus are set separately, and nothing here keeps them consistent.
     */
    private float score;
    private boolean scoreStatus;
    private String comments;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getModifyAnswer() {
        return modifyAnswer;
    }

    public void setModifyAnswer(String modifyAnswer) {
        this.modifyAnswer = modifyAnswer;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(boolean scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * 评语逐条拆开："A#B" 得到内容为 A、B 的两条；没有评语时为空列表
     */
    public List<DocCommentBean> getCloudBeanComments() {
        List<DocCommentBean> list = new ArrayList<>();
        // Null or empty comments give an empty list before any split.
        if (TextUtils.isEmpty(comments)) {
            return list;
        }
        // split drops trailing empty pieces but keeps leading and inner ones: "#A##B#" gives "",
        // "A", "", "B", and the check below keeps only A and B.
        for (String content : comments.split("#")) {
            if (!TextUtils.isEmpty(content)) {
                // Each non-empty piece becomes one comment with null as its second argument; a
                // piece of spaces only is not empty and is kept.
                list.add(new DocCommentBean(content, null));
            }
        }
        return list;
    }
}
