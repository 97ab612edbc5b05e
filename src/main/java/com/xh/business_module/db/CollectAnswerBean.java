/*
 * Holds one student answer the teacher collected, with its classroom, task, desktop, class, user
 * and answer type. It also holds a page list that loads lazily through an attached DaoSession.
 * Pages come either from setImages or, once __setDaoSession has attached a session, from the first
 * getImages() query of CollectStuAnswer rows. resetImages clears the held list so the next read
 * queries again.
 */
package com.xh.business_module.db;

import com.xh.stu.bean.request.CollectStuAnswer;

/**
 * A student answer the teacher collected (favoId). Its pages are the CollectStuAnswer rows of this id.
 */
public class CollectAnswerBean {

    /**
     * null means not loaded yet. An empty query result counts as loaded and is kept until reset.
     */
    private java.util.List<CollectStuAnswer> images;
    /**
     * The pages are looked up by this row id, not by favoId, so the entity needs its id before
     * getImages can find any pages.
     */
    private Long id;
    private String favoId;
    private String classroomId;
    private String taskId;
    private String desktopId;
    private String className;
    private String userName;
    private int answerType;

    /** Set when the entity is attached to a session; the to-many getters load through it. */
    private transient com.xh.greendao.DaoSession daoSession;

    public CollectAnswerBean() {
    }

    /**
     * Takes every scalar field in declaration order; images stays null until set or loaded.
     */
    public CollectAnswerBean(Long id, String favoId, String classroomId, String taskId, String desktopId, String className, String userName, int answerType) {
        this.id = id;
        this.favoId = favoId;
        this.classroomId = classroomId;
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.className = className;
        this.userName = userName;
        this.answerType = answerType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFavoId() {
        return favoId;
    }

    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void __setDaoSession(com.xh.greendao.DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The collected pages: as the server sent them, else the rows of this id. */
    public java.util.List<CollectStuAnswer> getImages() {
        // Queries only when no list is held and a session is attached. A detached entity with no
        // list returns null.
        if (images == null && daoSession != null) {
            // The query runs outside the lock, so concurrent callers can each query. Only the
            // first stored result is kept, and every caller returns that one.
            java.util.List<CollectStuAnswer> loaded = daoSession.getCollectStuAnswerDao()._queryCollectAnswerBean_Images(id);
            synchronized (this) {
                if (images == null) {
                    images = loaded;
                }
            }
        }
        return images;
    }

    public void setImages(java.util.List<CollectStuAnswer> images) {
        this.images = images;
    }

    /** Drops the loaded list so the next getImages() reads the table again. */
    public synchronized void resetImages() {
        // Shares the monitor with the store in getImages, so clearing cannot interleave with that
        // check-and-set.
        images = null;
    }
}
