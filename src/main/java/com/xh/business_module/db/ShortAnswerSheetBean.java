/*
 * greenDAO entity holding the state of one answer sheet for a task. It carries scoring and timing
 * values, counters, integer rank lists, and integer-to-integer maps, plus links to one teacher
 * answer and to lists of student and temporary answers. Plain fields pass straight through their
 * getters and setters. teacherAnswer, stuAnswers and tempAnswers are instead loaded lazily through
 * the DaoSession that __setDaoSession stores. That session must be attached before the lazy
 * getters or delete, refresh and update are called; otherwise each throws DaoException. The
 * getters ending in 2 read the cached relation fields without touching the database.
 */
package com.xh.business_module.db;

import com.xh.business_module.menu.AuthModifyModel;
import com.xh.greendao.DaoSession;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.greendao.SimpleTeaAnswerBeanDao;
import com.xh.greendao.SimpleTempAnswerBeanDao;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

/**
 * @description 答题卡整体的bean
 */
public class ShortAnswerSheetBean {
    /**
     * Primary key, also passed as the parent key when stuAnswers and tempAnswers are queried, so
     * it must be set before those lazy loads give meaningful rows.
     */
    private Long id;
    private String taskId;
    private boolean finalScoreStart;// 查看成绩页面开放
    private int modifyCount;// 改题-改了几道
    private boolean modifyStart;// 改题-改题中
    private int points;
    private long createTime;
    private long endTime;
    private long nowTime;
    private int time;
    private int num;
    private int totalCount;

    private int writeType;
    private int style;
    private int stuSearch;

    /**
     * Lists and maps are kept by reference: the constructor and setters store the object they are
     * given and the getters return that same object, so mutating a returned collection changes
     * this entity's in-memory state.
     */
    private List<Integer> totalDefaultRankList;
    private List<Integer> totalLikeRankList;
    private List<Integer> remarkDefaultRankList;
    private List<Integer> remarkLikeRankList;
    /**
     * Unlike the other rank lists it is not a constructor argument, so it stays null unless
     * setRankList is called.
     */
    private List<Integer> rankList;
    private Map<Integer, Integer> selfCommentMap;
    private Map<Integer, Integer> submitMap;
    private Map<Integer, Integer> scoreMap;
    private Map<Integer, Integer> correctedMap;
    private Map<Integer, Integer> modifyMap;
    private Map<Integer, Integer> viewedMap;
    private boolean setAnswer;// 多题填同一答案
    /**
     * Foreign key that getTeacherAnswer loads by; setTeacherAnswer rewrites it from the assigned
     * entity's id so the two stay in step.
     */
    private Long teaAnswerBeanId;

    private int isOneKeyCorrect;//是否一键批改
    private int stuId;//学生id
    private String stuName;//学生名字
    private boolean submited;
    private long costTime;
    private List<AuthModifyModel.AuthBean.AuthoritiesBean> authorityItems;
    /**
     * Cache for the to-one link, valid only while teacherAnswer__resolvedKey equals
     * teaAnswerBeanId.
     */
    private SimpleTeaAnswerBean teacherAnswer;
    /**
     * A null value here means not loaded yet; getStuAnswers fills it on first use and
     * resetStuAnswers clears it again.
     */
    private List<SimpleStuAnswersBean> stuAnswers;
    private SimpleStuAnswersBean myAnswer;
    private SimpleTempAnswerBean tempAnswer;
    /**
     * Same lazy convention as stuAnswers: null until getTempAnswers loads it, and null again after
     * resetTempAnswers.
     */
    private List<SimpleTempAnswerBean> tempAnswers;

    private int score;
    private int ranking;

    // DAO context, set by greenDAO when the entity is attached
    private transient DaoSession daoSession;
    /**
     * DAO for this entity's own table, derived from daoSession in __setDaoSession; delete, refresh
     * and update all go through it.
     */
    private transient ShortAnswerSheetBeanDao myDao;
    /**
     * Key for which teacherAnswer was last loaded or assigned; getTeacherAnswer reloads whenever
     * it is null or differs from teaAnswerBeanId.
     */
    private transient Long teacherAnswer__resolvedKey;

    /**
     * Sets the stored columns only. rankList, the relation caches and the DAO context stay null,
     * so an entity built here is detached until __setDaoSession is called.
     */
    public ShortAnswerSheetBean(Long id, String taskId, boolean finalScoreStart, int modifyCount, boolean modifyStart,
                                int points, long createTime, long endTime, long nowTime, int time, int num, int totalCount,
                                int writeType, int style, int stuSearch, List<Integer> totalDefaultRankList, List<Integer>
                                        totalLikeRankList, List<Integer> remarkDefaultRankList, List<Integer> remarkLikeRankList, Map<Integer, Integer> selfCommentMap,
                                Map<Integer, Integer> submitMap, Map<Integer, Integer> scoreMap, Map<Integer, Integer> correctedMap, Map<Integer,
                                Integer> modifyMap, Map<Integer, Integer> viewedMap, boolean setAnswer, Long teaAnswerBeanId, int isOneKeyCorrect, int stuId,
                                String stuName, boolean submited, long costTime, List<AuthModifyModel.AuthBean.AuthoritiesBean> authorityItems, int score, int ranking) {
        this.id = id;
        this.taskId = taskId;
        this.finalScoreStart = finalScoreStart;
        this.modifyCount = modifyCount;
        this.modifyStart = modifyStart;
        this.points = points;
        this.createTime = createTime;
        this.endTime = endTime;
        this.nowTime = nowTime;
        this.time = time;
        this.num = num;
        this.totalCount = totalCount;
        this.writeType = writeType;
        this.style = style;
        this.stuSearch = stuSearch;
        this.totalDefaultRankList = totalDefaultRankList;
        this.totalLikeRankList = totalLikeRankList;
        this.remarkDefaultRankList = remarkDefaultRankList;
        this.remarkLikeRankList = remarkLikeRankList;
        this.selfCommentMap = selfCommentMap;
        this.submitMap = submitMap;
        this.scoreMap = scoreMap;
        this.correctedMap = correctedMap;
        this.modifyMap = modifyMap;
        this.viewedMap = viewedMap;
        this.setAnswer = setAnswer;
        this.teaAnswerBeanId = teaAnswerBeanId;
        this.isOneKeyCorrect = isOneKeyCorrect;
        this.stuId = stuId;
        this.stuName = stuName;
        this.submited = submited;
        this.costTime = costTime;
        this.authorityItems = authorityItems;
        this.score = score;
        this.ranking = ranking;
    }

    public ShortAnswerSheetBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Boolean accessors use the get prefix rather than is, and every other method in this class
     * follows that same form.
     */
    public boolean getFinalScoreStart() {
        return this.finalScoreStart;
    }

    public void setFinalScoreStart(boolean finalScoreStart) {
        this.finalScoreStart = finalScoreStart;
    }

    public int getModifyCount() {
        return this.modifyCount;
    }

    public void setModifyCount(int modifyCount) {
        this.modifyCount = modifyCount;
    }

    public boolean getModifyStart() {
        return this.modifyStart;
    }

    public void setModifyStart(boolean modifyStart) {
        this.modifyStart = modifyStart;
    }

    public int getPoints() {
        return this.points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getNowTime() {
        return this.nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getWriteType() {
        return this.writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean getSetAnswer() {
        return this.setAnswer;
    }

    public void setSetAnswer(boolean setAnswer) {
        this.setAnswer = setAnswer;
    }

    public Long getTeaAnswerBeanId() {
        return this.teaAnswerBeanId;
    }

    public void setTeaAnswerBeanId(Long teaAnswerBeanId) {
        this.teaAnswerBeanId = teaAnswerBeanId;
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return this.stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public boolean getSubmited() {
        return this.submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRanking() {
        return this.ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * Returns the cached field without any lookup: null until getTeacherAnswer or setTeacherAnswer
     * has run, and possibly stale if teaAnswerBeanId changed since.
     */
    public SimpleTeaAnswerBean getTeacherAnswer2() {
        return this.teacherAnswer;
    }

    /**
     * Returns whatever is cached, with no query; it is null until getStuAnswers has loaded the
     * list, and again after resetStuAnswers.
     */
    public List<SimpleStuAnswersBean> getStuAnswers2() {
        return this.stuAnswers;
    }

    public SimpleStuAnswersBean getMyAnswer() {
        return this.myAnswer;
    }

    public void setMyAnswer(SimpleStuAnswersBean myAnswer) {
        this.myAnswer = myAnswer;
    }

    public List<Integer> getTotalDefaultRankList() {
        return totalDefaultRankList;
    }

    public void setTotalDefaultRankList(List<Integer> totalDefaultRankList) {
        this.totalDefaultRankList = totalDefaultRankList;
    }

    public List<Integer> getTotalLikeRankList() {
        return totalLikeRankList;
    }

    public void setTotalLikeRankList(List<Integer> totalLikeRankList) {
        this.totalLikeRankList = totalLikeRankList;
    }

    public List<Integer> getRemarkDefaultRankList() {
        return remarkDefaultRankList;
    }

    public void setRemarkDefaultRankList(List<Integer> remarkDefaultRankList) {
        this.remarkDefaultRankList = remarkDefaultRankList;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public void setRankList(List<Integer> rankList) {
        this.rankList = rankList;
    }

    public List<Integer> getRemarkLikeRankList() {
        return remarkLikeRankList;
    }

    public void setRemarkLikeRankList(List<Integer> remarkLikeRankList) {
        this.remarkLikeRankList = remarkLikeRankList;
    }

    public SimpleTempAnswerBean getTempAnswer() {
        return tempAnswer;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Map<Integer, Integer> getSelfCommentMap() {
        return selfCommentMap;
    }

    public void setSelfCommentMap(Map<Integer, Integer> selfCommentMap) {
        this.selfCommentMap = selfCommentMap;
    }

    public Map<Integer, Integer> getSubmitMap() {
        return submitMap;
    }

    public void setSubmitMap(Map<Integer, Integer> submitMap) {
        this.submitMap = submitMap;
    }

    public Map<Integer, Integer> getScoreMap() {
        return scoreMap;
    }

    public void setScoreMap(Map<Integer, Integer> scoreMap) {
        this.scoreMap = scoreMap;
    }

    public Map<Integer, Integer> getCorrectedMap() {
        return correctedMap;
    }

    /**
     * Writes the same correctedMap field as setCorrectedMap, so either setter has identical
     * effect.
     */
    public void setCorrectMap(Map<Integer, Integer> correctedMap) {
        this.correctedMap = correctedMap;
    }

    public List<AuthModifyModel.AuthBean.AuthoritiesBean> getAuthorityItems() {
        return authorityItems;
    }

    public void setAuthorityItems(List<AuthModifyModel.AuthBean.AuthoritiesBean> authorityItems) {
        this.authorityItems = authorityItems;
    }

    public void setCorrectedMap(Map<Integer, Integer> correctedMap) {
        this.correctedMap = correctedMap;
    }

    /** To-one relationship, resolved on first access. */

    public SimpleTeaAnswerBean getTeacherAnswer() {
        // Reloads only when the cached key is missing or differs. For example, with
        // teaAnswerBeanId 5 the first call finds resolvedKey null, loads key 5, and records 5; a
        // second call sees 5 equal to 5 and returns the cache with no query. After
        // setTeaAnswerBeanId(7), the next call loads key 7. While teaAnswerBeanId is null,
        // resolvedKey also stays null, so every call takes the load branch and needs an attached
        // session.
        Long __key = this.teaAnswerBeanId;
        if (teacherAnswer__resolvedKey == null || !teacherAnswer__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleTeaAnswerBeanDao targetDao = daoSession.getSimpleTeaAnswerBeanDao();
            SimpleTeaAnswerBean teacherAnswerNew = targetDao.load(__key);
            // The object and its key are assigned together under the instance lock, the same lock
            // setTeacherAnswer takes, so the pair is updated as one step.
            synchronized (this) {
                teacherAnswer = teacherAnswerNew;
                teacherAnswer__resolvedKey = __key;
            }
        }
        return teacherAnswer;
    }

    /**
     * Assigning an entity also copies its id into teaAnswerBeanId and marks that key resolved, so
     * the next getTeacherAnswer returns this object without a query. Passing null clears the key,
     * which leaves resolvedKey null and sends the next getter call back into the load branch.
     */
    public void setTeacherAnswer(SimpleTeaAnswerBean teacherAnswer) {
        synchronized (this) {
            this.teacherAnswer = teacherAnswer;
            teaAnswerBeanId = teacherAnswer == null ? null : teacherAnswer.getId();
            teacherAnswer__resolvedKey = teaAnswerBeanId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */

    public List<SimpleStuAnswersBean> getStuAnswers() {
        // The query runs outside the lock, so two threads may both query at once. The re-check
        // inside the lock keeps only the first list stored, and each caller then returns that same
        // cached list.
        if (stuAnswers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleStuAnswersBeanDao targetDao = daoSession.getSimpleStuAnswersBeanDao();
            List<SimpleStuAnswersBean> stuAnswersNew = targetDao._queryShortAnswerSheetBean_StuAnswers(id);
            synchronized (this) {
                if(stuAnswers == null) {
                    stuAnswers = stuAnswersNew;
                }
            }
        }
        return stuAnswers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStuAnswers() {
        stuAnswers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */

    public List<SimpleTempAnswerBean> getTempAnswers() {
        // Same lazy pattern as getStuAnswers, loading the temporary answers whose parent key
        // equals id and caching the first list stored.
        if (tempAnswers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleTempAnswerBeanDao targetDao = daoSession.getSimpleTempAnswerBeanDao();
            List<SimpleTempAnswerBean> tempAnswersNew = targetDao._queryShortAnswerSheetBean_TempAnswers(id);
            synchronized (this) {
                if(tempAnswers == null) {
                    tempAnswers = tempAnswersNew;
                }
            }
        }
        return tempAnswers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTempAnswers() {
        tempAnswers = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */


    public void delete() {
        // myDao is null if __setDaoSession was never called or was called with null, and then the
        // call fails with DaoException before any database work.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */


    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */


    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */

    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity by clearing both fields. After that, the lazy getters
        // and delete, refresh and update throw DaoException until a session is attached again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getShortAnswerSheetBeanDao() : null;
    }

    public Map<Integer, Integer> getModifyMap() {
        return modifyMap;
    }

    public void setModifyMap(Map<Integer, Integer> modifyMap) {
        this.modifyMap = modifyMap;
    }

    public int getStuSearch() {
        return stuSearch;
    }

    public void setStuSearch(int stuSearch) {
        this.stuSearch = stuSearch;
    }

    public Map<Integer, Integer> getViewedMap() {
        return viewedMap;
    }

    public void setViewedMap(Map<Integer, Integer> viewedMap) {
        this.viewedMap = viewedMap;
    }

    /**
     * An int flag rather than a boolean; this class stores and returns any value without
     * interpreting it.
     */
    public int getIsOneKeyCorrect() {
        return isOneKeyCorrect;
    }

    public void setIsOneKeyCorrect(int isOneKeyCorrect) {
        this.isOneKeyCorrect = isOneKeyCorrect;
    }
}
