/*
 * Holds a fill-in-the-blank answer sheet: scalar fields plus three lists, each loaded lazily
 * through an attached DaoSession. For the student answers, blanks and teacher answers, a list set
 * by its setter is returned as is. Otherwise, once __setDaoSession has attached a session, the
 * first getter call queries the rows whose key is this taskId and keeps them. Each list has its
 * own reset method that clears it so the next read queries again. studentAnswers and myAnswer are
 * plain fields that never load from a session.
 */
package com.xh.business_module.db;

/**
 * A fill-in-the-blank task's answer sheet (server JSON, one row per task). Blanks, teacher answers and students' answers are rows of the same taskId in their own tables.
 */
public class CompletionAnswerSheetEntity {

    /**
     * null means not loaded yet. An empty query result counts as loaded and stays until
     * resetStuAnswers.
     */
    private java.util.List<SingleStuCompletionAnswerEntity> stuAnswers;
    /**
     * Same loading rule as stuAnswers, but for the blank rows of this taskId.
     */
    private java.util.List<CompletionContentEntity> blanks;
    /**
     * Same loading rule, but for the CompletionAnswerEntity rows of this taskId.
     */
    private java.util.List<CompletionAnswerEntity> teacherAnswer;
    private String taskId;
    private String answerSheetId;
    private String materialId;
    private int num;
    private int points;
    private long time;
    private int eachRowNum;
    private int isSetAnswer;
    private int isStartModify;
    private long createTime;
    private long endTime;
    private long nowTime;
    /**
     * Neither constructor sets this; only setMyAnswer fills it.
     */
    private SingleStuCompletionAnswerEntity myAnswer;
    /**
     * Separate from stuAnswers: this list is only what setStudentAnswers stored, and it is never
     * filled from the session or cleared by resetStuAnswers.
     */
    private java.util.List<SingleStuCompletionAnswerEntity> studentAnswers;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public CompletionAnswerSheetEntity() {
    }

    /**
     * Takes every scalar field in declaration order, twelve arguments. The three lazy lists,
     * studentAnswers and myAnswer are left null.
     */
    public CompletionAnswerSheetEntity(String taskId, String answerSheetId, String materialId, int num, int points, long time, int eachRowNum, int isSetAnswer, int isStartModify, long createTime, long endTime, long nowTime) {
        this.taskId = taskId;
        this.answerSheetId = answerSheetId;
        this.materialId = materialId;
        this.num = num;
        this.points = points;
        this.time = time;
        this.eachRowNum = eachRowNum;
        this.isSetAnswer = isSetAnswer;
        this.isStartModify = isStartModify;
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

    public int getEachRowNum() {
        return eachRowNum;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }

    public int getIsSetAnswer() {
        return isSetAnswer;
    }

    public void setIsSetAnswer(int isSetAnswer) {
        this.isSetAnswer = isSetAnswer;
    }

    public int getIsStartModify() {
        return isStartModify;
    }

    public void setIsStartModify(int isStartModify) {
        this.isStartModify = isStartModify;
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

    public SingleStuCompletionAnswerEntity getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(SingleStuCompletionAnswerEntity myAnswer) {
        this.myAnswer = myAnswer;
    }

    public java.util.List<SingleStuCompletionAnswerEntity> getStudentAnswers() {
        return studentAnswers;
    }

    public void setStudentAnswers(java.util.List<SingleStuCompletionAnswerEntity> studentAnswers) {
        this.studentAnswers = studentAnswers;
    }

    /**
     * Until this is called, every lazy getter returns only what its setter stored, possibly null.
     */
    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** Students' answers: as the server sent them, else the rows of this taskId. */
    public java.util.List<SingleStuCompletionAnswerEntity> getStuAnswers() {
        if (stuAnswers == null && daoSession != null) {
            // The query runs outside the lock, so concurrent callers may each query. The lock
            // stores only the first result, and later callers return that one.
            java.util.List<SingleStuCompletionAnswerEntity> loaded = daoSession.getSingleStuCompletionAnswerEntityDao()._queryCompletionAnswerSheetEntity_StuAnswers(taskId);
            synchronized (this) {
                if (stuAnswers == null) {
                    stuAnswers = loaded;
                }
            }
        }
        return stuAnswers;
    }

    public void setStuAnswers(java.util.List<SingleStuCompletionAnswerEntity> stuAnswers) {
        this.stuAnswers = stuAnswers;
    }

    /** Drops the loaded list so the next getStuAnswers() reads the table again. */
    public synchronized void resetStuAnswers() {
        // Shares the object's monitor with every lazy getter's store, so a reset cannot interleave
        // with a load of this or another list.
        stuAnswers = null;
    }

    /** The blanks: as the server sent them, else the rows of this taskId in index order. */
    public java.util.List<CompletionContentEntity> getBlanks() {
        if (blanks == null && daoSession != null) {
            // Loaded by the same taskId, with no extra filtering here; the order is whatever the
            // query returns.
            java.util.List<CompletionContentEntity> loaded = daoSession.getCompletionContentEntityDao()._queryCompletionAnswerSheetEntity_Blanks(taskId);
            synchronized (this) {
                if (blanks == null) {
                    blanks = loaded;
                }
            }
        }
        return blanks;
    }

    public void setBlanks(java.util.List<CompletionContentEntity> blanks) {
        this.blanks = blanks;
    }

    /** Drops the loaded list so the next getBlanks() reads the table again. */
    public synchronized void resetBlanks() {
        // Clears only the blanks; the student and teacher answer lists stay as they are.
        blanks = null;
    }

    /** The teacher's answers: as the server sent them, else the rows of this taskId. */
    public java.util.List<CompletionAnswerEntity> getTeacherAnswer() {
        if (teacherAnswer == null && daoSession != null) {
            // These rows share the CompletionAnswerEntity table that also holds students' answers
            // by stuId. Which rows this query selects depends on the DAO method, not on this
            // class.
            java.util.List<CompletionAnswerEntity> loaded = daoSession.getCompletionAnswerEntityDao()._queryCompletionAnswerSheetEntity_TeacherAnswer(taskId);
            synchronized (this) {
                if (teacherAnswer == null) {
                    teacherAnswer = loaded;
                }
            }
        }
        return teacherAnswer;
    }

    public void setTeacherAnswer(java.util.List<CompletionAnswerEntity> teacherAnswer) {
        this.teacherAnswer = teacherAnswer;
    }

    /** Drops the loaded list so the next getTeacherAnswer() reads the table again. */
    public synchronized void resetTeacherAnswer() {
        // Clears only the teacher answers; the next getTeacherAnswer queries again if a session is
        // attached.
        teacherAnswer = null;
    }
}
