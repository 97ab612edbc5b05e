/*
 * Holds one question record for a classroom: its asker, display links, answer names, recorded
 * clips and list position. It also runs a small status machine on questionStatus. Statuses fall
 * into two groups by tens digit, 10/11/12 and 20/21/22, where the round value is unlocked and the
 * others are held by lockUserId. The setStatusTo methods move between these values, and the
 * complete and give-up paths also reset lockUserId to 0. The boolean checks read the status and
 * the lock together, and SmallClass carries one clip's time, download link and local path.
 */
package com.xh.questionstu.data.bean;

import java.util.Arrays;
import java.util.List;

/**
 * A mutable bean with no validation: any int can be stored in questionStatus, and the helpers
 * below leave unknown values unchanged or report false for them.
 */
public class QuesStuNote {
    /**
     * 自增主键
     */
    private long id;
    /**
     * 问题ID
     */
    private String quesId;
    /**
     * 提问人ID
     */
    private long userId;
    /**
     * 提问人姓名
     */
    private String userName;
    /**
     * 班级ID
     */
    private String classroomId;
    /**
     * 题目下方页面
     */
    private String bottomUrl;
    /**
     * 画卡下载链接
     */
    private String paintUrl;
    /**
     * 小画卡本地位置
     */
    private String paintPath;
    /**
     * 题目图片的下载链接
     */
    private String imgUrl;
    /**
     * 底部面板的宽
     */
    private int botWidth;
    /**
     * 底部面板的高
     */
    private int botHeight;
    /**
     * 10 - 可以抢答 11/12 - 正在解答 20 - 已回复 21/22 - 正在回复
     */
    private int questionStatus;
    /**
     * 锁题回复的人
     */
    private long lockUserId;
    /**
     * 答案名称数组
     */
    private String[] answerNames;
    /**
     * 答案下标数组
     */
    private int[] answerIds;
    /**
     * 是否匿名提问
     */
    private boolean isAnonymity;
    /**
     * 是否公开
     */
    private boolean isOpen;
    /**
     * 问题创建时间
     */
    private long createTime;
    /**
     * 所有的录音列表
     */
    private List<SmallClass> smallClassList;
    /**
     * 在列表中的位置
     */
    private int position;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Persisted by QuesStuDbDbHelper in the width column; botHeight goes to the height column.
     */
    public int getBotWidth() {
        return botWidth;
    }

    public void setBotWidth(int botWidth) {
        this.botWidth = botWidth;
    }

    public int getBotHeight() {
        return botHeight;
    }

    public void setBotHeight(int botHeight) {
        this.botHeight = botHeight;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    /**
     * Ends the current work on the question and always clears the lock. If stuUserId is the asker,
     * or the status is 22, the question goes back to 10. Otherwise 10, 11, 12 or 21 becomes 20,
     * and any other status keeps its value.
     */
    public void setStatusToComplete(long stuUserId) {
        int status = this.questionStatus;
        int targetStatus = status;
        // The asker check comes before the status check: with userId 7, stuUserId 7 and status 21,
        // the result is 10, not 20.
        if (this.userId == stuUserId || status == 22) {
            targetStatus = 10;
        } else if (status == 11 || status == 12 || status == 10 || status == 21) {
            targetStatus = 20;
        }
        lockUserId = 0L;
        setQuestionStatus(targetStatus);
    }

    /**
     * Releases a lock without finishing the work: 11 or 12 falls back to 10, and 21 or 22 falls
     * back to 20, so the question returns to the unlocked value of its own group. Any other
     * status, such as 10 or 20, is kept, but lockUserId is reset to 0 in every case.
     */
    public void setStatusToGiveUp() {
        int targetStatus;
        switch (this.questionStatus) {
            case 11:
            case 12:
                targetStatus = 10;
                break;
            case 21:
            case 22:
                targetStatus = 20;
                break;
            default:
                targetStatus = this.questionStatus;
                break;
        }
        lockUserId = 0L;
        setQuestionStatus(targetStatus);
    }

    /**
     * Picks the locked variant of the current tens group by integer division, e.g. 21 / 10 = 2.
     * The last digit becomes 2 when lockUserId equals the asker's userId and 1 otherwise, so
     * status 10 with userId 5 and lockUserId 9 becomes 11. lockUserId is not changed here, so it
     * must be set first, and statuses whose tens digit is neither 1 nor 2 are left as they are.
     */
    public void setStatusToEdit() {
        int groupId = questionStatus / 10;
        switch (groupId) {
            case 1:
                setQuestionStatus(this.userId == this.lockUserId ? 12 : 11);
                break;
            case 2:
                setQuestionStatus(this.userId == this.lockUserId ? 22 : 21);
                break;
        }
    }

    /**
     * Unlike the complete and give-up paths, this method and setStatusToCanGet leave lockUserId
     * unchanged.
     */
    public void setStatusToHaveReply() {
        setQuestionStatus(20);
    }

    public void setStatusToCanGet() {
        setQuestionStatus(10);
    }

    /**
     * True for anyone at status 10, for the lock holder at 11, 12, 21 or 22, and only for the
     * asker at 20. For example, status 20 with userId 5 gives true for 5 and false for 9.
     */
    public boolean canGetQues(long stuUserId) {
        return questionStatus == 10
                || (questionStatus == 11 || questionStatus == 12) && lockUserId == stuUserId
                || (questionStatus == 21 || questionStatus == 22) && lockUserId == stuUserId
                || questionStatus == 20 && userId == stuUserId;
    }

    public boolean isInGet() {
        return questionStatus == 11 || questionStatus == 12;
    }

    public boolean isInReply() {
        return questionStatus == 21 || questionStatus == 22;
    }

    /**
     * Uses the same lock-holder test as the middle two clauses of canGetQues; it is false for 10,
     * 20 and any unlisted status.
     */
    public boolean isGetBySelf(long stuUserId) {
        return (questionStatus == 11 || questionStatus == 12)
                && lockUserId == stuUserId
                || (questionStatus == 21 || questionStatus == 22)
                && lockUserId == stuUserId;
    }

    /**
     * Not the negation of isGetBySelf: both are false at 10, 20 or an unlisted status, and only
     * one of them can be true for a locked status.
     */
    public boolean isGetByOther(long stuUserId) {
        return (questionStatus == 11 || questionStatus == 12)
                && lockUserId != stuUserId
                || (questionStatus == 21 || questionStatus == 22)
                && lockUserId != stuUserId;
    }

    /**
     * True exactly when the question is in the unlocked state of either group.
     */
    public boolean isAutoOver() {
        return questionStatus == 10 || questionStatus == 20;
    }

    /**
     * setStatusToComplete and setStatusToGiveUp reset this to 0L.
     */
    public long getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(long lockUserId) {
        this.lockUserId = lockUserId;
    }

    /**
     * Returns the field itself, so changes to the returned array change this note.
     */
    public String[] getAnswerNames() {
        return answerNames;
    }

    /**
     * answerNames and answerIds are separate arrays, and nothing in this class keeps their lengths
     * equal.
     */
    public void setAnswerNames(String[] answerNames) {
        this.answerNames = answerNames;
    }

    public int[] getAnswerIds() {
        return answerIds;
    }

    public void setAnswerIds(int[] answerIds) {
        this.answerIds = answerIds;
    }

    public boolean isAnonymity() {
        return isAnonymity;
    }

    public void setAnonymity(boolean anonymity) {
        isAnonymity = anonymity;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<SmallClass> getSmallClassList() {
        return smallClassList;
    }

    public void setSmallClassList(List<SmallClass> smallClassList) {
        this.smallClassList = smallClassList;
    }

    /**
     * QuesStuDbDbHelper.findAll sorts rows by this value in ascending order.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or null for a null array; the clip list
        // prints through its own toString, which lists each SmallClass.
        return "QuesStuNote{" +
                "id=" + id +
                ", quesId='" + quesId + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", bottomUrl='" + bottomUrl + '\'' +
                ", paintUrl='" + paintUrl + '\'' +
                ", paintPath='" + paintPath + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", botWidth=" + botWidth +
                ", botHeight=" + botHeight +
                ", questionStatus=" + questionStatus +
                ", lockUserId=" + lockUserId +
                ", answerNames=" + Arrays.toString(answerNames) +
                ", answerIds=" + Arrays.toString(answerIds) +
                ", isAnonymity=" + isAnonymity +
                ", isOpen=" + isOpen +
                ", createTime=" + createTime +
                ", smallClassList=" + smallClassList +
                ", position=" + position +
                '}';
    }

    /**
     * One recorded clip. The database helper stores a list of these in the smallClassList column
     * and reads it back by parsing that text as a JSON array.
     */
    public static class SmallClass {

        private int time;
        private String fileUrl;
        private String filePath;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public String toString() {
            return "SmallClass{" +
                    "time=" + time +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }
}
