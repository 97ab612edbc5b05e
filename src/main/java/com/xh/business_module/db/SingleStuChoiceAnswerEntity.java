/*
 * Holds one student's result for one task, such as time spent, points, ranking and class, as plain
 * fields. The list of chosen options is filled in one of two ways: through setSelections(), or
 * loaded on the first getSelections() call once __setDaoSession() has attached a session. That
 * load is keyed by this entity's taskId and stuId. Because the load needs the session,
 * __setDaoSession() must run before getSelections() can read the table.
 */
package com.xh.business_module.db;

/**
 * A student's answer to a choice task (one row per student and task). The options the student chose are SelectionEntity rows of the same taskId and stuId.
 */
public class SingleStuChoiceAnswerEntity {

    /**
     * Null means not loaded yet. A list once stored, whether given or loaded, is returned on every
     * later call until resetSelections() clears it.
     */
    private java.util.List<SelectionEntity> selections;
    /**
     * Boxed, so it may be null; the other numeric fields are primitives and start at 0.
     */
    private Long id;
    /**
     * Together with taskId this is the key of the selections query. Changing either after a load
     * does not reload the list until resetSelections() is called.
     */
    private int stuId;
    private String stuName;
    private String taskId;
    private long costTime;
    private int totalPoints;
    private int isCorrected;
    private long createTime;
    private long endTime;
    private long nowTime;
    private int ranking;
    private int totalCount;
    private String className;
    private String extend;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public SingleStuChoiceAnswerEntity() {
    }

    /**
     * Sets every column field but neither selections nor daoSession, so the option list stays
     * unloaded.
     */
    public SingleStuChoiceAnswerEntity(Long id, int stuId, String stuName, String taskId, long costTime, int totalPoints, int isCorrected, long createTime, long endTime, long nowTime, int ranking, int totalCount, String className, String extend) {
        this.id = id;
        this.stuId = stuId;
        this.stuName = stuName;
        this.taskId = taskId;
        this.costTime = costTime;
        this.totalPoints = totalPoints;
        this.isCorrected = isCorrected;
        this.createTime = createTime;
        this.endTime = endTime;
        this.nowTime = nowTime;
        this.ranking = ranking;
        this.totalCount = totalCount;
        this.className = className;
        this.extend = extend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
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

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Until this is called, getSelections() never queries and returns only a list given through
     * setSelections(), or null.
     */
    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The student's options: as the server sent them, else the rows of this task and student. */
    public java.util.List<SelectionEntity> getSelections() {
        // The query runs outside the lock, so two threads may both query at once. For example, if
        // thread A and thread B both see null, both load, and the one that enters the lock first
        // stores its list. The other thread's result is dropped, and that thread still returns the
        // stored list.
        if (selections == null && daoSession != null) {
            java.util.List<SelectionEntity> loaded = daoSession.getSelectionEntityDao()._querySingleStuChoiceAnswerEntity_Selections(taskId, stuId);
            synchronized (this) {
                // Checked again under the lock, so a list set meanwhile by setSelections() or by
                // another loader is kept rather than overwritten.
                if (selections == null) {
                    selections = loaded;
                }
            }
        }
        return selections;
    }

    /**
     * Stores the list as given, without the lock. This method writes nothing to the table.
     */
    public void setSelections(java.util.List<SelectionEntity> selections) {
        this.selections = selections;
    }

    /** Drops the loaded list so the next getSelections() reads the table again. */
    public synchronized void resetSelections() {
        // After this, getSelections() reads the table again only if a session is attached; with no
        // session it returns null.
        selections = null;
    }
}
