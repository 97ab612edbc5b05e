/*
 * Holds the detail of one recorded event for one student: event content and type, answer and
 * scoring flags, the student's answer and score, the teacher's answer, and a list of per-answer
 * details. It also keeps remote URLs and local paths for the student's revision and the teacher's
 * annotated revision, plus a background image and an explanation note with its local path. It is a
 * plain holder with accessors and no behaviour, and MyAnswerDetailBean carries each answer's
 * result inside the list.
 */
package com.xh.business_module.db;

import java.util.List;

public class RecordDetailDataBean {
    private boolean        checked;

    /**
     * The full constructor does not take this list, so it is null until setMyAnswers is called;
     * check it before iterating.
     */
    private List<MyAnswerDetailBean> myAnswers;

    public List<MyAnswerDetailBean> getMyAnswers() {
        return myAnswers;
    }

    public void setMyAnswers(List<MyAnswerDetailBean> myAnswers) {
        this.myAnswers = myAnswers;
    }

    private boolean        complementary;

    private String         content;

    private String         eventId;

    private int            eventType;

    private boolean        isForce;

    /**
     * Stored as a long. setMyAnswer has an int and a long overload that both write here, and
     * getMyAnswer returns the value as a long.
     */
    private long           myAnswer;

    private boolean        publicFlag;

    private int            score;

    private int            standardAnswerSetStatus;

    private int            stuId;

    private String         stuName;

    private String         revisionUrl;//学生订正url

    private String         teaRevisionUrl;//老师批注url

    private String         localQuickWritePath;//学生速写模型本地存储路径

    private String         localRevisionPath;//学生订正版本本地存储路径

    private String         localTeaRevisionPath;//老师批注的订正版本本地存储路径

    private int            teacherAnswer;


    /**
     * Boxed so it can hold null. It is the first constructor argument even though it is declared
     * near the end.
     */
    private Long id;

    private String backgroundImgUrl; //微课背景图

    private String eventNote;//题目解析内容

    private String localEventNotePath;//解析图地址

    /**
     * Takes 22 values: id and backgroundImgUrl first, then the remaining fields in declaration
     * order. myAnswers is left null.
     */
    public RecordDetailDataBean(Long id, String backgroundImgUrl, boolean checked, boolean complementary, String content, String eventId, int eventType, boolean isForce, long myAnswer, boolean publicFlag, int score, int standardAnswerSetStatus, int stuId, String stuName, String revisionUrl, String teaRevisionUrl, String localQuickWritePath, String localRevisionPath, String localTeaRevisionPath, int teacherAnswer, String eventNote, String localEventNotePath) {
        this.id = id;
        this.backgroundImgUrl = backgroundImgUrl;
        this.checked = checked;
        this.complementary = complementary;
        this.content = content;
        this.eventId = eventId;
        this.eventType = eventType;
        this.isForce = isForce;
        this.myAnswer = myAnswer;
        this.publicFlag = publicFlag;
        this.score = score;
        this.standardAnswerSetStatus = standardAnswerSetStatus;
        this.stuId = stuId;
        this.stuName = stuName;
        this.revisionUrl = revisionUrl;
        this.teaRevisionUrl = teaRevisionUrl;
        this.localQuickWritePath = localQuickWritePath;
        this.localRevisionPath = localRevisionPath;
        this.localTeaRevisionPath = localTeaRevisionPath;
        this.teacherAnswer = teacherAnswer;
        this.eventNote = eventNote;
        this.localEventNotePath = localEventNotePath;
    }

    public RecordDetailDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getComplementary() {
        return complementary;
    }

    public void setComplementary(boolean complementary) {
        this.complementary = complementary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * An int argument such as 3 binds to this overload exactly and is widened, storing 3L; a long
     * argument uses setMyAnswer(long) further down.
     */
    public void setMyAnswer(int myAnswer) {
        this.myAnswer = myAnswer;
    }

    public boolean getPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStandardAnswerSetStatus() {
        return standardAnswerSetStatus;
    }

    public void setStandardAnswerSetStatus(int standardAnswerSetStatus) {
        this.standardAnswerSetStatus = standardAnswerSetStatus;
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

    public String getRevisionUrl() {
        return revisionUrl;
    }

    public void setRevisionUrl(String revisionUrl) {
        this.revisionUrl = revisionUrl;
    }

    public String getTeaRevisionUrl() {
        return teaRevisionUrl;
    }

    public void setTeaRevisionUrl(String teaRevisionUrl) {
        this.teaRevisionUrl = teaRevisionUrl;
    }

    public String getLocalQuickWritePath() {
        return localQuickWritePath;
    }

    public void setLocalQuickWritePath(String localQuickWritePath) {
        this.localQuickWritePath = localQuickWritePath;
    }

    public String getLocalRevisionPath() {
        return localRevisionPath;
    }

    public void setLocalRevisionPath(String localRevisionPath) {
        this.localRevisionPath = localRevisionPath;
    }

    public String getLocalTeaRevisionPath() {
        return localTeaRevisionPath;
    }

    public void setLocalTeaRevisionPath(String localTeaRevisionPath) {
        this.localTeaRevisionPath = localTeaRevisionPath;
    }

    public int getTeacherAnswer() {
        return teacherAnswer;
    }

    public void setTeacherAnswer(int teacherAnswer) {
        this.teacherAnswer = teacherAnswer;
    }

    /**
     * Returns the long answer value. MyAnswerDetailBean.getMyAnswer is a separate String value for
     * each answer detail.
     */
    public long getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(long myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    /**
     * Static, so instances are created without an outer RecordDetailDataBean. Each one describes
     * one entry in myAnswers: whether it was answered, the given and standard answers as text, and
     * an int passed value.
     */
    public static class MyAnswerDetailBean {

        private boolean answered;
        private String myAnswer;
        private int passed;
        private String standardAnswer;

        public boolean isAnswered() {
            return answered;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }

        public int getPassed() {
            return passed;
        }

        public void setPassed(int passed) {
            this.passed = passed;
        }

        public String getStandardAnswer() {
            return standardAnswer;
        }

        public void setStandardAnswer(String standardAnswer) {
            this.standardAnswer = standardAnswer;
        }
    }

    /**
     * The explanation text and its image path are set independently, only by the full constructor
     * or these accessors.
     */
    public String getEventNote() {
        return eventNote;
    }

    public void setEventNote(String eventNote) {
        this.eventNote = eventNote;
    }

    public String getLocalEventNotePath() {
        return localEventNotePath;
    }

    public void setLocalEventNotePath(String localEventNotePath) {
        this.localEventNotePath = localEventNotePath;
    }
}
