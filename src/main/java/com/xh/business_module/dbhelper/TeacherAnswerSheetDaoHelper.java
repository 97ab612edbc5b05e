/*
 * Keeps a local greenDAO copy of a teacher's short-answer homework in step with server data and
 * with the teacher's marking. One answer sheet row per task id owns student answer rows. Each
 * student row owns per-image info rows, and each info row owns stroke rows keyed by time stamp; a
 * separate teacher answer row is linked through an id stored on the sheet. Insert paths walk this
 * tree from the top down and queue stroke downloads between a download manager's init call and its
 * start call. Query paths first look up the sheet by task id, then page or rank its students, or
 * compare local, downloaded and online strokes to build the upload list after marking.
 */
package com.xh.business_module.dbhelper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.ReplyFileBean;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.manager.DownloadReplyFileManager;
import com.xh.comm.manager.DownloadReplyFileManager2;
import com.xh.comm.manager.DownloadTeacherAnswerManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.greendao.DaoSession;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleAnswerUrlBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.greendao.SimpleTeaAnswerBeanDao;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：所有关于老师主观题作业中的数据库操作都在这个类里面
 */
public class TeacherAnswerSheetDaoHelper {

    // ==================================================================================
    //                                          变量
    // ==================================================================================
    private static final String TAG = "TeacherAnswerSheetDaoHelper";
    /**
     * Built on first use by getInstance and then kept in this static field, so every caller works
     * through the same session and the same DAO objects.
     */
    private static TeacherAnswerSheetDaoHelper instance;
    /**
     * Shared by all the DAOs below. Several lookups call clear() on it first, so beans are read
     * from the database rather than handed back from the session's cache of entities it has
     * already loaded.
     */
    private final DaoSession mDaoSession;

    /**
     * One DAO per table of the tree: the sheet, student answers, per-image answer info, stroke
     * urls and the teacher's answer.
     */
    private final ShortAnswerSheetBeanDao mAnswerSheetBeanDao;
    private final SimpleStuAnswersBeanDao mStuAnswersBeanDao;
    private final SimpleAnswerInfoBeanDao mAnswerInfoBeanDao;
    private final SimpleAnswerUrlBeanDao mAnswerUrlBeanDao;
    private final SimpleTeaAnswerBeanDao mTeaAnswerBeanDao;

    // ==================================================================================
    //                                          初始化
    // ==================================================================================
    private TeacherAnswerSheetDaoHelper() {
        // DaoManager must already hold an open session when getInstance is first called, because
        // the session and the DAOs are fetched only here and kept for the life of the object.
        mDaoSession = DaoManager.getInstance().getDaoSession();
        mAnswerSheetBeanDao = mDaoSession.getShortAnswerSheetBeanDao();
        mStuAnswersBeanDao = mDaoSession.getSimpleStuAnswersBeanDao();
        mAnswerInfoBeanDao = mDaoSession.getSimpleAnswerInfoBeanDao();
        mAnswerUrlBeanDao = mDaoSession.getSimpleAnswerUrlBeanDao();
        mTeaAnswerBeanDao = mDaoSession.getSimpleTeaAnswerBeanDao();
    }

    public static TeacherAnswerSheetDaoHelper getInstance() {
        // On the first call this builds the helper and binds its DAOs; later calls return that
        // same object.
        if (instance == null) {
            instance = new TeacherAnswerSheetDaoHelper();
        }
        return instance;
    }

    // ==================================================================================
    //                              界面初始化时先存放整套作业所有数据
    // ==================================================================================

    /**
     * 界面初始化时先存放整套作业所有数据
     *
     * @param bean
     * @param tag   0表示查看整套作业默认排序方式 1表示查看整套作业赞数排序方式 2表示标记老师默认排序方式
     */
    public void insertAnswersSheetBean(final ShortAnswerSheetBean bean, int tag) {
        HLog.d(TAG, "insertAnswersSheetBean: 老师添加答题卡 tag=" + tag);
        if (bean == null) {
            return;
        }
        String taskId = bean.getTaskId();

        // The task id acts as the natural key. A sheet found for it is updated field by field and
        // keeps its database id and teacher answer id; with no match, the incoming bean is
        // inserted as a new row.
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        Long id = null;
        Long teaAnswerId = null;
        if (oldAnswerSheetBean != null) {
            // Only server-side fields are copied onto the stored row. Its id, teaAnswerBeanId and
            // local-only data stay as they were.
            oldAnswerSheetBean.setFinalScoreStart(bean.getFinalScoreStart());
            oldAnswerSheetBean.setModifyCount(bean.getModifyCount());
            oldAnswerSheetBean.setModifyStart(bean.getModifyStart());
            oldAnswerSheetBean.setStuSearch(bean.getStuSearch());

            oldAnswerSheetBean.setCostTime(bean.getCostTime());
            oldAnswerSheetBean.setCreateTime(bean.getCreateTime());
            oldAnswerSheetBean.setEndTime(bean.getEndTime());
            oldAnswerSheetBean.setNowTime(bean.getNowTime());
            oldAnswerSheetBean.setTime(bean.getTime());
            oldAnswerSheetBean.setTotalCount(bean.getTotalCount());
            oldAnswerSheetBean.setNum(bean.getNum());
            oldAnswerSheetBean.setWriteType(bean.getWriteType());

            oldAnswerSheetBean.setSubmitMap(bean.getSubmitMap());
            oldAnswerSheetBean.setSelfCommentMap(bean.getSelfCommentMap());
            oldAnswerSheetBean.setScoreMap(bean.getScoreMap());
            oldAnswerSheetBean.setCorrectedMap(bean.getCorrectedMap());
            oldAnswerSheetBean.setViewedMap(bean.getViewedMap());
            oldAnswerSheetBean.setModifyMap(bean.getModifyMap());
            oldAnswerSheetBean.setCorrectMap(bean.getCorrectedMap());
            oldAnswerSheetBean.setAuthorityItems(bean.getAuthorityItems());
            oldAnswerSheetBean.setIsOneKeyCorrect(bean.getIsOneKeyCorrect());
            // 处理排序集合
            List<Integer> rankList = bean.getRankList();
            // 0表示查看整套作业默认排序方式
            if (tag == 0) {
                // The server's rank list goes into the slot of the view that was loaded. In this
                // update branch tag 2 changes no list; the remark list of an existing sheet is
                // written by updateRemarkAnswerList.
                oldAnswerSheetBean.setTotalDefaultRankList(rankList);
            } else if (tag == 1) {
                // 1表示查看整套作业赞数排序方式
                oldAnswerSheetBean.setTotalLikeRankList(rankList);
            }
            oldAnswerSheetBean.setSetAnswer(bean.getSetAnswer());

            oldAnswerSheetBean.setStuId(bean.getStuId());
            oldAnswerSheetBean.setStuName(bean.getStuName());
            oldAnswerSheetBean.setSubmited(bean.getSubmited());
            oldAnswerSheetBean.setScore(bean.getScore());
            oldAnswerSheetBean.setRanking(bean.getRanking());
            // This writes only the sheet row. Students and the teacher answer live in their own
            // tables and are stored further down.
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
            // Both ids are needed below: id is the foreign key for the student rows, and
            // teaAnswerId is the primary key of the teacher answer row.
            id = oldAnswerSheetBean.getId();
            teaAnswerId = oldAnswerSheetBean.getTeaAnswerBeanId();
        } else {
            // 生成老师作答的ID
            teaAnswerId = System.currentTimeMillis();
            // The current clock value in milliseconds becomes the sheet's link to its teacher
            // answer. insertTeacherAnswer uses it as that row's primary key, and
            // querySimpleTeaAnswerHelper, insertTeacherOnlineAnswerBean and
            // insertTeacherLocalAnswerBean read it back from the sheet.
            bean.setTeaAnswerBeanId(teaAnswerId);

            // 处理排序集合
            List<Integer> rankList = bean.getRankList();
            // 0表示查看整套作业默认排序方式
            if (tag == 0) {
                bean.setTotalDefaultRankList(rankList);
            } else if (tag == 1) {
                // 1表示查看整套作业赞数排序方式
                bean.setTotalLikeRankList(rankList);
            } else if (tag == 2) {
                // 2表示标记老师默认排序方法
                bean.setRemarkDefaultRankList(rankList);
            }

            // After insert, the bean carries its generated database id, which is taken next as the
            // foreign key for its students.
            mAnswerSheetBeanDao.insert(bean);
            id = bean.getId();
        }

        // 插入学生作答集合
        List<SimpleStuAnswersBean> stuAnswers2 = bean.getStuAnswers2();
        // The calls come in a fixed order: init on DownloadReplyFileManager, then per-student
        // inserts with isRestore false, which queue online stroke files on that manager, then
        // startDownloadFileService for this task once every student has been stored.
        if (stuAnswers2 != null) {
            DownloadReplyFileManager.getInstance().init();
            for (SimpleStuAnswersBean stuAnswersBean : stuAnswers2) {
                insertSingleStudentAnswer(false, taskId, id, stuAnswersBean);
            }
            // The service is started only when a student list was present; a sheet without
            // stuAnswers2 starts no download.
            DownloadReplyFileManager.getInstance().startDownloadFileService(taskId);
        }

        // 插入老师作答
        boolean setAnswer = bean.getSetAnswer();
        // The teacher answer is stored only when the sheet says one was set. With setAnswer false,
        // any teacherAnswer2 in the bean is ignored.
        if (setAnswer) {
            SimpleTeaAnswerBean teacherAnswer2 = bean.getTeacherAnswer2();
            insertTeacherAnswer(teaAnswerId, teacherAnswer2);
        }
    }

    /**
     * 批改的学生和老师笔迹需要增加
     *
     * @param taskId
     * @param stuAnswers
     * @param rankList
     */
    public void updateRemarkAnswerList(String taskId, List<SimpleStuAnswersBean> stuAnswers, List<Integer> rankList) { // 表示标记老师默认排序方法
        // Nothing is stored when the sheet for taskId is not in the database.
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean == null) {
            return;
        }
        // The sheet's database id is the foreign key the students are stored under, the same way
        // insertAnswersSheetBean does it.
        Long id = oldAnswerSheetBean.getId();

        // 插入学生作答集合
        if (stuAnswers != null) {
            DownloadReplyFileManager.getInstance().init();
            for (SimpleStuAnswersBean stuAnswersBean : stuAnswers) {
                insertSingleStudentAnswer(false, taskId, id, stuAnswersBean);
            }
            DownloadReplyFileManager.getInstance().startDownloadFileService(taskId);
        }
        // The remark rank list is replaced even when stuAnswers is null, so a null list only
        // refreshes the order. A null rankList clears it, and queryNextRemarkPageStudentAnswerList
        // then returns null.
        oldAnswerSheetBean.setRemarkDefaultRankList(rankList);
        mAnswerSheetBeanDao.update(oldAnswerSheetBean);
    }

    /**
     * Stores one page of students' short answers read from the class answer list under the task's
     * answer sheet. Nothing is stored when the sheet is not in the database yet.
     */
    public void saveStudentAnswerList(String taskId, List<SimpleStuAnswersBean> stuAnswers) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean == null || stuAnswers == null) {
            return;
        }
        // This uses the same init, queue and start order as insertAnswersSheetBean, but the sheet
        // row and its rank lists are left untouched.
        DownloadReplyFileManager.getInstance().init();
        for (SimpleStuAnswersBean stuAnswersBean : stuAnswers) {
            insertSingleStudentAnswer(false, taskId, oldAnswerSheetBean.getId(), stuAnswersBean);
        }
        DownloadReplyFileManager.getInstance().startDownloadFileService(taskId);
    }

    /**
     * Ids of the students who have handed in this revision round (startAnswersSheetModify clears
     * isModified for every student when a round starts).
     */
    public List<Integer> queryOnLineStudentAnswerSubmitList(String taskId) {
        List<Integer> stuIds = new ArrayList<>();
        ShortAnswerSheetBean answerSheetBean = queryAnswersSheetBean(taskId);
        if (answerSheetBean == null) {
            return stuIds;
        }
        // getStuAnswers gives the sheet's student rows. Only rows with isModified equal to 1
        // count, and each stuId is added once; for example rows (5,1), (6,0), (5,1) give [5].
        List<SimpleStuAnswersBean> stuAnswers = answerSheetBean.getStuAnswers();
        if (stuAnswers != null) {
            for (SimpleStuAnswersBean stuAnswersBean : stuAnswers) {
                if (stuAnswersBean.getIsModified() == 1 && !stuIds.contains(stuAnswersBean.getStuId())) {
                    stuIds.add(stuAnswersBean.getStuId());
                }
            }
        }
        return stuIds;
    }


    /**
     * 获取此次获取的学生列表
     *
     * @param taskId
     * @param tag    0表示查看整套作业默认排序方式 1表示查看整套作业赞数排序方式 其他表示标记老师默认排序方式
     * @return 学生作答实体集合
     */
    public List<SimpleStuAnswersBean> queryNextPageStudentAnswerList(String taskId, int tag, int pageIndex) {
        HLog.d(TAG, "获取此次获取的学生列表 queryNextPageStudentAnswerList: tag=" + tag + " pageIndex=" + pageIndex);
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        // The result is null when the sheet is missing, and also when the chosen rank list is
        // null. An empty list means the page lies past the end, so callers must tell the two
        // apart.
        if (oldAnswerSheetBean != null) {

            // 学生作答集合
            List<SimpleStuAnswersBean> list = new ArrayList<>();

            // 每页数据条数
            final int PAGE_SIZE = 12;

            // 当前排序集合
            List<Integer> currentPageRankList = null;

            // 继续添加数据的集合
            List<Integer> addPageRankList = null;

            List<Integer> totalRankList = null;

            // 0表示查看整套作业默认排序方式
            if (tag == 0) {
                totalRankList = oldAnswerSheetBean.getTotalDefaultRankList();
            } else if (tag == 1) {
                // 1表示查看整套作业赞数排序方式
                totalRankList = oldAnswerSheetBean.getTotalLikeRankList();
            } else {
                // Any tag other than 0 or 1 pages through the default list here, not the remark
                // list. Remark paging has its own method with a smaller page.
                totalRankList = oldAnswerSheetBean.getTotalDefaultRankList();
            }

            if (totalRankList == null) {
                return null;
            } else {
                // Page bounds are positions in the rank list: with PAGE_SIZE 12 and pageIndex 2,
                // startIndex is 24 and endIndex is 36.
                int startIndex = pageIndex * PAGE_SIZE;
                int endIndex = (pageIndex + 1) * PAGE_SIZE;
                HLog.d(TAG, "queryNextPageStudentAnswerList: startIndex=" + startIndex + " endIndex=" + endIndex);

                // 集合总大小
                int size = totalRankList.size();
                // Size picks one of three cases. For size 24 to 36 the tail subList(24, size) is
                // used, so size 30 gives positions 24 to 29 and size 24 gives an empty page. Above
                // 36 a full page subList(24, 36) is used. Below 24 neither branch runs and an
                // empty list is returned.
                if (size >= startIndex && size <= endIndex) {
                    // 表示是截止集合
                    HLog.d(TAG, "queryNextPageStudentAnswerList: 结束:size=" + size);
                    // subList is a view over the sheet's rank list and is only read in the loop
                    // below.
                    currentPageRankList = totalRankList.subList(startIndex, size);
                    addPageRankList = currentPageRankList;
                } else if (size > endIndex) {
                    // 要一直添加数据
                    HLog.d(TAG, "queryNextPageStudentAnswerList: 结束:endIndex=" + endIndex);
                    currentPageRankList = totalRankList.subList(startIndex, endIndex);
                    addPageRankList = currentPageRankList;
                }

                // 此次获取的学生列表
                if (addPageRankList == null) {
                    return list;
                }

                // Each rank-list entry is a stuId resolved through querySingleStuAnswer, which
                // reloads the sheet by task id for every student on the page.
                SimpleStuAnswersBean stuAnswersBean = null;
                // 1. 存放返回给老师的实体
                for (Integer stuId : addPageRankList) {
                    // 获取单个学生的信息
                    stuAnswersBean = querySingleStuAnswer(taskId, stuId);
                    // Ids with no student row are skipped, so a page can hold fewer than PAGE_SIZE
                    // students while keeping the rank order of those found.
                    if (stuAnswersBean != null) {
                        list.add(stuAnswersBean);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * 获取此次获取的标记学生列表
     *
     * @param taskId
     * @return 学生作答实体集合
     */

    public List<SimpleStuAnswersBean> queryNextRemarkPageStudentAnswerList(String taskId, int pageIndex) {
        HLog.d(TAG, "获取此次获取的标记学生列表 queryNextRemarkPageStudentAnswerList:  pageIndex=" + pageIndex);
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {

            // 学生作答集合
            List<SimpleStuAnswersBean> list = new ArrayList<>();

            // 每页数据条数
            final int PAGE_SIZE = 8;

            // 当前排序集合
            List<Integer> currentPageRankList = null;

            // 继续添加数据的集合
            List<Integer> addPageRankList = null;

            List<Integer> totalRankList = null;


            // Remark paging reads only the remark list. insertAnswersSheetBean fills it with tag 2
            // when it inserts a new sheet, and updateRemarkAnswerList replaces it later.
            totalRankList = oldAnswerSheetBean.getRemarkDefaultRankList();

            if (totalRankList == null) {
                return null;
            } else {
                // With PAGE_SIZE 8 and pageIndex 1 the window is positions 8 to 16. A list of 10
                // ids gives subList(8, 10), two students; a list of 5 gives an empty page.
                int startIndex = pageIndex * PAGE_SIZE;
                int endIndex = (pageIndex + 1) * PAGE_SIZE;
                HLog.d(TAG, "queryNextRemarkPageStudentAnswerList: startIndex=" + startIndex + " endIndex=" + endIndex);

                // 集合总大小
                int size = totalRankList.size();
                if (size >= startIndex && size <= endIndex) {
                    // 表示是截止集合
                    HLog.d(TAG, "queryNextRemarkPageStudentAnswerList: 结束:size=" + size);
                    currentPageRankList = totalRankList.subList(startIndex, size);
                    addPageRankList = currentPageRankList;
                } else if (size > endIndex) {
                    // 要一直添加数据
                    HLog.d(TAG, "queryNextRemarkPageStudentAnswerList: 结束:endIndex=" + endIndex);
                    currentPageRankList = totalRankList.subList(startIndex, endIndex);
                    addPageRankList = currentPageRankList;
                }

                // 此次获取的学生列表
                if (addPageRankList == null) {
                    return list;
                }

                SimpleStuAnswersBean stuAnswersBean = null;
                // 1. 存放返回给老师的实体
                for (Integer stuId : addPageRankList) {
                    // 获取单个学生的信息
                    stuAnswersBean = querySingleStuAnswer(taskId, stuId);
                    if (stuAnswersBean != null) {
                        list.add(stuAnswersBean);
                    }
                }
                return list;
            }
        }
        return null;
    }


    /**
     * 查询某个排序
     *
     * @param taskId
     * @param tag
     */
    public ArrayList<Integer> queryStudentAnswerRankList(String taskId, int tag) {
        // The ids are copied into a new list, so callers may change the result without touching
        // the sheet's stored list. With no sheet the result stays empty rather than null.
        ArrayList<Integer> totalRankList = new ArrayList<>();
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // 0表示查看整套作业默认排序方式
            if (tag == 0) {
                totalRankList.addAll(oldAnswerSheetBean.getTotalDefaultRankList());
            } else if (tag == 1) {
                // 1表示查看整套作业赞数排序方式
                totalRankList.addAll(oldAnswerSheetBean.getTotalLikeRankList());
            } else {
                // Here every tag other than 0 or 1 reads the remark list, unlike
                // queryNextPageStudentAnswerList, which falls back to the default list.
                totalRankList.addAll(oldAnswerSheetBean.getRemarkDefaultRankList());
            }
        }
        return totalRankList;
    }


    // ==================================================================================
    //                                      老师作答功能
    // ==================================================================================

    /**
     * 插入老师作答实体
     *
     * @param bean
     */
    private void insertTeacherAnswer(final Long teaAnswerId, SimpleTeaAnswerBean bean) {
        if (bean == null) {
            return;
        }

        // 插入老师作答笔迹
        HLog.d(TAG, "insertTeacherAnswer: 插入老师答案");

        // 查询老师作答是否存在
        SimpleTeaAnswerBean oldTeaAnswerBean = queryTeacherAnswerBean(teaAnswerId);
        if (oldTeaAnswerBean == null) {
            // 不存在老师作答实体
            bean.setId(teaAnswerId);
            // The new row takes the id stored on the sheet, so queryTeacherAnswerBean can find it
            // later through getTeaAnswerBeanId.
            mTeaAnswerBeanDao.insert(bean);
            // The row is written first. The manager then gets the same bean as both stored and
            // server data, with true. Each callback writes whatever bean it hands back into the
            // teacher answer table, on success and on failure alike.
            DownloadTeacherAnswerManager.getInstance().init(true, bean, bean, new DownloadTeacherAnswerManager.IRestoreTeacherAnswerObserver() {
                @Override
                public void onDownloadSuccess(SimpleTeaAnswerBean teaAnswerBean) {
                    mTeaAnswerBeanDao.update(teaAnswerBean);
                }

                @Override
                public void onDownloadFailed(SimpleTeaAnswerBean onlineTeaAnswerBean, String errorMsg) {
                    mTeaAnswerBeanDao.update(onlineTeaAnswerBean);
                }
            });
        } else {
            // 已经存在老师作答实体需要更新在线数据
            DownloadTeacherAnswerManager.getInstance().init(false, oldTeaAnswerBean, bean, new DownloadTeacherAnswerManager.IRestoreTeacherAnswerObserver() {
                @Override
                public void onDownloadSuccess(SimpleTeaAnswerBean teaAnswerBean) {
                    // For an existing row, the manager gets the stored bean and the fresh server
                    // bean with false. In this branch the row is rewritten only by one of the
                    // callbacks.
                    mTeaAnswerBeanDao.update(teaAnswerBean);
                }

                @Override
                public void onDownloadFailed(SimpleTeaAnswerBean onlineTeaAnswerBean, String errorMsg) {
                    mTeaAnswerBeanDao.update(onlineTeaAnswerBean);
                }
            });
        }
    }

    /**
     * 获取当前作业任务
     *
     * @param taskId
     * @return ShortAnswerSheetBean
     */
    public ShortAnswerSheetBean queryAnswersSheetBean(String taskId) {
        // An empty or null task id shows a short toast and returns null. Most callers then do
        // nothing or return their empty or null value; insertAnswersSheetBean, though, reads the
        // null as a missing sheet and inserts the bean.
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShort("taskId为空");
            return null;
        }
        // Clearing the session makes the sheet come back from the database, not from the session
        // cache, so changes written through other bean instances are seen.
        mDaoSession.clear();
        // unique() expects at most one sheet per task id; with no match it gives null.
        return (ShortAnswerSheetBean) mAnswerSheetBeanDao.queryBuilder().where(ShortAnswerSheetBeanDao.Properties.TaskId.eq(taskId)).unique();
    }

    // ==================================================================================
    //                                      单个学生作答信息
    // ==================================================================================

    /**
     * 存储单个学生作答
     *
     * @param bean
     */
    private void insertSingleStudentAnswer(boolean isRestore, String taskId, Long answersSheetBeanId, SimpleStuAnswersBean bean) {

        // The bean is used before any null check, so callers must pass non-null student beans.
        int stuId = bean.getStuId();

        // 插入单个学生信息
        SimpleStuAnswersBean oldStuAnswersBean = querySingleStuAnswer(answersSheetBeanId, stuId);
        Long stuAnswerBeanId = null;
        // Students are matched by sheet id and stuId. A new row starts with localFinalScore equal
        // to the server's finalScore, so the local and online comments compare equal until the
        // teacher changes one.
        if (oldStuAnswersBean == null) {
            bean.setAnswerSheetBeanId(answersSheetBeanId);
            bean.setLocalFinalScore(bean.getFinalScore());
            stuAnswerBeanId = mStuAnswersBeanDao.insert(bean);
            HLog.d(TAG, "insertSingleStudentAnswer: stuAnswerBeanId=" + stuAnswerBeanId);
        } else {
            oldStuAnswersBean.setHomeworkId(bean.getHomeworkId());
            oldStuAnswersBean.setClassName(bean.getClassName());
            oldStuAnswersBean.setStuName(bean.getStuName());
            oldStuAnswersBean.setCostTime(bean.getCostTime());
            oldStuAnswersBean.setIsCorrected(bean.getIsCorrected());
            oldStuAnswersBean.setUpdateOn(bean.getUpdateOn());
            oldStuAnswersBean.setIsCollected(bean.getIsCollected());
            oldStuAnswersBean.setCorrectRole(bean.getCorrectRole());
            oldStuAnswersBean.setCorrectUserId(bean.getCorrectUserId());
            oldStuAnswersBean.setSelfComment(bean.getSelfComment());
            oldStuAnswersBean.setModifyStart(bean.getModifyStart());
            oldStuAnswersBean.setSingleModify(bean.getSingleModify());
            oldStuAnswersBean.setIsModified(bean.getIsModified());
            oldStuAnswersBean.setIsTag(bean.getIsTag());
            oldStuAnswersBean.setIsCorrecting(bean.getIsCorrecting());
            oldStuAnswersBean.setIsLike(bean.getIsLike());
            oldStuAnswersBean.setLikeCount(bean.getLikeCount());
            oldStuAnswersBean.setWriteType(bean.getWriteType());
            oldStuAnswersBean.setFinalScore(bean.getFinalScore());
            oldStuAnswersBean.setThumbnailUrl(bean.getThumbnailUrl());
            oldStuAnswersBean.setHidden(bean.getHidden());

            // A local comment above 0 is kept, so a value stored by updateLocalAnswerReply
            // survives a refresh from the server. Only 0 or below is replaced by the server value.
            if (oldStuAnswersBean.getLocalFinalScore() <= 0) {
                oldStuAnswersBean.setLocalFinalScore(bean.getFinalScore());
            }
            // update needs the stored id, which is why the server's fields are copied onto the
            // loaded row instead of writing the incoming bean.
            mStuAnswersBeanDao.update(oldStuAnswersBean);
            stuAnswerBeanId = oldStuAnswersBean.getId();
        }

        // Per-image answers are cached only when restoring or when the server sent no thumbnail
        // url. When a thumbnail url is present, the student's info and stroke rows are neither
        // added nor refreshed here.
        if (isRestore || TextUtils.isEmpty(bean.getThumbnailUrl())) {
            insertAnswerInfoBean(isRestore, taskId, stuId, stuAnswerBeanId, bean.getAnswers2());
            HLog.d(TAG, "insertSingleStudentAnswer: 没有学生" + stuId + "的缩略图，去缓存答案详情吧");
        } else {
            LLog.d(TAG, "insertSingleStudentAnswer: 有学生" + stuId + "的缩略图，不需要去缓存答案详情了");
        }
    }

    /**
     * 插入Url集合实体
     *
     * @param answers
     */
    private void insertAnswerInfoBean(boolean isRestore, String taskId, int stuId, Long stuAnswersBeanId, List<SimpleAnswerInfoBean> answers) {
        if (answers == null) {
            return;
        }

        // 1.遍历得到一组url
        for (SimpleAnswerInfoBean answerInfoBean : answers) {
            // Within one student the server index is the key: an info row is looked up by student
            // row id plus urlIndex, and a new row copies index into urlIndex so later lookups find
            // it.
            int urlIndex = answerInfoBean.getIndex();

            // 判断是否存在这一组url，根据index url外键找
            SimpleAnswerInfoBean oldAnswerInfoBean = mAnswerInfoBeanDao.queryBuilder()
                    .where(SimpleAnswerInfoBeanDao.Properties.StuAnswersBeanId.eq(stuAnswersBeanId),
                            SimpleAnswerInfoBeanDao.Properties.UrlIndex.eq(urlIndex))
                    .unique();
            Long answerInfoBeanId = null;
            // 不存在就要插入
            if (oldAnswerInfoBean == null) {
                // 设置外键
                answerInfoBean.setStuAnswersBeanId(stuAnswersBeanId);

                // 设置索引
                answerInfoBean.setUrlIndex(answerInfoBean.getIndex());
                mAnswerInfoBeanDao.insert(answerInfoBean);
                // The generated id becomes the parent id of this image's stroke rows, passed on to
                // insertAnswerUrlBean.
                answerInfoBeanId = answerInfoBean.getId();
            } else {
                // 设置索引
                oldAnswerInfoBean.setUrlIndex(answerInfoBean.getIndex());

                // On an existing info row only urlIndex and wkJson are refreshed; its stroke rows
                // are handled by the call below.
                oldAnswerInfoBean.setWkJson(answerInfoBean.getWkJson());
                mAnswerInfoBeanDao.update(oldAnswerInfoBean);
                answerInfoBeanId = oldAnswerInfoBean.getId();
            }

            // 继续插入url集合
            insertAnswerUrlBean(isRestore, taskId, stuId, urlIndex, answerInfoBeanId, answerInfoBean.getAnswers2());
        }
    }

    /**
     * 插入url实体
     *
     * @param urls
     */
    private void insertAnswerUrlBean(boolean isRestore, String taskId, int stuId, int urlIndex, Long answerInfoBeanId, List<SimpleAnswerUrlBean> urls) {
        if (urls == null) {
            return;
        }

        for (SimpleAnswerUrlBean answerUrlBean : urls) {

            // 根据时间戳查询是否已经存过这条笔迹
            SimpleAnswerUrlBean oldAnswerUrlBean = mAnswerUrlBeanDao.queryBuilder()
                    .where(SimpleAnswerUrlBeanDao.Properties.AnswerInfoBeanId.eq(answerInfoBeanId),
                            SimpleAnswerUrlBeanDao.Properties.Time.eq(answerUrlBean.getTime()))
                    .unique();
            // A stroke row is identified by its parent image and its time stamp. The server reply
            // is either an online url, which has to be downloaded, or anything else, which is
            // treated as a local stroke.
            String onlineReply = answerUrlBean.getReply();
            long currentTimeMillis = System.currentTimeMillis();
            boolean isOnlineUrl = SimpleCommonUtils.isOnlineUrl(onlineReply);
            if (oldAnswerUrlBean == null) {
                answerUrlBean.setAnswerInfoBeanId(answerInfoBeanId);
                answerUrlBean.setOnlineTime(currentTimeMillis);// 设置在线时间

                LLog.d(TAG, "第一次拉取在线数据: currentTimeMillis=" + currentTimeMillis);
                // 在线链接需要下载，否则直接作为本地笔迹
                if (isOnlineUrl) {
                    // For an online url the row is saved without local fields, and a download is
                    // queued on the manager chosen by isRestore: DownloadReplyFileManager2 for a
                    // restore, DownloadReplyFileManager otherwise. This matches the manager each
                    // caller initialised.
                    mAnswerUrlBeanDao.insert(answerUrlBean);
                    // 下载答题答案
                    if (isRestore) {
                        DownloadReplyFileManager2.getInstance().addReplyDownloadFileList(true, taskId, stuId, urlIndex, answerUrlBean.getTime(), onlineReply);
                    } else {
                        DownloadReplyFileManager.getInstance().addReplyDownloadFileList(true, taskId, stuId, urlIndex, answerUrlBean.getTime(), onlineReply);
                    }
                } else {
                    // For a reply that is not online, the reply is also stored as the local
                    // stroke, stamped with the same clock value, so nothing is downloaded for it.
                    answerUrlBean.setLocalReply(onlineReply);
                    answerUrlBean.setLocalTime(currentTimeMillis);
                    mAnswerUrlBeanDao.insert(answerUrlBean);
                }
            } else {

                // Answer and text answer are set here but reach the database only on the paths
                // below that call update.
                oldAnswerUrlBean.setAnswer(answerUrlBean.getAnswer());
                oldAnswerUrlBean.setTextAnswer(answerUrlBean.getTextAnswer());

                // 第二次拉取在线数据了
                String downloadReply = oldAnswerUrlBean.getDownloadReply();
                // An empty server reply only saves the new answer and text fields and leaves the
                // stroke itself unchanged.
                if (TextUtils.isEmpty(onlineReply)) {
                    mAnswerUrlBeanDao.update(oldAnswerUrlBean);
                    continue;
                }

                // 链接没变，且不是在线链接或者已经下载到本地，就不用处理
                if (onlineReply.equals(oldAnswerUrlBean.getReply())
                        && (!SimpleCommonUtils.isOnlineUrl(onlineReply) || FileUtil.isFileExist(downloadReply))) {
                    // An unchanged reply that needs no download is skipped without any write:
                    // either it is not an online url, or the file it was downloaded to still
                    // exists.
                    continue;
                }

                // 链接有更新或者下载文件不存在
                HLog.d(TAG, "本地在线和拉到的在线数据不一样: currentTimeMillis=" + currentTimeMillis);
                // For a changed online url, or a missing downloaded file, the row is saved but its
                // reply keeps the old value. updateDownloadReplyFilePath is the method here that
                // later stores the url together with the file paths.
                if (isOnlineUrl) {
                    mAnswerUrlBeanDao.update(oldAnswerUrlBean);
                    // 下载答题答案
                    if (isRestore) {
                        DownloadReplyFileManager2.getInstance().addReplyDownloadFileList(true, taskId, stuId, urlIndex, answerUrlBean.getTime(), onlineReply);
                    } else {
                        DownloadReplyFileManager.getInstance().addReplyDownloadFileList(true, taskId, stuId, urlIndex, answerUrlBean.getTime(), onlineReply);
                    }
                } else {
                    // A changed reply that is not online replaces reply and onlineTime, while
                    // localReply keeps what it held.
                    oldAnswerUrlBean.setReply(onlineReply);
                    oldAnswerUrlBean.setOnlineTime(currentTimeMillis);// 设置在线时间
                    mAnswerUrlBeanDao.update(oldAnswerUrlBean);
                }
            }
        }
    }

    /**
     * 查询老师作答实体
     */
    private SimpleTeaAnswerBean queryTeacherAnswerBean(Long teaAnswerId) {
        // The row is looked up by primary key through the query builder; no match gives null.
        return (SimpleTeaAnswerBean) mTeaAnswerBeanDao.queryBuilder().where(SimpleTeaAnswerBeanDao.Properties.Id.eq(teaAnswerId)).unique();
    }

    /**
     * 修改SimpleAnswerInfoBean实体信息
     *
     * @param oldAnswerInfoBean
     */
    public void updateAnswerInfoBean(SimpleAnswerInfoBean oldAnswerInfoBean) {
        // The bean is written as it is, so it must already carry its database id.
        mAnswerInfoBeanDao.update(oldAnswerInfoBean);
    }

    /**
     * 更新学生的笔迹更新本地批改
     *
     * @param taskId
     * @param stuId
     * @param finalComment
     * @param indexes
     */
    public void updateLocalAnswerReply(String taskId, final int stuId, int finalComment, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        // Any exception while walking the stored answers is caught and printed, so the caller gets
        // no sign that the local save failed.
        try {
            HLog.d(TAG, "updateLocalAnswerReply: 保存临时批改答案 taskId=" + taskId + " stuId=" + stuId + " finalScore=" + finalComment);
            // 1.获取单个学生的信息
            SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
            if (stuAnswersBean != null) {

                // The teacher's comment goes only into localFinalScore. finalScore keeps the
                // server value until updateOnlineAnswerReply copies it over, and until then the
                // difference marks the student as having something to upload.
                stuAnswersBean.setLocalFinalScore(finalComment);
                // 2.学生完整笔迹集合
                List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
                if (indexes != null) {
                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                        // 3.单个url笔迹
                        int index = indexesBean.getIndex();
                        for (SimpleAnswerInfoBean bean : answers) {
                            // Images are matched by urlIndex and strokes by an equal time stamp.
                            // For example, index 2 with times [1000, 2000] updates the strokes of
                            // image 2 timed 1000 and 2000; the first stroke matching each time
                            // takes its reply and a fresh localTime.
                            if (bean.getUrlIndex() == index) {
                                // 4.单张图的在线笔迹
                                List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                                if (times != null) {
                                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                        // 5.本地答案集合
                                        List<SimpleAnswerUrlBean> answersUrls = bean.getAnswers();
                                        if (answersUrls != null) {
                                            // 1.通过匹配时间戳 存储老师最新批改考试答案到本地
                                            for (SimpleAnswerUrlBean answerUrlBean1 : answersUrls) {
                                                HLog.d(TAG, "更新本地笔迹: index=" + index + " answerUrlBean.getTime()=" + answerUrlBean1.getTime() + " timesBean.getTime()=" + timesBean.getTime());
                                                if (answerUrlBean1.getTime() == timesBean.getTime()) {
                                                    // 设置笔迹
                                                    answerUrlBean1.setLocalReply(timesBean.getReply());
                                                    long currentTimeMillis = System.currentTimeMillis();
                                                    answerUrlBean1.setLocalTime(currentTimeMillis);
                                                    HLog.d(TAG, "缓存老师笔迹: currentTimeMillis=" + currentTimeMillis);
                                                    // localReply now holds the reply value itself, not a
                                                    // file path. initSingleStudentReplyList later writes
                                                    // such a value to a file when it does not name an
                                                    // existing file.
                                                    mAnswerUrlBeanDao.update(answerUrlBean1);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first image with this index is handled before moving to
                                // the next index entry.
                                break;
                            }
                        }
                    }
                }
                mStuAnswersBeanDao.update(stuAnswersBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新学生的笔迹更新本地批改
     *
     * @param taskId
     * @param stuId
     * @param indexes
     */
    public void updateLocalAnswerReply(String taskId, final int stuId, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        // 1.获取单个学生的信息
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        // The stroke matching is the same as in the overload above, but there is no comment score
        // and no catching of exceptions; null entries in indexes are skipped.
        if (stuAnswersBean != null) {

            // 2.学生完整笔迹集合
            List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
            if (indexes != null) {
                for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                    if (indexesBean == null) {
                        continue;
                    }
                    // 3.单个url笔迹
                    int index = indexesBean.getIndex();
                    for (SimpleAnswerInfoBean bean : answers) {
                        HLog.d(TAG, "updateLocalAnswerReply: answerInfoBean.getIndex()=" + bean.getUrlIndex());
                        if (bean.getUrlIndex() == index) {
                            // 4.单张图的在线笔迹
                            List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                            if (times != null) {
                                for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                    // 5.本地答案集合
                                    List<SimpleAnswerUrlBean> answersUrls = bean.getAnswers();
                                    if (answersUrls != null) {
                                        // 1.通过匹配时间戳 存储老师最新批改考试答案到本地
                                        for (SimpleAnswerUrlBean answerUrlBean1 : answersUrls) {
                                            HLog.d(TAG, "更新本地笔迹: index=" + index + " answerUrlBean.getTime()=" + answerUrlBean1.getTime() + " timesBean.getTime()=" + timesBean.getTime());
                                            if (answerUrlBean1.getTime() == timesBean.getTime()) {
                                                // 设置笔迹
                                                answerUrlBean1.setLocalReply(timesBean.getReply());
                                                long currentTimeMillis = System.currentTimeMillis();
                                                answerUrlBean1.setLocalTime(currentTimeMillis);
                                                HLog.d(TAG, "缓存老师笔迹: currentTimeMillis=" + currentTimeMillis);
                                                mAnswerUrlBeanDao.update(answerUrlBean1);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // The student row is rewritten even when no stroke matched.
            mStuAnswersBeanDao.update(stuAnswersBean);
        }
    }


    /**
     * 更新学生主观题的缩略图
     *
     * @param taskId
     * @param stuId
     * @param thumbnailPath 生成缩略图后的本地路径
     */
    public void upStuAnswersBeanThumbnailUrl(String taskId, final int stuId, String thumbnailPath) {
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        if (stuAnswersBean != null) {
            // compareSingleStudentLocalAndOnlineReply checks whether a file exists at this path to
            // decide whether the local thumbnail and strokes are sent.
            stuAnswersBean.setLocalThumbnailPath(thumbnailPath);
            mStuAnswersBeanDao.update(stuAnswersBean);
        }
    }


    /**
     * @param taskId
     * @param correctedStatus 批改状态
     * @param bean
     */
    public void updateOnlineAnswerReply(String taskId, int correctedStatus, TeacherReplyReqBean.ReplyListBean bean) {
        // bean must be non-null. This records a reply now held by the server: the student is
        // marked with correctedStatus by the current user, and finalScore takes the local comment,
        // so both scores match again.
        int stuId = bean.getStuId();
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        if (stuAnswersBean != null) {
            stuAnswersBean.setIsCorrected(correctedStatus);
            stuAnswersBean.setCorrectUserId(ClassRoomConfig.getInstance().getUserId());
            stuAnswersBean.setFinalScore(stuAnswersBean.getLocalFinalScore());

            // 设置缩略图地址
            stuAnswersBean.setThumbnailUrl(bean.getThumbnailUrl());

            // 删除本地缓存的缩略图
            boolean b1 = FileUtil.deleteFile(stuAnswersBean.getLocalThumbnailPath());
            // Deleting the local thumbnail and clearing its path means
            // compareSingleStudentLocalAndOnlineReply finds no thumbnail file for the student, so
            // no local strokes are sent for them again.
            HLog.d(TAG, "updateOnlineAnswerReply: 批改成功后删除本地的缩略图 b1=" + b1);
            stuAnswersBean.setLocalThumbnailPath("");

            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = bean.getIndexes();
            if (indexes != null) {
                for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                    // 3.单个url笔迹
                    int index = indexesBean.getIndex();
                    // 4.单张图的在线笔迹
                    List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                    if (times != null) {
                        for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                            // 在线时间戳
                            long correctTime = timesBean.getTime();
                            List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
                            if (answers != null) {
                                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                                    if (index == answerInfoBean.getUrlIndex()) {
                                        List<SimpleAnswerUrlBean> needCorrectList = answerInfoBean.getAnswers();
                                        if (needCorrectList != null) {
                                            for (SimpleAnswerUrlBean answerUrlBean : needCorrectList) {
                                                // 5. 通过时间戳
                                                // 存入批改结果笔迹
                                                if (answerUrlBean.getTime() == correctTime) {
                                                    long currentTimeMillis = System.currentTimeMillis();

                                                    HLog.d(TAG, "老师批改完成数更新数据: currentTimeMillis=" + currentTimeMillis);

                                                    // For the matched stroke, the reply from the request
                                                    // becomes the online value, with a fresh onlineTime.
                                                    answerUrlBean.setReply(timesBean.getReply()); // 在线
                                                    answerUrlBean.setOnlineTime(currentTimeMillis);// 设置在线时间

                                                    // 拷贝文件到自己的文件
                                                    String answerDownloadStrokesFile = FilePathUtil.getAnswerDownloadStrokesFile(taskId, stuId, index, correctTime);
                                                    // The local stroke file is copied into the download
                                                    // path. Local and downloaded content are then equal,
                                                    // so equalLocalAndOnlineStrokes and
                                                    // initSingleStudentReplyList see no difference for
                                                    // this stroke.
                                                    boolean b = FileUtil.writeFile(answerDownloadStrokesFile, FileUtil.readFile(answerUrlBean.getLocalReply()));
                                                    HLog.d(TAG, "复制本地文件内容到下载文件: b=" + b);

                                                    answerUrlBean.setDownloadReply(answerDownloadStrokesFile); // 下载完成
                                                    answerUrlBean.setLocalTime(currentTimeMillis);
                                                    mAnswerUrlBeanDao.update(answerUrlBean);
                                                    // The first stroke with this time ends the stroke
                                                    // search, and the break that follows ends the image
                                                    // search for that time entry.
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            mStuAnswersBeanDao.update(stuAnswersBean);
        }
    }


    // ==================================================================================
    //                              更新笔迹比较第二个版本
    // ==================================================================================

    public List<SendReplyInfoBean> queryAllStudentAnswerReplies(String taskId) {
        // Builds the upload list for a whole task: each student is compared on their own and only
        // students with something to send are added. The result is empty rather than null when
        // there is nothing.
        mDaoSession.clear();

        // 所有笔迹
        List<SendReplyInfoBean> sendReplyInfoBeanList = new ArrayList<>();

        // 表示最请求的学生集合
        List<SimpleStuAnswersBean> stuAnswersList = queryAllStudentAnswersList(taskId, false);
        // With false, students come uncorrected first; this only affects the order of the returned
        // list.
        if (stuAnswersList != null) {
            for (SimpleStuAnswersBean stuAnswersBean : stuAnswersList) {
                // 表示单个学生笔迹信息
                SendReplyInfoBean sendReplyInfoBean = compareSingleStudentLocalAndOnlineReply(taskId, stuAnswersBean);
                if (sendReplyInfoBean != null) {
                    sendReplyInfoBeanList.add(sendReplyInfoBean);
                }
            }
        }
        return sendReplyInfoBeanList;
    }


    /**
     * 查询单个学生的笔迹信息
     *
     * @param taskId
     * @param stuId
     * @return
     */
    public SendReplyInfoBean querySingleStudentAnswerReplies(String taskId, int stuId) {
        mDaoSession.clear();
        // 表示最请求的学生集合
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        // The result is null when the student is not found or has nothing to send.
        return compareSingleStudentLocalAndOnlineReply(taskId, stuAnswersBean);
    }


    /**
     * 比较本地和在线的笔迹 顺便缓存笔迹
     *
     * @param taskId
     * @param stuAnswersBean
     * @return
     */
    private SendReplyInfoBean compareSingleStudentLocalAndOnlineReply(String taskId, SimpleStuAnswersBean stuAnswersBean) {
        if (stuAnswersBean == null) {
            return null;
        }
        // The comparison works on three values: the local comment, the server comment and the
        // local thumbnail path.
        int stuId = stuAnswersBean.getStuId();
        int currentFinalScore = stuAnswersBean.getLocalFinalScore();
        int oldFinalScore = stuAnswersBean.getFinalScore();
        String currentThumbnailUrl = stuAnswersBean.getLocalThumbnailPath();
        List<SendReplyStrokesFileBean> strokesFileBeanList = null;
        // 老师最终评语不一样
        SendReplyInfoBean sendReplyInfoBean = null;
        // If the comment changed and the local thumbnail file exists, the local thumbnail is sent
        // with any changed strokes. If the comment changed and there is no such file, the comment
        // is sent with the server thumbnail url and no strokes. If the comment is unchanged,
        // something is sent only when the thumbnail exists and at least one stroke must be
        // uploaded; otherwise the result is null.
        if (currentFinalScore != oldFinalScore) {
            // 判断本地的缩略图是否存在，不存在就请求在线的url
            if (FileUtil.isFileExist(currentThumbnailUrl)) {
                // 比较在线和下载的笔迹
                sendReplyInfoBean = new SendReplyInfoBean(stuId, currentFinalScore, currentThumbnailUrl);
                // The stroke list may be null here, and the info bean is still sent because of the
                // changed comment.
                strokesFileBeanList = initSingleStudentReplyList(taskId, stuId, currentThumbnailUrl, currentFinalScore, stuAnswersBean);
                sendReplyInfoBean.setStrokesFileBeanList(strokesFileBeanList);
            } else {
                sendReplyInfoBean = new SendReplyInfoBean(stuId, currentFinalScore, stuAnswersBean.getThumbnailUrl());
            }
        } else {
            // 老师最终评语一样，判断本地笔迹缩略图存不存在
            if (FileUtil.isFileExist(currentThumbnailUrl)) {
                // 缩略图存在，可以直接发送本地到服务器
                strokesFileBeanList = initSingleStudentReplyList(taskId, stuId, currentThumbnailUrl, currentFinalScore, stuAnswersBean);
                if (strokesFileBeanList != null) {
                    sendReplyInfoBean = new SendReplyInfoBean(stuId, currentFinalScore, currentThumbnailUrl);
                    sendReplyInfoBean.setStrokesFileBeanList(strokesFileBeanList);
                }
            }
        }
        return sendReplyInfoBean;
    }

    /**
     * 初始化批改的最后一张笔迹
     *
     * @param taskId
     * @param stuId
     * @param thumbnailUrl
     * @param finalComment
     * @param stuAnswersBean
     * @return
     */
    private List<SendReplyStrokesFileBean> initSingleStudentReplyList(String taskId, int stuId, String thumbnailUrl, int finalComment, SimpleStuAnswersBean stuAnswersBean) {
        // The list stays null until the first stroke is added, so a null result tells the caller
        // there is nothing to upload.
        List<SendReplyStrokesFileBean> strokesFileBeanList = null;
        // 1. 批改成功初始化老师笔迹
        List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
        if (answers != null) {
            for (SimpleAnswerInfoBean answerInfoBean : answers) {
                if (answerInfoBean == null) {
                    continue;
                }
                // 依次处理一个笔迹集合
                List<SimpleAnswerUrlBean> answerUrlBeen = answerInfoBean.getAnswers();
                if (answerUrlBeen == null || answerUrlBeen.size() <= 0) {
                    continue;
                }
                // 最后一个在线批改的笔迹
                SimpleAnswerUrlBean answerUrlBean = answerUrlBeen.get(answerUrlBeen.size() - 1);
                // 获取老师勾画在本地保存的笔迹
                String currentLocalReply = answerUrlBean.getLocalReply();
                // Only the last stroke row of each image is compared and sent. An image with
                // strokes timed 1000, 2000 and 3000 sends at most the 3000 one.
                String currentOnlineReply = answerUrlBean.getReply();
                String downloadReply = answerUrlBean.getDownloadReply();
                long currentTime = answerUrlBean.getTime();
                HLog.d(TAG, "比较本地和下载的批改内容: stuId=" + stuId + " localReply=" + currentLocalReply + " onlineReply=" + currentOnlineReply + " downloadReply=" + downloadReply);
                // 如果本地存在就更新在线 此处就是只备份了最后一个文件，并不是在线的全部文件
                if (FileUtil.isFile(currentLocalReply)) {
                    // An existing local file is sent for an online stroke only when its content
                    // differs from the downloaded file. For a stroke whose reply is not an online
                    // url, the local file is always sent.
                    if (SimpleCommonUtils.isOnlineUrl(currentOnlineReply)) {
                        // 在线地址：本地和下载的内容不一样时要上传本地笔迹
                        boolean b2 = SimpleCommonUtils.compareFileContent(currentLocalReply, downloadReply);
                        if (!b2) {
                            strokesFileBeanList = addReplyIndexesBeanList(strokesFileBeanList, stuId, answerInfoBean.getUrlIndex(), currentTime, currentLocalReply);
                            continue;
                        }
                    } else {
                        // 表示本地地址 就要增加上传本地答题卡路径
                        strokesFileBeanList = addReplyIndexesBeanList(strokesFileBeanList, stuId, answerInfoBean.getUrlIndex(), currentTime, currentLocalReply);
                        continue;
                    }
                } else {
                    // 没有本地文件，把本地笔迹写入新的本地文件
                    String answerLocalStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, stuId, answerInfoBean.getUrlIndex(), currentTime);
                    // With no local file, localReply holds stroke data or nothing. The data is
                    // written to a new file named from task, student, image index and time, and
                    // the row is pointed at that file; with null nothing is written, but the path
                    // is still stored and sent.
                    if (currentLocalReply != null) {
                        FileUtil.writeFile(answerLocalStrokesFile, currentLocalReply, false);
                    }
                    // 重置本地路径
                    answerUrlBean.setLocalReply(answerLocalStrokesFile);
                    // Once the path is saved, the next call finds a file and takes the comparison
                    // branch above instead of writing again.
                    mAnswerUrlBeanDao.update(answerUrlBean);
                    strokesFileBeanList = addReplyIndexesBeanList(strokesFileBeanList, stuId, answerInfoBean.getUrlIndex(),
                            currentTime, answerLocalStrokesFile);
                }
            }
        }
        return strokesFileBeanList;
    }

    /**
     * Appends one upload entry and returns the list, creating it on the first call so callers can
     * start from null.
     */
    private List<SendReplyStrokesFileBean> addReplyIndexesBeanList(List<SendReplyStrokesFileBean> list, int stuId, int urlIndex, long currentTime, String currentLocalReply) {
        if (list == null) {
            list = new ArrayList<>();
        }
        HLog.d(TAG, "addReplyIndexesBeanList: localReply=" + currentLocalReply);
        list.add(new SendReplyStrokesFileBean(stuId, urlIndex, currentTime, currentLocalReply));
        return list;
    }

    /**
     * 获取所有匹配的学生答案
     *
     * @param taskId
     * @param genJiaQuery true 按点赞数排序，false 未批改的在前
     * @return 学生作答实体集合
     */
    public List<SimpleStuAnswersBean> queryAllStudentAnswersList(String taskId, boolean genJiaQuery) {
        mDaoSession.clear();
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean == null) {
            return null;
        }
        // Both orders filter on the sheet's database id. With true, rows sort by LikeCount,
        // highest first. With false, they sort by IsCorrected ascending, then by UpdateOn newest
        // first among equal statuses.
        if (genJiaQuery) {
            // 按点赞数排序
            return mStuAnswersBeanDao.queryBuilder()
                    .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(oldAnswerSheetBean.getId()))
                    .orderDesc(SimpleStuAnswersBeanDao.Properties.LikeCount)
                    .build().list();
        } else {
            // 未批改最前
            return mStuAnswersBeanDao.queryBuilder()
                    .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(oldAnswerSheetBean.getId()))
                    .orderAsc(SimpleStuAnswersBeanDao.Properties.IsCorrected)
                    .orderDesc(SimpleStuAnswersBeanDao.Properties.UpdateOn)
                    .build().list();
        }
    }

    /**
     * 查询单个学生作答情况
     *
     * @param taskId
     * @param stuId
     * @return
     */
    public SimpleStuAnswersBean querySingleStuAnswer(String taskId, int stuId) {
        mDaoSession.clear();
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean == null) {
            return null;
        }
        // The sheet is resolved first so the lookup uses its database id; a stuId is matched only
        // within that one sheet.
        return (SimpleStuAnswersBean) mStuAnswersBeanDao.queryBuilder()
                .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(oldAnswerSheetBean.getId()), SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId))
                .unique();
    }

    /**
     * 查询单个学生作答情况
     *
     * @param answerSheetBeanId
     * @param stuId
     * @return
     */
    public SimpleStuAnswersBean querySingleStuAnswer(Long answerSheetBeanId, int stuId) {
        // This overload does not clear the session and skips the sheet lookup, for callers that
        // already hold the sheet id.
        return (SimpleStuAnswersBean) mStuAnswersBeanDao.queryBuilder()
                .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetBeanId), SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId))
                .unique();
    }

    /**
     * 更新单个学生的答案
     *
     * @param stuAnswersBean
     */
    public void updateStuAnswersBean(SimpleStuAnswersBean stuAnswersBean) {
        // The bean is written as it is and must come from this table so it has an id.
        mStuAnswersBeanDao.update(stuAnswersBean);
    }


    // ==================================================================================
    //                                      学生答案重新获取数据源
    // ==================================================================================

    /**
     * 获取老师的答案实体
     *
     * @param taskId
     * @return
     */
    public SimpleTeaAnswerBean querySimpleTeaAnswerHelper(String taskId) {
        mDaoSession.clear();
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // The teacher answer is reached only through the id stored on the sheet; a missing
            // sheet gives null.
            return queryTeacherAnswerBean(oldAnswerSheetBean.getTeaAnswerBeanId());
        } else {
            return null;
        }
    }

    /**
     * 1. 存储老师在线笔迹信息 服务器给的数据
     *
     * @param taskId
     * @param bean
     */
    public void insertTeacherOnlineAnswerBean(String taskId, SimpleTeaAnswerBean bean) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // 老师作答的ID
            Long teaAnswerId = oldAnswerSheetBean.getTeaAnswerBeanId();

            // 查询老师作答是否存在
            SimpleTeaAnswerBean oldTeaAnswerBean = queryTeacherAnswerBean(teaAnswerId);
            if (oldTeaAnswerBean == null) {
                // A missing row is created from the given bean under the sheet's id. An existing
                // row gets only the board size and the online images, strokes and typed text, and
                // its local fields are left alone.
                bean.setId(teaAnswerId);
                mTeaAnswerBeanDao.insert(bean);
            } else {
                oldTeaAnswerBean.setBoardWidth(bean.getBoardWidth());
                oldTeaAnswerBean.setBoardHeight(bean.getBoardHeight());

                // 在线的图片
                oldTeaAnswerBean.setImageUrls(bean.getImageUrls());

                // 笔迹
                oldTeaAnswerBean.setTeaHandWritingStokes(bean.getTeaHandWritingStokes());

                // 文字
                oldTeaAnswerBean.setTeaKeyBoardContent(bean.getTeaKeyBoardContent());
                mTeaAnswerBeanDao.update(oldTeaAnswerBean);
            }
        }
    }

    /**
     * 2. 存储老师本地笔迹
     */
    public void insertTeacherLocalAnswerBean(String taskId, SimpleTeaAnswerBean bean) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // 老师作答的ID
            Long teaAnswerId = oldAnswerSheetBean.getTeaAnswerBeanId();

            // 查询老师作答是否存在
            SimpleTeaAnswerBean oldTeaAnswerBean = queryTeacherAnswerBean(teaAnswerId);
            // This mirrors insertTeacherOnlineAnswerBean for the local fields; taskId is set
            // explicitly only on the update path.
            if (oldTeaAnswerBean == null) {
                bean.setId(teaAnswerId);
                mTeaAnswerBeanDao.insert(bean);
            } else {
                oldTeaAnswerBean.setTaskId(taskId);
                oldTeaAnswerBean.setBoardWidth(bean.getBoardWidth());
                oldTeaAnswerBean.setBoardHeight(bean.getBoardHeight());

                // 本地的图片
                oldTeaAnswerBean.setLocalImageParams(bean.getLocalImageParams());
                // 本地的笔迹
                oldTeaAnswerBean.setLocalHandWritingParams(bean.getLocalHandWritingParams());
                // 本地的键盘输入
                oldTeaAnswerBean.setLocalKeyboardParams(bean.getLocalKeyboardParams());
                mTeaAnswerBeanDao.update(oldTeaAnswerBean);
            }
        }
    }

    /**
     * 本地笔迹和服务器笔迹是否不一样
     *
     * @param taskId
     * @param stuId
     * @return 评语或最后一张笔迹不一样时返回true
     */
    public boolean equalLocalAndOnlineStrokes(String taskId, int stuId) {
        mDaoSession.clear();

        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        if (stuAnswersBean == null) {
            return false;
        }

        // A changed comment alone returns true. Otherwise each image's last stroke compares local
        // and downloaded file content, and the first difference returns true.
        if (stuAnswersBean.getFinalScore() != stuAnswersBean.getLocalFinalScore()) {
            return true;
        }

        // 2.学生完整笔迹集合
        List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
        if (answers != null) {
            // 依次处理一个笔迹集合
            for (SimpleAnswerInfoBean answerInfoBean : answers) {

                List<SimpleAnswerUrlBean> answerUrlBeen = answerInfoBean.getAnswers();
                if (answerUrlBeen == null || answerUrlBeen.size() == 0) {
                    continue;
                }

                // 3.单个url笔迹
                SimpleAnswerUrlBean answerUrlBean = answerUrlBeen.get(answerUrlBeen.size() - 1);

                // 获取老师勾画在本地保存的笔迹
                String currentLocalReply = answerUrlBean.getLocalReply();
                String downloadReply = answerUrlBean.getDownloadReply();

                // 本地和下载的笔迹内容比较
                boolean b2 = SimpleCommonUtils.compareFileContent(currentLocalReply, downloadReply);
                if (!b2) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 重新存储单个学生作答并下载笔迹
     */
    public void updateSingleStudentAnswer(String taskId, SimpleStuAnswersBean bean) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // A restore uses DownloadReplyFileManager2 and passes isRestore true. Per-image
            // answers are then stored even when a thumbnail url exists, and downloads are queued
            // and started on that manager.
            DownloadReplyFileManager2.getInstance().init();
            insertSingleStudentAnswer(true, taskId, oldAnswerSheetBean.getId(), bean);
            DownloadReplyFileManager2.getInstance().startDownloadFileService(taskId);
        }
    }

    /**
     * 更新批改最后一张老师答案，勾画错了立即刷新本地老师笔迹
     *
     * @param taskId
     * @param stuId
     * @param localReply
     */
    public void updateLastLocalReply(String taskId, final int stuId, String localReply) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean == null) {
            return;
        }
        // 获取单个学生的答案
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(oldAnswerSheetBean.getId(), stuId);
        if (stuAnswersBean == null) {
            return;
        }
        List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
        if (answers == null) {
            return;
        }
        // 依次处理一个笔迹集合
        for (SimpleAnswerInfoBean answerInfoBean : answers) {
            List<SimpleAnswerUrlBean> answerUrlBeen = answerInfoBean.getAnswers();
            if (answerUrlBeen == null) {
                // A null stroke list ends the whole method, leaving the images after it unchanged.
                return;
            }
            for (int i = 0; i < answerUrlBeen.size(); i++) {
                SimpleAnswerUrlBean simpleAnswerUrlBean = answerUrlBeen.get(i);
                // The last stroke takes localReply and every earlier stroke gets null; with three
                // strokes, positions 0 and 1 are cleared and position 2 is set.
                if (i == answerUrlBeen.size() - 1) {
                    // 最后一张笔迹 重置笔迹
                    simpleAnswerUrlBean.setLocalReply(localReply);
                } else {
                    // 其他笔迹 从缓存删除
                    simpleAnswerUrlBean.setLocalReply(null);
                }
                mAnswerUrlBeanDao.update(simpleAnswerUrlBean);
            }
        }
    }

    /**
     * 单个学生答案
     *
     * @param bean
     */
    public void updateSingleStudentAnswer(SimpleStuAnswersBean bean) {
        mStuAnswersBeanDao.update(bean);
    }

    // ==================================================================================
    //                                      老师统计评语功能
    // ==================================================================================

    /**
     * 最终评语数据统计
     *
     * @param taskId
     * @return 按评语值统计的人数，顺序为评语1、4、2、3
     */
    public int[] queryFinalScoreData(String taskId) {
        int[] datas = new int[4];
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int count4 = 0;

        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // 获取评语的map集合
            Map<Integer, Integer> scoreMap = oldAnswerSheetBean.getScoreMap();
            if (scoreMap != null) {
                // 遍历评语
                for (Integer stuId : scoreMap.keySet()) {
                    // Each map entry counts once by its comment value, and values outside 1 to 4
                    // are not counted. For example, {7:1, 8:4, 9:4, 10:2} gives count1 1, count2
                    // 1, count3 0, count4 2.
                    int score = scoreMap.get(stuId);
                    if (score == 1) {
                        count1++;
                    } else if (score == 2) {
                        count2++;
                    } else if (score == 3) {
                        count3++;
                    } else if (score == 4) {
                        count4++;
                    }
                }
            }
        }
        // The counts are stored in the order 1, 4, 2, 3, so the example above returns [1, 2, 1,
        // 0]. With no sheet or no map, all four stay 0.
        datas[0] = count1;
        datas[1] = count4;
        datas[2] = count2;
        datas[3] = count3;
        return datas;
    }


    // ==================================================================================
    //                                      学生自评统计
    // ==================================================================================

    /**
     * 获取自评评语
     *
     * @param taskId
     * @return 自评值为1、2、3的人数分别放在下标0、1、2
     */
    public int[] querySelfCommentsData(String taskId) {
        // The array has four slots but only positions 0 to 2 are filled, so position 3 is always
        // 0.
        int[] datas = new int[4];

        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {

            Long id = oldAnswerSheetBean.getId();

            // Each count is a database query over the sheet's student rows by selfComment value,
            // not a read of the sheet's selfCommentMap.
            datas[2] = (int) mStuAnswersBeanDao.queryBuilder()
                    .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(id),
                            SimpleStuAnswersBeanDao.Properties.SelfComment.eq(3)
                    )
                    .count();


            datas[1] = (int) mStuAnswersBeanDao.queryBuilder()
                    .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(id),
                            SimpleStuAnswersBeanDao.Properties.SelfComment.eq(2)
                    )
                    .count();


            datas[0] = (int) mStuAnswersBeanDao.queryBuilder()
                    .where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(id),
                            SimpleStuAnswersBeanDao.Properties.SelfComment.eq(1)
                    )
                    .count();
        }
        return datas;
    }

    // ==================================================================================
    //                                   批改完成后直接修改最终评语切换
    // ==================================================================================

    /**
     * 开启或者是关闭评语
     *
     * @param taskId
     * @param isFinalScoreStart 是否开启老师最终评语
     * @param isCorrect         服务器返回的学生批改状态
     */
    public void openOrCloseFinalScore(String taskId, boolean isFinalScoreStart, List<CorrectAnswerResBean.IsCorrectBean> isCorrect) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // Opening only sets the flag. Closing also resets both comment fields of every student
            // to 0, so no student differs on the comment in equalLocalAndOnlineStrokes or
            // compareToFinalComment with 0.
            oldAnswerSheetBean.setFinalScoreStart(isFinalScoreStart);
            // 关闭最终评语时清除老师最终评语，并同步学生批改状态
            if (!isFinalScoreStart) {
                // 清空老师最终评语
                List<SimpleStuAnswersBean> stuAnswers = oldAnswerSheetBean.getStuAnswers();
                if (stuAnswers != null) {
                    for (SimpleStuAnswersBean simpleStuAnswersBean : stuAnswers) {
                        simpleStuAnswersBean.setFinalScore(0);
                        simpleStuAnswersBean.setLocalFinalScore(0);

                        // 使用服务器返回的批改状态
                        if (isCorrect != null) {
                            // Statuses are matched by stuId; students missing from isCorrect keep
                            // their stored status.
                            for (CorrectAnswerResBean.IsCorrectBean isCorrectBean : isCorrect) {
                                if (isCorrectBean.getStuId() == simpleStuAnswersBean.getStuId()) {
                                    simpleStuAnswersBean.setIsCorrected(isCorrectBean.getIsCorrected());
                                    break;
                                }
                            }
                        }
                        mStuAnswersBeanDao.update(simpleStuAnswersBean);
                    }
                }
            }
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
        }
    }


    /**
     * 比较学生的最终评语是否和本地评语不一样
     *
     * @param taskId
     * @param stuId
     * @param localFinalScore
     */
    public boolean compareToFinalComment(String taskId, final int stuId, int localFinalScore) {
        // 获取单个学生的答案
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        // A missing student counts as unchanged and returns false.
        if (stuAnswersBean != null && stuAnswersBean.getFinalScore() != localFinalScore) {
            return true;
        }
        return false;
    }

    // ==================================================================================
    //                               开始整套作业修改本地密集标记
    // ==================================================================================

    /**
     * 开始整套作业修改本地密集标记
     *
     * @param taskId
     * @param modifyCount 完成整套作业批改次数
     * @param systemTime  当前开始时间
     */
    public void startAnswersSheetModify(String taskId, int modifyCount, long systemTime) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            oldAnswerSheetBean.setModifyCount(modifyCount);
            oldAnswerSheetBean.setNowTime(systemTime);
            oldAnswerSheetBean.setCreateTime(systemTime);
            // The sheet's time fields are set to systemTime and endTime to 0, and the student rows
            // are written one by one before the sheet itself is updated.
            oldAnswerSheetBean.setEndTime(0l);

            // 清空老师标记状态
            List<SimpleStuAnswersBean> stuAnswers = oldAnswerSheetBean.getStuAnswers();
            if (stuAnswers != null) {
                for (SimpleStuAnswersBean stuAnswersBean : stuAnswers) {
                    stuAnswersBean.setIsModified(0);
                    mStuAnswersBeanDao.update(stuAnswersBean);
                }
            }
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
        }
    }

    /**
     * 下载完成后更新笔迹文件路径
     *
     * @param replyFileBeanList
     */
    public void updateDownloadReplyFilePath(List<ReplyFileBean> replyFileBeanList) {
        // replyFileBeanList must be non-null. Each entry finds its stroke by task, student, image
        // index and time, then stores the online url, the downloaded path and the local path, with
        // one fresh clock value for both times.
        for (ReplyFileBean replyFileBean : replyFileBeanList) {
            String taskId = replyFileBean.getTaskId();
            int stuId = replyFileBean.getStuId();
            long index = replyFileBean.getIndex();
            long time = replyFileBean.getTime();
            HLog.d(TAG, "updateDownloadReplyFilePath: time=" + time);
            String onlineReplyFileUrl = replyFileBean.getOnlineReplyFileUrl();
            String downloadReplyFilePath = replyFileBean.getDownloadReplyFilePath();
            String localReplyFilePath = replyFileBean.getLocalReplyFilePath();
            long currentTimeMillis = System.currentTimeMillis();
            SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
            if (stuAnswersBean != null) {
                List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                    if (answerInfoBean.getUrlIndex() == index) {
                        List<SimpleAnswerUrlBean> answersUrls = answerInfoBean.getAnswers();
                        if (answersUrls != null) {
                            for (SimpleAnswerUrlBean answerUrlBean : answersUrls) {
                                // There is no break after a match, so every stroke of that image
                                // with the same time is rewritten.
                                if (answerUrlBean.getTime() == time) {
                                    // 在线笔迹
                                    answerUrlBean.setReply(onlineReplyFileUrl);
                                    answerUrlBean.setOnlineTime(currentTimeMillis);
                                    // 下载笔迹
                                    answerUrlBean.setDownloadReply(downloadReplyFilePath); // 下载完成
                                    // 本地笔迹
                                    answerUrlBean.setLocalTime(currentTimeMillis);
                                    answerUrlBean.setLocalReply(localReplyFilePath);
                                    mAnswerUrlBeanDao.update(answerUrlBean);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * 赋值老师最终评语
     *
     * @param taskId
     * @param stuId
     * @param finalComment
     */
    public void updateStudentFinalScore(String taskId, int stuId, int finalComment) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // The sheet's scoreMap, keyed by stuId, is what queryFinalScoreData counts. A missing
            // map is created and attached so the first score can be stored, and a repeated stuId
            // replaces its earlier value.
            Map<Integer, Integer> scoreMap = oldAnswerSheetBean.getScoreMap();
            if (scoreMap == null) {
                scoreMap = new HashMap<>();
                oldAnswerSheetBean.setScoreMap(scoreMap);
            }
            scoreMap.put(stuId, finalComment);
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
        }
    }

    /**
     * 隐藏或显示学生作答
     *
     * @param taskId
     * @param stuId
     * @param isHidden
     */
    public void updateStudentHideState(String taskId, int stuId, boolean isHidden) {
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        if (stuAnswersBean != null) {
            // The flag is written on the student row only; the rank lists still contain the
            // student.
            stuAnswersBean.setHidden(isHidden);
            mStuAnswersBeanDao.update(stuAnswersBean);
        }
    }

    /**
     * 清空老师最终评语
     *
     * @param taskId
     */
    public void clearStudentFinalScore(String taskId) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // With the map set to null, queryFinalScoreData returns all zeros; the student rows
            // keep their own finalScore values.
            oldAnswerSheetBean.setScoreMap(null);
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
        }
    }


    /**
     * 清除除最后一张以外的老师本地笔迹
     *
     * @param taskId
     * @param stuId
     */
    public void clearLastLocalReply(String taskId, final int stuId) {
        // 获取单个学生的答案
        SimpleStuAnswersBean stuAnswersBean = querySingleStuAnswer(taskId, stuId);
        if (stuAnswersBean != null) {
            List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
            if (answers != null) {
                // 依次处理一个笔迹集合
                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                    List<SimpleAnswerUrlBean> answerUrlBeen = answerInfoBean.getAnswers();
                    if (answerUrlBeen != null) {
                        // 最后一张笔迹保留
                        for (int i = 0; i < answerUrlBeen.size() - 1; i++) {
                            // The loop stops before the last index, so the last stroke keeps its
                            // file, and an empty list runs no pass. With four strokes, positions 0
                            // to 2 lose their local file, path and localTime.
                            SimpleAnswerUrlBean simpleAnswerUrlBean = answerUrlBeen.get(i);
                            FileUtil.deleteFile(simpleAnswerUrlBean.getLocalReply());
                            simpleAnswerUrlBean.setLocalReply("");
                            simpleAnswerUrlBean.setLocalTime(0l);
                            mAnswerUrlBeanDao.update(simpleAnswerUrlBean);
                        }
                    }
                }
            }
        }
    }


    // ==================================================================================
    //                                  批改完成后动态修复本地数据库
    // ==================================================================================

    /**
     * 用服务器数据更新本地答题卡
     */
    public void updateAnswersSheetBean(String taskId, ShortAnswerSheetBean bean) {
        ShortAnswerSheetBean oldAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (oldAnswerSheetBean != null) {
            // Only the sheet's own fields are refreshed from the server. Rank lists, authority
            // items, the one-key flag, the single-student fields and the student and teacher rows
            // stay as stored, unlike in insertAnswersSheetBean.
            oldAnswerSheetBean.setFinalScoreStart(bean.getFinalScoreStart());
            oldAnswerSheetBean.setModifyCount(bean.getModifyCount());
            oldAnswerSheetBean.setModifyStart(bean.getModifyStart());
            oldAnswerSheetBean.setStuSearch(bean.getStuSearch());

            oldAnswerSheetBean.setCostTime(bean.getCostTime());
            oldAnswerSheetBean.setCreateTime(bean.getCreateTime());
            oldAnswerSheetBean.setEndTime(bean.getEndTime());
            oldAnswerSheetBean.setNowTime(bean.getNowTime());
            oldAnswerSheetBean.setTime(bean.getTime());
            oldAnswerSheetBean.setTotalCount(bean.getTotalCount());
            oldAnswerSheetBean.setNum(bean.getNum());
            oldAnswerSheetBean.setWriteType(bean.getWriteType());

            oldAnswerSheetBean.setSubmitMap(bean.getSubmitMap());
            oldAnswerSheetBean.setCorrectedMap(bean.getCorrectedMap());
            oldAnswerSheetBean.setModifyMap(bean.getModifyMap());
            oldAnswerSheetBean.setSelfCommentMap(bean.getSelfCommentMap());
            oldAnswerSheetBean.setScoreMap(bean.getScoreMap());
            oldAnswerSheetBean.setViewedMap(bean.getViewedMap());
            oldAnswerSheetBean.setSetAnswer(bean.getSetAnswer());
            mAnswerSheetBeanDao.update(oldAnswerSheetBean);
        }
    }
}
