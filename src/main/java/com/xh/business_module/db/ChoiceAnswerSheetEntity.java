/*
 * Holds a choice task's answer sheet: scalar fields mapped one to one, plus a student-answer list
 * that loads lazily through an attached DaoSession. The list is filled in one of two ways.
 * setStuAnswers stores a list directly. Otherwise, once __setDaoSession has attached a session,
 * the first getStuAnswers() queries the SingleStuChoiceAnswerEntity rows whose key is this taskId.
 * resetStuAnswers clears the held list so the next read queries again. myAnswer is separate from
 * that list and is set only through its setter.
 */
package com.xh.business_module.db;

/**
 * A choice task's answer sheet (server JSON, one row per task). Its students' answers are the SingleStuChoiceAnswerEntity rows of the same taskId.
 */
public class ChoiceAnswerSheetEntity {

    /**
     * null means not loaded yet. An empty list returned by the query counts as loaded, so it is
     * not queried again until reset.
     */
    private java.util.List<SingleStuChoiceAnswerEntity> stuAnswers;
    private String taskId;
    private String answerSheetId;
    private String materialId;
    private int style;
    private int num;
    private int points;
    private long time;
    private int isSetAnswer;
    private long createTime;
    private long endTime;
    private long nowTime;
    /**
     * Neither constructor sets this; it stays null until setMyAnswer is called.
     */
    private SingleStuChoiceAnswerEntity myAnswer;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public ChoiceAnswerSheetEntity() {
    }

    /**
     * Takes every scalar field in declaration order; the lists and myAnswer are left null.
     */
    public ChoiceAnswerSheetEntity(String taskId, String answerSheetId, String materialId, int style, int num, int points, long time, int isSetAnswer, long createTime, long endTime, long nowTime) {
        this.taskId = taskId;
        this.answerSheetId = answerSheetId;
        this.materialId = materialId;
        this.style = style;
        this.num = num;
        this.points = points;
        this.time = time;
        this.isSetAnswer = isSetAnswer;
        this.createTime = createTime;
        this.endTime = endTime;
        this.nowTime = nowTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsSetAnswer() {
        return isSetAnswer;
    }

    public void setIsSetAnswer(int isSetAnswer) {
        this.isSetAnswer = isSetAnswer;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public SingleStuChoiceAnswerEntity getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(SingleStuChoiceAnswerEntity myAnswer) {
        this.myAnswer = myAnswer;
    }

    /**
     * Until a session is attached, getStuAnswers never queries and returns whatever setStuAnswers
     * stored, possibly null.
     */
    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** Students' answers: as the server sent them, else the rows of this taskId. */
    public java.util.List<SingleStuChoiceAnswerEntity> getStuAnswers() {
        if (stuAnswers == null && daoSession != null) {
            // The query runs outside the lock, so two threads can both query. The lock lets only
            // the first result be stored; the second is discarded and that thread returns the
            // stored one.
            java.util.List<SingleStuChoiceAnswerEntity> loaded = daoSession.getSingleStuChoiceAnswerEntityDao()._queryChoiceAnswerSheetEntity_StuAnswers(taskId);
            synchronized (this) {
                if (stuAnswers == null) {
                    stuAnswers = loaded;
                }
            }
        }
        return stuAnswers;
    }

    public void setStuAnswers(java.util.List<SingleStuChoiceAnswerEntity> stuAnswers) {
        this.stuAnswers = stuAnswers;
    }

    /** Drops the loaded list so the next getStuAnswers() reads the table again. */
    public synchronized void resetStuAnswers() {
        // Uses the same monitor as the store in getStuAnswers, so a reset cannot interleave with
        // that check-and-set.
        stuAnswers = null;
    }
}
