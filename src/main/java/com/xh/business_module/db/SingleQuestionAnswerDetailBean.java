/*
 * Holds one question's state and reaches its replies lazily. getReplies returns a list already
 * given through setReplies or the server parse. Otherwise, once __setDaoSession has attached a
 * session, it asks the reply DAO for the rows keyed by this id. The loaded list is cached in
 * replies, so later calls return the same list until resetReplies clears it or setReplies replaces
 * it. With no session and no list set, getReplies returns null.
 */
package com.xh.business_module.db;

/**
 * A student's question in the ask-and-answer tool, with its reply rounds (SingleQuestionAnswerReplyBean rows of this id).
 */
public class SingleQuestionAnswerDetailBean {

    /**
     * This is the cache for getReplies: null means not loaded yet, while an empty list counts as
     * loaded and stops further queries.
     */
    private java.util.List<SingleQuestionAnswerReplyBean> replies;
    private Long id;
    private int askTag;
    private String baseHandwritingUrl;
    private String localHandwritingUrl;
    private String localHandwritingPath;
    private String basePicUrl;
    private int currentIndex;
    private String desktopId;
    private int judgeNum;
    private String picId;
    private int roundIndex;
    private int status;
    private int stuId;
    private String stuName;
    private String anonymousName;
    private String askAnswerId;
    private int currentAnswerUserId;
    /**
     * Stored as given; nothing here compares it with the size of replies.
     */
    private int totalCount;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public SingleQuestionAnswerDetailBean() {
    }

    /**
     * replies and daoSession are not among the arguments, so an object built here has no replies
     * until setReplies, or a session-backed getReplies, fills them. The String arguments
     * baseHandwritingUrl, localHandwritingUrl, localHandwritingPath and basePicUrl sit side by
     * side, so a swap among them compiles silently.
     */
    public SingleQuestionAnswerDetailBean(Long id, int askTag, String baseHandwritingUrl, String localHandwritingUrl, String localHandwritingPath, String basePicUrl, int currentIndex, String desktopId, int judgeNum, String picId, int roundIndex, int status, int stuId, String stuName, String anonymousName, String askAnswerId, int currentAnswerUserId, int totalCount) {
        this.id = id;
        this.askTag = askTag;
        this.baseHandwritingUrl = baseHandwritingUrl;
        this.localHandwritingUrl = localHandwritingUrl;
        this.localHandwritingPath = localHandwritingPath;
        this.basePicUrl = basePicUrl;
        this.currentIndex = currentIndex;
        this.desktopId = desktopId;
        this.judgeNum = judgeNum;
        this.picId = picId;
        this.roundIndex = roundIndex;
        this.status = status;
        this.stuId = stuId;
        this.stuName = stuName;
        this.anonymousName = anonymousName;
        this.askAnswerId = askAnswerId;
        this.currentAnswerUserId = currentAnswerUserId;
        this.totalCount = totalCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAskTag() {
        return askTag;
    }

    public void setAskTag(int askTag) {
        this.askTag = askTag;
    }

    public String getBaseHandwritingUrl() {
        return baseHandwritingUrl;
    }

    public void setBaseHandwritingUrl(String baseHandwritingUrl) {
        this.baseHandwritingUrl = baseHandwritingUrl;
    }

    public String getLocalHandwritingUrl() {
        return localHandwritingUrl;
    }

    public void setLocalHandwritingUrl(String localHandwritingUrl) {
        this.localHandwritingUrl = localHandwritingUrl;
    }

    public String getLocalHandwritingPath() {
        return localHandwritingPath;
    }

    public void setLocalHandwritingPath(String localHandwritingPath) {
        this.localHandwritingPath = localHandwritingPath;
    }

    public String getBasePicUrl() {
        return basePicUrl;
    }

    public void setBasePicUrl(String basePicUrl) {
        this.basePicUrl = basePicUrl;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    public void setRoundIndex(int roundIndex) {
        this.roundIndex = roundIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }

    public String getAskAnswerId() {
        return askAnswerId;
    }

    public void setAskAnswerId(String askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    public int getCurrentAnswerUserId() {
        return currentAnswerUserId;
    }

    public void setCurrentAnswerUserId(int currentAnswerUserId) {
        this.currentAnswerUserId = currentAnswerUserId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * This must be called before getReplies can load from the table. The field is transient, so
     * Java serialization of this object drops it.
     */
    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The replies: as the server sent them, else the rows of this id. */
    public java.util.List<SingleQuestionAnswerReplyBean> getReplies() {
        // Queries only when nothing is cached, and this first check runs outside the lock, so
        // calls after loading skip synchronization.
        if (replies == null && daoSession != null) {
            // The query runs outside the lock, so two threads arriving together may both query,
            // but the check below keeps only the first stored result.
            java.util.List<SingleQuestionAnswerReplyBean> loaded = daoSession.getSingleQuestionAnswerReplyBeanDao()._querySingleQuestionAnswerDetailBean_Replies(id);
            synchronized (this) {
                // Rechecking under the lock means a list stored meanwhile by another caller is not
                // overwritten by this query's result.
                if (replies == null) {
                    replies = loaded;
                }
            }
        }
        // Null when no session is attached and no list was set.
        return replies;
    }

    public void setReplies(java.util.List<SingleQuestionAnswerReplyBean> replies) {
        this.replies = replies;
    }

    /** Drops the loaded list so the next getReplies() reads the table again. */
    public synchronized void resetReplies() {
        // The next getReplies queries again only if a session is attached; without one it returns
        // null.
        replies = null;
    }
}
