/*
 * Holds one reply row, filled by setters or by the fifteen-argument constructor, and its getters
 * return the stored values unchanged. It keeps the remote handwritingUrl and the local copies,
 * localHandwritingUrl and localHandwritingPath, as separate fields. No method here downloads
 * anything or keeps these fields in step, so callers update the local ones themselves.
 */
package com.xh.business_module.db;

/**
 * One reply in an ask-and-answer round (teacher or student), with its handwriting file.
 */
public class SingleQuestionAnswerReplyBean {

    private Long id;
    /**
     * A boxed Long, so a reply can exist with no owning question set; the owner's getReplies loads
     * replies through its own id.
     */
    private Long answerDetailBeanId;
    /**
     * anonymousTag, answerTag, askTag and thanksTag are plain ints with no checks, so any value
     * the caller passes is stored.
     */
    private int anonymousTag;
    private int answerTag;
    private int askTag;
    private String handwritingUrl;
    private String replyId;
    private int role;
    /**
     * This shares its name with the question's roundIndex, but nothing here checks that the two
     * match.
     */
    private int roundIndex;
    private int thanksTag;
    private String thumbnailUrl;
    private int userId;
    private String userName;
    /**
     * The local counterparts of handwritingUrl stay null until set when the empty constructor is
     * used.
     */
    private String localHandwritingUrl;
    private String localHandwritingPath;

    public SingleQuestionAnswerReplyBean() {
    }

    /**
     * Arguments are positional. The Strings handwritingUrl and replyId sit together, as do
     * userName, localHandwritingUrl and localHandwritingPath, and most other arguments are ints,
     * so a swap compiles silently; keep this order.
     */
    public SingleQuestionAnswerReplyBean(Long id, Long answerDetailBeanId, int anonymousTag, int answerTag, int askTag, String handwritingUrl, String replyId, int role, int roundIndex, int thanksTag, String thumbnailUrl, int userId, String userName, String localHandwritingUrl, String localHandwritingPath) {
        this.id = id;
        this.answerDetailBeanId = answerDetailBeanId;
        this.anonymousTag = anonymousTag;
        this.answerTag = answerTag;
        this.askTag = askTag;
        this.handwritingUrl = handwritingUrl;
        this.replyId = replyId;
        this.role = role;
        this.roundIndex = roundIndex;
        this.thanksTag = thanksTag;
        this.thumbnailUrl = thumbnailUrl;
        this.userId = userId;
        this.userName = userName;
        this.localHandwritingUrl = localHandwritingUrl;
        this.localHandwritingPath = localHandwritingPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerDetailBeanId() {
        return answerDetailBeanId;
    }

    public void setAnswerDetailBeanId(Long answerDetailBeanId) {
        this.answerDetailBeanId = answerDetailBeanId;
    }

    public int getAnonymousTag() {
        return anonymousTag;
    }

    public void setAnonymousTag(int anonymousTag) {
        this.anonymousTag = anonymousTag;
    }

    public int getAnswerTag() {
        return answerTag;
    }

    public void setAnswerTag(int answerTag) {
        this.answerTag = answerTag;
    }

    public int getAskTag() {
        return askTag;
    }

    public void setAskTag(int askTag) {
        this.askTag = askTag;
    }

    public String getHandwritingUrl() {
        return handwritingUrl;
    }

    public void setHandwritingUrl(String handwritingUrl) {
        this.handwritingUrl = handwritingUrl;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    public void setRoundIndex(int roundIndex) {
        this.roundIndex = roundIndex;
    }

    public int getThanksTag() {
        return thanksTag;
    }

    public void setThanksTag(int thanksTag) {
        this.thanksTag = thanksTag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
}
