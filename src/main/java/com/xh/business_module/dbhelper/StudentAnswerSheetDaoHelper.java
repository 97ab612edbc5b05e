/*
 * Caches short-answer (问答题) task data in the local greenDAO database and keeps the downloaded
 * files behind it in step with the rows. A task's ShortAnswerSheetBean, found by taskId, is the
 * parent. Student answers hang off its id, each answer's per-question info rows hang off the
 * student answer id, and reply rows hang off the info id. Temporary answers are split into an
 * online copy (isOnLine 0) and a local copy (isOnLine 1), and the teacher answer row uses the
 * sheet's teaAnswerBeanId as its own key. Write paths look up the parent first, upsert children
 * and queue reply, teacher-answer or temp-stroke downloads, while the update methods near the end
 * write downloaded file paths back into the same rows.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.ReplyFileBean;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.bean.SimpleDownloadTempFileBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.manager.DownloadReplyFileManager;
import com.xh.comm.manager.DownloadTeacherAnswerManager;
import com.xh.comm.manager.DownloadTempFileService;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.greendao.DaoSession;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleAnswerUrlBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.greendao.SimpleTeaAnswerBeanDao;
import com.xh.greendao.SimpleTempAnswerBeanDao;
import com.xh.stu.bean.other.StudentTempKeyboardBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton. Every DAO below is taken once from the session that DaoManager holds
 * when getInstance first runs, so all methods share one identity cache, which several lookups
 * clear before querying.
 */
public class StudentAnswerSheetDaoHelper {

    /**
     * Log tag, the simple class name.
     */
    private static final String TAG = StudentAnswerSheetDaoHelper.class.getSimpleName();

    /**
     * Session shared by all DAOs here. clear() on it drops cached entities of every DAO at once,
     * so entities loaded earlier are no longer the cached copies after any lookup that clears it.
     */
    private final DaoSession mDaoSession;
    /**
     * Page size for queryNextPageStudentAnswerList: page n covers rank positions n*12 up to, but
     * not including, (n+1)*12.
     */
    private static final int PAGE_ITEM_COUNT = 12;

    /**
     * Task-level sheet rows, read one per taskId with unique().
     */
    private final ShortAnswerSheetBeanDao mAnswerSheetBeanDao;
    /**
     * Student answer rows, matched here by answerSheetBeanId plus stuId.
     */
    private final SimpleStuAnswersBeanDao mStuAnswersBeanDao;
    /**
     * Per-question info rows of a student answer, matched by stuAnswersBeanId plus urlIndex.
     */
    private final SimpleAnswerInfoBeanDao mAnswerInfoBeanDao;
    /**
     * Reply rows of an answer info, matched by answerInfoBeanId plus time.
     */
    private final SimpleAnswerUrlBeanDao mAnswerUrlBeanDao;
    /**
     * Temporary answers. isOnLine 0 marks the copy received from the server and 1 the copy kept
     * for this device, each read with unique() per sheet.
     */
    private final SimpleTempAnswerBeanDao mTempAnswerBeanDao;
    /**
     * Teacher answers, whose id equals the owning sheet's teaAnswerBeanId.
     */
    private final SimpleTeaAnswerBeanDao mTeaAnswerBeanDao;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static StudentAnswerSheetDaoHelper instance;

    /**
     * Private so instances come only from getInstance; binds each DAO to the session once.
     */
    private StudentAnswerSheetDaoHelper() {
        mDaoSession = DaoManager.getInstance().getDaoSession();
        mAnswerSheetBeanDao = mDaoSession.getShortAnswerSheetBeanDao();
        mStuAnswersBeanDao = mDaoSession.getSimpleStuAnswersBeanDao();
        mAnswerInfoBeanDao = mDaoSession.getSimpleAnswerInfoBeanDao();
        mAnswerUrlBeanDao = mDaoSession.getSimpleAnswerUrlBeanDao();
        mTempAnswerBeanDao = mDaoSession.getSimpleTempAnswerBeanDao();
        mTeaAnswerBeanDao = mDaoSession.getSimpleTeaAnswerBeanDao();
    }

    /**
     * Creates the helper on first use and returns the same instance on every later call.
     */
    public static StudentAnswerSheetDaoHelper getInstance() {
        if (instance == null) {
            instance = new StudentAnswerSheetDaoHelper();
        }
        return instance;
    }

    /**
     * Exposes the shared session for callers that need direct access to DAOs not wrapped here.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * 保存 问答题 基本信息 缓存
     *
     * @see #queryAnswersSheetBean(String)
     * 处理逻辑:
     * 1. find shortAnswerSheetBean 是否存在
     *      1.1存在: 更新字段 + 按rankCaseId为0或1更新对应的排名列表
     *      1.2不存在: 新建
     *
     * 2. 保存学生的答案
     *
     * 3. 保存老师的答案
     *
     * 4. 保存临时答案
     *
     * @param shortAnswerSheetBean 问答题基本信息
     * @param rankCaseId           0:排名列表 默认
     *                             1:排名列表 点赞
     */
    public void insertAnswersSheetBean(ShortAnswerSheetBean shortAnswerSheetBean, int rankCaseId) {

        // A null sheet is ignored, so no child rows or downloads are touched.
        if (shortAnswerSheetBean == null) {
            return;
        }
        //1. find 是否存在
        String taskId = shortAnswerSheetBean.getTaskId();
        // An existing row decides update versus insert. The lookup also clears the session cache,
        // and an empty taskId returns null after a toast, which routes to the insert branch.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        Long shortAnswerSheetId;
        // Holds the sheet's teaAnswerBeanId, which step 3 uses as the teacher answer row's primary
        // key.
        Long stuAnswerSheetId;
        // The stored row is updated field by field from the incoming bean, so fields not copied
        // keep their stored values, including both remark rank lists and whichever total rank list
        // rankCaseId does not select.
        if (shortAnswerSheetBean1 != null) {
            //1.1存在: 更新字段 + 一个caseId分别为0或1 的排名列表
            shortAnswerSheetBean1.setFinalScoreStart(shortAnswerSheetBean.getFinalScoreStart());
            shortAnswerSheetBean1.setModifyCount(shortAnswerSheetBean.getModifyCount());
            shortAnswerSheetBean1.setModifyStart(shortAnswerSheetBean.getModifyStart());
            shortAnswerSheetBean1.setStuSearch(shortAnswerSheetBean.getStuSearch());
            shortAnswerSheetBean1.setCostTime(shortAnswerSheetBean.getCostTime());
            shortAnswerSheetBean1.setCreateTime(shortAnswerSheetBean.getCreateTime());
            shortAnswerSheetBean1.setEndTime(shortAnswerSheetBean.getEndTime());
            shortAnswerSheetBean1.setNowTime(shortAnswerSheetBean.getNowTime());
            shortAnswerSheetBean1.setTime(shortAnswerSheetBean.getTime());
            shortAnswerSheetBean1.setTotalCount(shortAnswerSheetBean.getTotalCount());
            shortAnswerSheetBean1.setNum(shortAnswerSheetBean.getNum());
            shortAnswerSheetBean1.setWriteType(shortAnswerSheetBean.getWriteType());
            shortAnswerSheetBean1.setRankList(shortAnswerSheetBean.getRankList());
            shortAnswerSheetBean1.setIsOneKeyCorrect(shortAnswerSheetBean.getIsOneKeyCorrect());
            List<Integer> rankList = shortAnswerSheetBean.getRankList();
            // rankCaseId picks which total ranking the server's rankList belongs to; any other
            // value stores it only in the plain rankList field. For example, a like-sorted list
            // arrives with rankCaseId 1 and replaces totalLikeRankList, while totalDefaultRankList
            // keeps its earlier order.
            if (rankCaseId == 0) {
                shortAnswerSheetBean1.setTotalDefaultRankList(rankList);
            } else if (rankCaseId == 1) {
                shortAnswerSheetBean1.setTotalLikeRankList(rankList);
            }

            shortAnswerSheetBean1.setAuthorityItems(shortAnswerSheetBean.getAuthorityItems());

            shortAnswerSheetBean1.setSetAnswer(shortAnswerSheetBean.getSetAnswer());

            shortAnswerSheetBean1.setStuId(shortAnswerSheetBean.getStuId());
            shortAnswerSheetBean1.setStuName(shortAnswerSheetBean.getStuName());
            shortAnswerSheetBean1.setSubmited(shortAnswerSheetBean.getSubmited());
            shortAnswerSheetBean1.setScore(shortAnswerSheetBean.getScore());
            shortAnswerSheetBean1.setRanking(shortAnswerSheetBean.getRanking());

            mAnswerSheetBeanDao.update(shortAnswerSheetBean1);
            // The stored id and the teaAnswerBeanId chosen at first insert are reused, so child
            // rows and the teacher answer stay linked to the same keys across refreshes.
            shortAnswerSheetId = shortAnswerSheetBean1.getId();
            stuAnswerSheetId = shortAnswerSheetBean1.getTeaAnswerBeanId();
        } else {
            //1.2不存在: 新建
            Date date = new Date();
            // New sheets get a teacher-answer key made from the current local time as a 14-digit
            // number from year through seconds; Locale.US keeps the digits ASCII so Long.parseLong
            // accepts them.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String dateString = formatter.format(date);
            stuAnswerSheetId = Long.parseLong(dateString);
            shortAnswerSheetBean.setTeaAnswerBeanId(stuAnswerSheetId);

            List<Integer> rankList = shortAnswerSheetBean.getRankList();
            if (rankCaseId == 0) {
                shortAnswerSheetBean.setTotalDefaultRankList(rankList);
            } else if (rankCaseId == 1) {
                shortAnswerSheetBean.setTotalLikeRankList(rankList);
            }
            // insert assigns the row id to the bean, which is read back as the parent key for
            // steps 2 to 4.
            mAnswerSheetBeanDao.insert(shortAnswerSheetBean);
            shortAnswerSheetId = shortAnswerSheetBean.getId();
        }

        //2. find SimpleStuAnswersBean 是否存在
        try {
            // Steps 2 to 4 read the incoming bean, not the stored row. They run inside one catch,
            // so a failure leaves the sheet row already written, skips the remaining steps and
            // only prints the stack trace.
            List<SimpleStuAnswersBean> stuAnswers2 = shortAnswerSheetBean.getStuAnswers2();
            SimpleStuAnswersBean myAnswer = shortAnswerSheetBean.getMyAnswer();
            // Student answers go first, bracketed by the reply download manager's init and start,
            // so online reply files found while saving them are queued before the download service
            // starts.
            insertStuAnswersBean(taskId, shortAnswerSheetId, stuAnswers2, myAnswer);

            //3. 老师的答案
            SimpleTeaAnswerBean teacherAnswer = shortAnswerSheetBean.getTeacherAnswer2();
            // Passes the reused or newly made teaAnswerBeanId; a null teacher answer returns early
            // inside.
            insertTeacherAnswer(stuAnswerSheetId, taskId, teacherAnswer);

            //4. 缓存答案
            SimpleTempAnswerBean tempAnswer = shortAnswerSheetBean.getTempAnswer();
            // Both temp copies come from the same server value. The online row is overwritten
            // directly, while the local row is created or only used to decide which stroke files
            // to download.
            if (tempAnswer != null) {
                insertMyOnlineTempAnswer(shortAnswerSheetId, tempAnswer);
                insertMyLocalTempAnswer(taskId, shortAnswerSheetId, tempAnswer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后续的更新回复列表
     * //1. find 是否存在
     * //2. 更新答案
     * //3. 更新原有的排名列表
     */
    public void updateRemarkAnswerList(String taskId, List<SimpleStuAnswersBean> simpleStuAnswersBeans, List<Integer> remarkDefaultRankList, int caseId) {
        //1.
        ShortAnswerSheetBean shortAnswerSheetBean = queryAnswersSheetBean(taskId);
        // Without a cached sheet there is no parent id, so nothing is saved and no download
        // starts.
        if (shortAnswerSheetBean == null) {
            return;
        }
        Long answerSheetId = shortAnswerSheetBean.getId();

        //2. 缓存学生的答案
        if (simpleStuAnswersBeans != null) {
            // init comes before the per-student saves and startDownloadFileService after them, as
            // in insertStuAnswersBean, so reply files queued by the saves are in place when the
            // service is started for this task.
            DownloadReplyFileManager.getInstance().init();
            for (SimpleStuAnswersBean bean : simpleStuAnswersBeans) {
                // false marks these as other students' answers, so their detail rows are cached
                // only when they have no thumbnail URL.
                insertSingleStudentAnswer(false, taskId, answerSheetId, bean);
            }
            DownloadReplyFileManager.getInstance().startDownloadFileService(taskId);
        }

        //3. 更新原有的排名列表
        if (caseId == 0) {
            shortAnswerSheetBean.setRemarkDefaultRankList(remarkDefaultRankList);
        } else {
            shortAnswerSheetBean.setRemarkLikeRankList(remarkDefaultRankList);
        }
        // The rank list change is saved even when simpleStuAnswersBeans is null.
        mAnswerSheetBeanDao.update(shortAnswerSheetBean);

    }

    /**
     * Converts a channel message into a fresh SimpleTeaAnswerBean, mapping image, keyboard and
     * hand-writing params to the stored fields, and saves it under the sheet's teaAnswerBeanId;
     * without a cached sheet the message is dropped.
     */
    public void updateTeacherAnswer(String taskId, ChannelTeacherAnswerBean teacherAnswer) {
        ShortAnswerSheetBean shortAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean != null) {
            SimpleTeaAnswerBean teacherAnswerBean = new SimpleTeaAnswerBean();
            teacherAnswerBean.setBoardWidth(teacherAnswer.getBoardWidth());
            teacherAnswerBean.setBoardHeight(teacherAnswer.getBoardHeight());
            teacherAnswerBean.setImageUrls(teacherAnswer.getImageParams());
            teacherAnswerBean.setTeaKeyBoardContent(teacherAnswer.getKeyBoardParams());
            teacherAnswerBean.setTeaHandWritingStokes(teacherAnswer.getHandWritingParams());
            insertTeacherAnswer(shortAnswerSheetBean.getTeaAnswerBeanId(), taskId, teacherAnswerBean);
        }
    }

    /**
     * 逻辑:
     * 1. 根据答案id查询老师的答案
     * 1.1 不存在: 插入后下载
     * 1.2 存在: 根据以前的答案和现在的答案下载
     * 下载成功或失败后都更新数据库
     */
    private void insertTeacherAnswer(Long teacherAnswerBeanId, String taskId, SimpleTeaAnswerBean teacherAnswerBean) {
        // A null teacher answer is skipped, so callers can pass whatever field the server sent.
        if (teacherAnswerBean == null) {
            return;
        }
        teacherAnswerBean.setTaskId(taskId);
        HLog.d(TAG,"insertTeacherAnswer: 插入老师的答案");
        // The sheet's teaAnswerBeanId is used as the teacher row's primary key, so each task has
        // at most one teacher answer row.
        SimpleTeaAnswerBean teacherAnswerBean1 = queryTeacherAnswerBean(teacherAnswerBeanId);
        if (teacherAnswerBean1 == null) {
            // New row: the key is set before insert, and the manager receives the same bean as
            // both stored and incoming answer, with true as the first argument; the update branch
            // passes false.
            teacherAnswerBean.setId(teacherAnswerBeanId);
            mTeaAnswerBeanDao.insert(teacherAnswerBean);
            DownloadTeacherAnswerManager.getInstance().init(true, teacherAnswerBean, teacherAnswerBean, new DownloadTeacherAnswerManager.IRestoreTeacherAnswerObserver() {
                @Override
                public void onDownloadSuccess(SimpleTeaAnswerBean teaAnswer) {

                    HLog.d(TAG,"insert 下载成功: " + System.currentTimeMillis());
                    // The bean handed back is written as-is, and the broadcast is sent only after
                    // that update.
                    mTeaAnswerBeanDao.update(teaAnswer);
                    ContextMessage.sendMsg("action_stu_download_teacher_answer", "");
                }

                @Override
                public void onDownloadFailed(SimpleTeaAnswerBean teaAnswer, String failedMsg) {
                    // Failures also write the handed-back bean, so whatever it carries at that
                    // point is persisted; no broadcast is sent.
                    mTeaAnswerBeanDao.update(teaAnswer);
                }
            });
        } else {
            // Existing row: the stored answer goes in as the old value and the incoming bean as
            // the new one. The incoming bean is not written here; only the bean handed to a
            // callback is updated.
            DownloadTeacherAnswerManager.getInstance().init(false, teacherAnswerBean1, teacherAnswerBean, new DownloadTeacherAnswerManager.IRestoreTeacherAnswerObserver() {
                @Override
                public void onDownloadSuccess(SimpleTeaAnswerBean teaAnswer) {
                    HLog.d(TAG,"update 下载成功: " + System.currentTimeMillis());

                    mTeaAnswerBeanDao.update(teaAnswer);
                    ContextMessage.sendMsg("action_stu_download_teacher_answer", "");
                }

                @Override
                public void onDownloadFailed(SimpleTeaAnswerBean teaAnswer, String failedMsg) {
                    mTeaAnswerBeanDao.update(teaAnswer);
                }
            });
        }
    }

    /**
     * 根据taskId查询问答题基本信息
     */
    public ShortAnswerSheetBean queryAnswersSheetBean(String taskId) {
        // An empty taskId shows a short toast and returns null, so callers treat it like a missing
        // sheet.
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShort("taskId为空");
            return null;
        }
        // Clearing the whole session makes the query read the row from the database instead of
        // returning a cached entity; unique() yields null when no row has this taskId.
        mDaoSession.clear();
        return mAnswerSheetBeanDao.queryBuilder().where(ShortAnswerSheetBeanDao.Properties.TaskId.eq(taskId)).unique();
    }

    /**
     * 终评是否开启
     */
    public boolean isFinalCommentOpen(String taskId) {
        // An empty taskId answers false without the toast that queryAnswersSheetBean would show.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        // Only the sheet DAO's cache is dropped here, leaving other DAOs' cached entities in
        // place.
        mAnswerSheetBeanDao.detachAll();
        ShortAnswerSheetBean shortAnswerSheetBean = mAnswerSheetBeanDao.queryBuilder().where(ShortAnswerSheetBeanDao.Properties.TaskId.eq(taskId)).unique();
        if (shortAnswerSheetBean == null) {
            return false;
        }
        // The row's finalScoreStart flag, as last written by insertAnswersSheetBean,
        // updateAnswerSheetBean or openOrCloseFinalScore.
        return shortAnswerSheetBean.getFinalScoreStart();
    }

    /**
     * 保存学生的答案
     */
    private void insertStuAnswersBean(String taskId, Long answerSheetId, List<SimpleStuAnswersBean> bs, SimpleStuAnswersBean myAnswer) {

        // The reply download manager is initialized before any answer is saved because
        // insertAnswerUrlBean queues files on it. The service starts only after all answers,
        // including the current student's own, are saved.
        DownloadReplyFileManager.getInstance().init();
        // A null list of other students' answers is skipped, while myAnswer may still be saved.
        if (bs != null) {
            for (SimpleStuAnswersBean bean : bs) {
                insertSingleStudentAnswer(false, taskId, answerSheetId, bean);
            }
        }

        if (myAnswer != null) {
            // true forces the answer details to be cached for the current student even when a
            // thumbnail URL exists.
            insertSingleStudentAnswer(true, taskId, answerSheetId, myAnswer);
        }
        DownloadReplyFileManager.getInstance().startDownloadFileService(taskId);
    }


    /**
     * Upserts one student's answer row under the sheet, matched by answerSheetId plus stuId, then
     * caches the per-question details when needed.
     */
    private void insertSingleStudentAnswer(boolean isMyAnswer, String taskId, Long answerSheetId, SimpleStuAnswersBean bean) {
        //1.find SimpleStuAnswersBean by AnswerSheetBeanId
        int stuId = bean.getStuId();
        // The lookup clears the session first, so s1 is a fresh copy of the stored row.
        SimpleStuAnswersBean s1 = querySingleStudentAnswersList(answerSheetId, stuId);
        Long stuAnswersId;
        if (s1 == null) {
            // New row: only the parent link is set. The bean's own fields are stored as received,
            // and insert assigns its id.
            bean.setAnswerSheetBeanId(answerSheetId);
            mStuAnswersBeanDao.insert(bean);
            stuAnswersId = bean.getId();
        } else {
            // Existing row: only the listed fields are copied, so local values such as
            // localFinalScore and localThumbnailPath keep what this device stored.
            s1.setHomeworkId(bean.getHomeworkId());
            s1.setClassName(bean.getClassName());
            s1.setStuName(bean.getStuName());
            s1.setCostTime(bean.getCostTime());
            s1.setIsCorrected(bean.getIsCorrected());
            s1.setUpdateOn(bean.getUpdateOn());
            s1.setIsCollected(bean.getIsCollected());
            s1.setSelfComment(bean.getSelfComment());
            s1.setSingleModify(bean.getSingleModify());
            s1.setModifyStart(bean.getModifyStart());
            s1.setIsModified(bean.getIsModified());
            s1.setIsTag(bean.getIsTag());
            s1.setIsCorrecting(bean.getIsCorrecting());
            s1.setIsLike(bean.getIsLike());
            s1.setLikeCount(bean.getLikeCount());
            s1.setWriteType(bean.getWriteType());
            s1.setFinalScore(bean.getFinalScore());
            s1.setThumbnailUrl(bean.getThumbnailUrl());
            s1.setHidden(bean.getHidden());
            mStuAnswersBeanDao.update(s1);
            stuAnswersId = s1.getId();
        }

        //2.检查SimpleAnswerInfoBean
        if (isMyAnswer || TextUtils.isEmpty(bean.getThumbnailUrl())) {
            // Details are always cached for the current student's answer, and for others only
            // without a thumbnail URL. For example, another student with a thumbnail URL gets only
            // the row above, and no reply downloads are queued for them.
            insertAnswerInfoBean(taskId, stuAnswersId, stuId, bean.getAnswers2());
            HLog.d(TAG,"insertSingleStudentAnswer: 没有学生" + stuId + "的缩略图，去缓存答案详情吧");
        }else{
            LLog.d(TAG,"insertSingleStudentAnswer: 有学生" + stuId + "的缩略图，不需要去缓存答案详情了");
        }
    }

    /**
     * retrieve SimpleTeaAnswerBean
     */
    private SimpleTeaAnswerBean queryTeacherAnswerBean(Long teacherAnswerBeanId) {
        // Only the teacher DAO's cache is dropped before the lookup by primary key.
        mTeaAnswerBeanDao.detachAll();
        return mTeaAnswerBeanDao.queryBuilder().where(SimpleTeaAnswerBeanDao.Properties.Id.eq(teacherAnswerBeanId)).unique();
    }

    /**
     * retrieve SimpleStuAnswersBean
     */
    private SimpleStuAnswersBean querySingleStudentAnswersList(Long answerSheetId, int stuId) {
        // Looks up one student's row under a known sheet id; clearing the session makes the
        // returned entity fresh.
        mDaoSession.clear();
        return mStuAnswersBeanDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId)).unique();
    }

    /**
     * Same lookup by taskId. The sheet is resolved first, and the result is null when the sheet is
     * missing or taskId is empty.
     */
    private SimpleStuAnswersBean querySingleStudentAnswersList(String taskId, int stuId) {
        mDaoSession.clear();
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            return mStuAnswersBeanDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(shortAnswerSheetBean1.getId()), SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId)).unique();
        }
        return null;
    }

    /**
     * 保存 SimpleAnswerInfoBean
     */
    private void insertAnswerInfoBean(String taskId, Long stuAnswersId, int stuId, List<SimpleAnswerInfoBean> answers) {
        // A null detail list is skipped; otherwise each entry is upserted by its question index.
        if (answers == null) {
            return;
        }
        for (SimpleAnswerInfoBean answer : answers) {
            // Matches the stored info row by parent answer id and urlIndex, which is filled from
            // the server's index; for example, index 2 of a student answer updates the row whose
            // urlIndex is 2.
            SimpleAnswerInfoBean a1 = mAnswerInfoBeanDao.queryBuilder().where(SimpleAnswerInfoBeanDao.Properties.StuAnswersBeanId.eq(stuAnswersId), SimpleAnswerInfoBeanDao.Properties.UrlIndex.eq(answer.getIndex())).unique();
            Long answerInfoId;
            if (a1 == null) {
                // New row: urlIndex is copied from index because lookups here and in later updates
                // match on urlIndex.
                answer.setStuAnswersBeanId(stuAnswersId);
                answer.setUrlIndex(answer.getIndex());
                mAnswerInfoBeanDao.insert(answer);
                answerInfoId = answer.getId();
            } else {
                // Existing row: only urlIndex and wkJson are refreshed before the reply rows are
                // upserted.
                a1.setUrlIndex(answer.getIndex());
                a1.setWkJson(answer.getWkJson());
                mAnswerInfoBeanDao.update(a1);
                answerInfoId = a1.getId();
            }
            // The info row's id becomes the parent of the reply rows. stuId and the question index
            // are passed to identify queued downloads; updateDownloadReplyFilePath uses the same
            // keys to find the reply row.
            insertAnswerUrlBean(taskId, answerInfoId, stuId, answer.getIndex(), answer.getAnswers2());
        }
    }

    /**
     * 插入在线的缓存
     */
    private void insertMyOnlineTempAnswer(Long answerSheetId, SimpleTempAnswerBean tempAnswer) {
        // Keeps the server's latest temp answer as this sheet's online row (isOnLine 0).
        if (tempAnswer == null) {
            return;
        }
        SimpleTempAnswerBean simpleTempAnswerBean = mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(0)).unique();
        if (simpleTempAnswerBean == null) {
            // New online row: the received bean itself is tagged and inserted.
            tempAnswer.setIsOnLine(0);
            tempAnswer.setAnswerSheetBeanId(answerSheetId);
            mTempAnswerBeanDao.insert(tempAnswer);
        } else {
            // Existing online row: the image URL, keyboard data, hand-writing map and pages are
            // overwritten with the received values.
            simpleTempAnswerBean.setAddImageUrl(tempAnswer.getAddImageUrl());
            simpleTempAnswerBean.setKeyboardData(tempAnswer.getKeyboardData());
            simpleTempAnswerBean.setHandWritingMap(tempAnswer.getHandWritingMap());
            simpleTempAnswerBean.setHandWritingPages(tempAnswer.getHandWritingPages());
            mTempAnswerBeanDao.update(simpleTempAnswerBean);
        }
    }

    /**
     * 插入本地的缓存
     */
    private void insertMyLocalTempAnswer(String taskId, Long answerSheetId, SimpleTempAnswerBean tempAnswer) {
        // The local row (isOnLine 1) tracks files on this device; this method decides which server
        // strokes still need downloading for it.
        SimpleTempAnswerBean simpleTempAnswerBean = mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(1)).unique();
        if (simpleTempAnswerBean == null) {
            // A new local row starts with only the image URL. Its hand-writing and keyboard fields
            // stay unset until later writes such as updateDownloadTempStrokes fill them.
            SimpleTempAnswerBean simpleTempAnswerBean1 = new SimpleTempAnswerBean();
            simpleTempAnswerBean1.setAnswerSheetBeanId(answerSheetId);
            simpleTempAnswerBean1.setIsOnLine(1);
            simpleTempAnswerBean1.setAddImageUrl(tempAnswer.getAddImageUrl());
            mTempAnswerBeanDao.insert(simpleTempAnswerBean1);
            // No previous map is passed because the row is new; the server's map and keyboard data
            // are passed as received.
            DownloadTempFileService.startDownloadAction(taskId, null, tempAnswer.getHandWritingMap(), tempAnswer.getKeyboardData());
        } else {
            // The local keyboard data is tested first as a file path and then parsed as
            // StudentTempKeyboardBean JSON, the form updateDownloadTempStrokes writes.
            String keyboardData = simpleTempAnswerBean.getKeyboardData();
            // With no local keyboard data, the stored and server hand-writing maps are both passed
            // along with the server keyboard data.
            if (TextUtil.isEmpty(keyboardData)) {
                DownloadTempFileService.startDownloadAction(taskId, simpleTempAnswerBean.getHandWritingMap(), tempAnswer.getHandWritingMap(), tempAnswer.getKeyboardData());
            } else {
                // When keyboardData names an existing file, no download is started, not even for
                // hand-writing.
                if (!FileUtil.isFileExist(keyboardData)) {
                    StudentTempKeyboardBean studentTempKeyboardBean = GsonUtil.fromJson(StudentTempKeyboardBean.class, keyboardData);
                    String keyboardPath = "";
                    // The server keyboard data is requested again only if the JSON cannot be
                    // parsed or its file is gone; otherwise keyboardPath stays empty and only
                    // hand-writing is passed. For example, JSON pointing at a deleted file
                    // triggers a keyboard request, while JSON pointing at an existing file does
                    // not.
                    if (studentTempKeyboardBean == null || !FileUtil.isFileExist(studentTempKeyboardBean.getTempKeyboardPath())) {
                        keyboardPath = tempAnswer.getKeyboardData();
                    }
                    DownloadTempFileService.startDownloadAction(taskId, simpleTempAnswerBean.getHandWritingMap(), tempAnswer.getHandWritingMap(), keyboardPath);
                }
            }
        }
    }

    /**
     * 获取我的答案的本地缓存
     */
    public SimpleTempAnswerBean queryMyLocalTempAnswer(String taskId) {
        // Returns this device's local temp answer for the task, or null when the sheet or local
        // row is missing.
        ShortAnswerSheetBean shortAnswerSheetBean = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean != null) {
            return mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(shortAnswerSheetBean.getId()), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(1)).unique();
        }
        return null;
    }

    /**
     * 更新在线的缓存
     */
    public void updateOnlineTempAnswer(SaveTempAnswerReqBean tempAnswerReqBean) {
        // Saves a temp answer under the task's sheet. The request bean itself becomes the online
        // row (isOnLine 0) when none exists; otherwise four fields are copied onto the stored row.
        // Without a cached sheet nothing is saved.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(tempAnswerReqBean.getTaskId());
        if (shortAnswerSheetBean1 != null) {
            Long answerSheetId = shortAnswerSheetBean1.getId();
            SimpleTempAnswerBean tempAnswer = mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(0)).unique();
            if (tempAnswer == null) {
                tempAnswerReqBean.setAnswerSheetBeanId(answerSheetId);
                tempAnswerReqBean.setIsOnLine(0);
                mTempAnswerBeanDao.insert(tempAnswerReqBean);
            } else {
                tempAnswer.setAddImageUrl(tempAnswerReqBean.getAddImageUrl());
                tempAnswer.setKeyboardData(tempAnswerReqBean.getKeyboardData());
                tempAnswer.setHandWritingMap(tempAnswerReqBean.getHandWritingMap());
                tempAnswer.setHandWritingPages(tempAnswerReqBean.getHandWritingPages());
                mTempAnswerBeanDao.update(tempAnswer);
            }
        }
    }

    /**
     * 保存 SimpleAnswerUrlBean,线上的回复文件加入下载列表
     */
    private void insertAnswerUrlBean(String taskId, Long answerInfoId, int stuId, int answerIndex, List<SimpleAnswerUrlBean> answers) {
        // A null reply list is skipped; each reply row is matched by parent info id and its time
        // value.
        if (answers == null) {
            return;
        }
        for (SimpleAnswerUrlBean answer : answers) {
            SimpleAnswerUrlBean a1 = mAnswerUrlBeanDao.queryBuilder().where(SimpleAnswerUrlBeanDao.Properties.AnswerInfoBeanId.eq(answerInfoId), SimpleAnswerUrlBeanDao.Properties.Time.eq(answer.getTime())).unique();
            // reply holds the server's location of the reply file, and
            // SimpleCommonUtils.isOnlineUrl decides whether it needs downloading.
            String netReplyFilePath = answer.getReply();
            if (a1 == null) {
                answer.setAnswerInfoBeanId(answerInfoId);
                // New online reply: the row is stored and its file is queued on the download
                // manager that the caller initialized.
                if (SimpleCommonUtils.isOnlineUrl(netReplyFilePath)) {
                    mAnswerUrlBeanDao.insert(answer);
                    DownloadReplyFileManager.getInstance().addReplyDownloadFileList(false, taskId, stuId, answerIndex, answer.getTime(), netReplyFilePath);
                } else {
                    // New non-online reply: it is stored as received and no download is queued.
                    answer.setReply(netReplyFilePath);
                    mAnswerUrlBeanDao.insert(answer);
                }
            } else {
                // Existing row: answer, text and time are refreshed. The stored reply is left
                // unchanged here; in this class it is rewritten by updateDownloadReplyFilePath or
                // updateOnlineAnswerReply.
                a1.setAnswer(answer.getAnswer());
                a1.setTextAnswer(answer.getTextAnswer());
                a1.setTime(answer.getTime());
                String oldDownloadFilePath = a1.getDownloadReply();
                boolean isOnlineUrl = SimpleCommonUtils.isOnlineUrl(netReplyFilePath);
                // A download is queued when the server reply differs from the stored one, or when
                // it is online and the previously downloaded file is missing; for example, a new
                // URL queues a fresh download even if the old file still exists.
                if (!TextUtils.equals(netReplyFilePath, a1.getReply()) || (isOnlineUrl && !FileUtil.isFileExist(oldDownloadFilePath))) {
                    mAnswerUrlBeanDao.update(a1);
                    if (isOnlineUrl) {
                        DownloadReplyFileManager.getInstance().addReplyDownloadFileList(false, taskId, stuId, answerIndex, answer.getTime(), netReplyFilePath);
                    }
                } else {
                    // Same reply with its downloaded file present: the file is queued again only
                    // if it is online, non-empty and the local reply file is missing.
                    mAnswerUrlBeanDao.update(a1);
                    String localFilePath = a1.getLocalReply();
                    if (isOnlineUrl && !TextUtils.isEmpty(netReplyFilePath) && !FileUtil.isFileExist(localFilePath)) {
                        DownloadReplyFileManager.getInstance().addReplyDownloadFileList(false, taskId, stuId, answerIndex, answer.getTime(), netReplyFilePath);
                    }
                }
            }
        }
    }

    /**
     * 更新本地的答案回复
     */
    public void updateLocalAnswerReply(String taskId, int stuId, String thumbnailLocalPath, int localFinalScore, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {

        // Stores local correction results for one student: the local score and thumbnail path go
        // on the answer row, and each reply file path goes into localReply.
        // updateOnlineAnswerReply later promotes these local values.
        SimpleStuAnswersBean stuAnswersBean = querySingleStudentAnswersList(taskId, stuId);
        if (stuAnswersBean != null) {

            stuAnswersBean.setLocalFinalScore(localFinalScore);//localFinalScore
            stuAnswersBean.setLocalThumbnailPath(thumbnailLocalPath);//localThumbnail

            List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();//里面的localReply
            if (indexes != null) {
                for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                    int index = indexesBean.getIndex();
                    for (SimpleAnswerInfoBean answerInfoBean : answers) {
                        // Each index is matched against urlIndex, and within it each time against
                        // the reply row's time; pairs with no match are skipped. For example,
                        // index 1 with times 100 and 200 updates the two reply rows of question 1
                        // with those times.
                        if (answerInfoBean.getUrlIndex() == index) {

                            List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                            if (times != null) {
                                for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                    List<SimpleAnswerUrlBean> list = answerInfoBean.getAnswers();
                                    if (list != null) {
                                        for (SimpleAnswerUrlBean answerUrlBean : list) {
                                            if (answerUrlBean.getTime() == timesBean.getTime()) {

                                                answerUrlBean.setLocalReply(timesBean.getReply());
                                                HLog.d(TAG,"缓存学生批改笔迹");
                                                mAnswerUrlBeanDao.update(answerUrlBean);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            // The answer row is saved even if no reply row matched, so the local score and
            // thumbnail path persist.
            mStuAnswersBeanDao.update(stuAnswersBean);
        }
    }

    /**
     * 添加本地的缓存
     */
    public void insertMyLocalTempAnswer(String taskId, SimpleTempAnswerBean simpleTempAnswerBean1) {
        // Inserts the given bean as the local row or copies its four fields onto the existing one,
        // without starting any download; without a cached sheet nothing happens.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            Long answerSheetId = shortAnswerSheetBean1.getId();
            SimpleTempAnswerBean simpleTempAnswerBean2 = mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(1)).unique();
            if (simpleTempAnswerBean2 == null) {
                // New local row: the caller's bean is tagged isOnLine 1 and inserted as is.
                simpleTempAnswerBean1.setAnswerSheetBeanId(answerSheetId);
                simpleTempAnswerBean1.setIsOnLine(1);
                mTempAnswerBeanDao.insert(simpleTempAnswerBean1);
            } else {
                simpleTempAnswerBean2.setAddImageUrl(simpleTempAnswerBean1.getAddImageUrl());
                simpleTempAnswerBean2.setKeyboardData(simpleTempAnswerBean1.getKeyboardData());
                simpleTempAnswerBean2.setHandWritingMap(simpleTempAnswerBean1.getHandWritingMap());
                simpleTempAnswerBean2.setHandWritingPages(simpleTempAnswerBean1.getHandWritingPages());
                mTempAnswerBeanDao.update(simpleTempAnswerBean2);
                // Logs the values just written, to trace which strokes are cached.
                HLog.d(TAG,"insertMyLocalTempAnswer: getHandWritingMap=" + simpleTempAnswerBean1.getHandWritingMap());
                HLog.d(TAG,"insertMyLocalTempAnswer: getKeyboardData=" + simpleTempAnswerBean1.getKeyboardData());
                HLog.d(TAG,"insertMyLocalTempAnswer: getAddImageUrl=" + simpleTempAnswerBean1.getAddImageUrl());
            }
        }
    }

    /**
     * 上交作业成功后清除临时笔迹
     * 类型为0或1时删除全部缓存,其他类型只删除已提交index的本地手写缓存
     */
    public void clearTempAnswer(int originQuestionType, String taskId, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> questionForms) {
        HLog.d(TAG,"上交作业成功,clearTempAnswer: 清除临时笔迹 taskId=" + taskId);
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            // For types 0 and 1, every temp row attached to the sheet, online and local, is
            // deleted, and then the sheet row is saved.
            if (originQuestionType == 0 || originQuestionType == 1) {
                // A null list of attached temp rows skips both the deletes and the save.
                List<SimpleTempAnswerBean> tempAnswers = shortAnswerSheetBean1.getTempAnswers();
                if (tempAnswers != null) {
                    for (SimpleTempAnswerBean answerBean : tempAnswers) {
                        //删除缓存,所有内容
                        mTempAnswerBeanDao.delete(answerBean);
                    }
                    mAnswerSheetBeanDao.update(shortAnswerSheetBean1);
                }
            } else {
                // Other types keep both rows and only drop the submitted questions' hand-writing
                // entries from the local row; for example, submitting index 3 removes key 3 and
                // leaves key 4 for later.
                Long answerSheetId = shortAnswerSheetBean1.getId();
                SimpleTempAnswerBean tempAnswerBean = mTempAnswerBeanDao.queryBuilder().where(SimpleTempAnswerBeanDao.Properties.AnswerSheetBeanId.eq(answerSheetId), SimpleTempAnswerBeanDao.Properties.IsOnLine.eq(1)).unique();
                if (tempAnswerBean != null) {
                    Map<Integer, String> handWritingMap = tempAnswerBean.getHandWritingMap();
                    for (SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer questionForm : questionForms) {
                        int questionIndex = questionForm.getIndex();
                        HLog.d(TAG,"clearTempAnswer: 需要删除index=" + questionIndex + "的缓存");
                        if (handWritingMap != null) {
                            // The int index is boxed to the Integer key, and an index with no
                            // entry changes nothing.
                            handWritingMap.remove(questionForm.getIndex());
                        }
                    }
                    mTempAnswerBeanDao.update(tempAnswerBean);
                }
                // The sheet row is saved even when no local row exists.
                mAnswerSheetBeanDao.update(shortAnswerSheetBean1);
            }
        }

    }

    /**
     * Looks up the current student's answer under this task, using the id from
     * StudentClassRoomConfig.
     */
    public SimpleStuAnswersBean queryMyAnswer(String taskId) {
        int myStudentId = StudentClassRoomConfig.getInstance().getStudentId();
        return querySingleStuAnswer(taskId, myStudentId);
    }

    /**
     * Finds one student's answer row under the task's sheet, or null when the sheet or the row is
     * missing; the session is cleared before the lookups.
     */
    public SimpleStuAnswersBean querySingleStuAnswer(String taskId, int stuId) {
        mDaoSession.clear();
        SimpleStuAnswersBean simpleStuAnswersBean1 = null;
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            simpleStuAnswersBean1 = mStuAnswersBeanDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(shortAnswerSheetBean1.getId()), SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId)).unique();
        }
        return simpleStuAnswersBean1;
    }

    /**
     * Resolves the task's sheet and then its teacher answer by teaAnswerBeanId; the result is null
     * when either is missing.
     */
    public SimpleTeaAnswerBean queryTeacherAnswer(String taskId) {
        SimpleTeaAnswerBean teacherAnswerBean1 = null;
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            teacherAnswerBean1 = queryTeacherAnswerBean(shortAnswerSheetBean1.getTeaAnswerBeanId());
        }
        return teacherAnswerBean1;
    }


    /**
     * 保存自己的答案
     */
    public void insertSingleStudentAnswer(String taskId, SimpleStuAnswersBean bean) {
        // Saves a single answer with full details. true forces the per-question rows, and the
        // download service is started with this task and the answer's student id.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            DownloadReplyFileManager.getInstance().init();
            insertSingleStudentAnswer(true, taskId, shortAnswerSheetBean1.getId(), bean);
            DownloadReplyFileManager.getInstance().startDownloadFileService(taskId, bean.getStuId());
        }
    }

    /**
     * 开始修改的逻辑
     * 全体和单体
     */
    public void startModifyAnswerState(String taskId, int userId, boolean isSingleModify) {
        // Single modify sets singleModify to 1 on this student's row only. Otherwise the sheet's
        // modifyCount goes up by one, for example from 2 to 3, and student rows are untouched.
        if (isSingleModify) {
            SimpleStuAnswersBean simpleStuAnswersBean1 = querySingleStuAnswer(taskId, userId);
            if (simpleStuAnswersBean1 != null) {
                simpleStuAnswersBean1.setSingleModify(1);
                mStuAnswersBeanDao.update(simpleStuAnswersBean1);
            }
        } else {
            ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
            if (shortAnswerSheetBean1 != null) {
                int modifyCount = shortAnswerSheetBean1.getModifyCount();
                shortAnswerSheetBean1.setModifyCount(modifyCount + 1);
                mAnswerSheetBeanDao.update(shortAnswerSheetBean1);
            }
        }
    }

    /**
     * 只更新学生答案的状态
     */
    public void updateSingleStudentAnswer(SimpleStuAnswersBean simpleStuAnswersBean) {
        // Writes the given entity straight back by key, with no lookup or child updates, so the
        // bean must carry the stored id.
        mStuAnswersBeanDao.update(simpleStuAnswersBean);
    }

    /**
     * 更新学生的完整答案
     */
    public void updateSingleStudentAnswer(String taskId, SimpleStuAnswersBean bean) {
        // Same steps as insertSingleStudentAnswer(String, SimpleStuAnswersBean): upserts the row,
        // caches details because isMyAnswer is true, and starts reply downloads for this student.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            DownloadReplyFileManager.getInstance().init();
            insertSingleStudentAnswer(true, taskId, shortAnswerSheetBean1.getId(), bean);
            DownloadReplyFileManager.getInstance().startDownloadFileService(taskId, bean.getStuId());
        }
    }

    /**
     * 开启or关闭教师终评分
     */
    public void openOrCloseFinalScore(String taskId, boolean finalCommit) {
        // Sets finalScoreStart. When closing, every student row attached to the sheet gets
        // finalScore and localFinalScore reset to 0 before the sheet is saved.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            shortAnswerSheetBean1.setFinalScoreStart(finalCommit);
            if (!finalCommit) {
                List<SimpleStuAnswersBean> simpleStuAnswersBeans = shortAnswerSheetBean1.getStuAnswers();
                if (simpleStuAnswersBeans != null) {
                    for (SimpleStuAnswersBean bean : simpleStuAnswersBeans) {
                        bean.setFinalScore(0);
                        bean.setLocalFinalScore(0);
                        mStuAnswersBeanDao.update(bean);
                    }
                }
            }
            mAnswerSheetBeanDao.update(shortAnswerSheetBean1);
        }
    }

    /**
     * 查询点评列表
     */
    public List<SimpleStuAnswersBean> queryRemarkListData(String taskId, boolean reverseOrderByLikeCount) {
        //复杂查询
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        // Returns the tagged answers (isTag greater than 0), sorted by likeCount from most to
        // least when requested and otherwise in the order the database returns; the result is null
        // when the sheet is missing.
        if (shortAnswerSheetBean1 != null) {
            List<SimpleStuAnswersBean> builderList;
            if (reverseOrderByLikeCount) {
                builderList = mStuAnswersBeanDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(shortAnswerSheetBean1.getId()), SimpleStuAnswersBeanDao.Properties.IsTag.gt(0)).orderDesc(SimpleStuAnswersBeanDao.Properties.LikeCount).build().list();
            } else {
                builderList = mStuAnswersBeanDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.AnswerSheetBeanId.eq(shortAnswerSheetBean1.getId()), SimpleStuAnswersBeanDao.Properties.IsTag.gt(0)).build().list();
            }
            return builderList;
        }
        return null;
    }

    /**
     * 把学生每个答案最后一次的本地回复笔迹放入 sendReplyInfoBean
     */
    public void querySingleStudentAnswerReplies(String taskId, int stuId, SendReplyInfoBean sendReplyInfoBean) {
        // Clears cached entities so the reply rows read below reflect what was last saved, for
        // example by updateLocalAnswerReply.
        mDaoSession.clear();
        SimpleStuAnswersBean stuAnswer = querySingleStuAnswer(taskId, stuId);
        if (stuAnswer == null) {
            return;
        }
        List<SimpleAnswerInfoBean> answers = stuAnswer.getAnswers();
        if (answers != null) {
            // Stays null until a question with replies is found, so a student with no replies sets
            // a null list on the bean.
            List<SendReplyStrokesFileBean> beanList = null;
            for (SimpleAnswerInfoBean answerInfoBean : answers) {
                if(answerInfoBean == null) continue;
                List<SimpleAnswerUrlBean> replyList = answerInfoBean.getAnswers();
                if (replyList != null && replyList.size() > 0) {
                    // Only the last reply row of each question is sent, with its localReply path;
                    // for example, a list holding replies at times 100 then 200 sends the one at
                    // 200.
                    SimpleAnswerUrlBean answerUrlBean = replyList.get(replyList.size()-1);
                    String localReply = answerUrlBean.getLocalReply();//本地可用
                    long time = answerUrlBean.getTime();
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                    }
                    HLog.d(TAG,"addReplyIndexesBeanList: localReply=" + localReply);
                    SendReplyStrokesFileBean bean = new SendReplyStrokesFileBean(stuId, answerInfoBean.getUrlIndex(), time, localReply);
                    beanList.add(bean);
                }

            }
            // Not reached when the student's info list is null, which leaves the bean's list
            // untouched.
            sendReplyInfoBean.setStrokesFileBeanList(beanList);
        }

    }


    /**
     * 批改成功后更新线上的回复
     */
    public void updateOnlineAnswerReply(String taskId, TeacherReplyReqBean.ReplyListBean replyListBean) {
        // After a correction is uploaded, the local score becomes finalScore and the server
        // thumbnail replaces the local one, whose file is deleted. Each matching reply row moves
        // its localReply into downloadReply and takes the server reply.
        SimpleStuAnswersBean stuAnswersList = querySingleStudentAnswersList(taskId, replyListBean.getStuId());
        if (stuAnswersList != null) {
            stuAnswersList.setFinalScore(stuAnswersList.getLocalFinalScore());
            stuAnswersList.setThumbnailUrl(replyListBean.getThumbnailUrl());
            // The delete result is only logged; the path is cleared whether or not deletion
            // succeeded.
            boolean b1 = FileUtil.deleteFile(stuAnswersList.getLocalThumbnailPath());
            HLog.d(TAG,"updateOnlineAnswerReply: 批改成功后删除本地的缩略图 b1=" + b1);
            stuAnswersList.setLocalThumbnailPath("");
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = replyListBean.getIndexes();
            if (indexes != null) {
                for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                    int index = indexesBean.getIndex();
                    List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                    if (times != null) {
                        for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                            long timesBeanTime = timesBean.getTime();
                            List<SimpleAnswerInfoBean> answers = stuAnswersList.getAnswers();
                            if (answers != null) {
                                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                                    // The first info row with the same index is handled and the
                                    // search stops; within it, only the first reply with the same
                                    // time is changed.
                                    if (index == answerInfoBean.getUrlIndex()) {
                                        List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBean.getAnswers();
                                        if (answerUrlBeans != null) {
                                            for (SimpleAnswerUrlBean bean1 : answerUrlBeans) {
                                                if (bean1.getTime() == timesBeanTime) {
                                                    // The uploaded local file becomes the downloaded
                                                    // copy, so insertAnswerUrlBean sees a downloaded
                                                    // file for the same reply and does not queue it
                                                    // again.
                                                    bean1.setDownloadReply(bean1.getLocalReply());
                                                    bean1.setReply(timesBean.getReply());
                                                    mAnswerUrlBeanDao.update(bean1);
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
            // Saved even without indexes, so the score and thumbnail changes persist.
            mStuAnswersBeanDao.update(stuAnswersList);
        }
    }

    /**
     * Writes finished reply downloads back into reply rows. Each result is located by taskId,
     * stuId, index and time, and results with no matching row are dropped.
     */
    public void updateDownloadReplyFilePath(List<ReplyFileBean> downloadSuccessList) {
        for (ReplyFileBean replyFileBean : downloadSuccessList) {
            String taskId = replyFileBean.getTaskId();
            int stuId = replyFileBean.getStuId();
            long index = replyFileBean.getIndex();
            long time = replyFileBean.getTime();
            String onlineReplyFileUrl = replyFileBean.getOnlineReplyFileUrl();
            String downloadReplyFilePath = replyFileBean.getDownloadReplyFilePath();
            String localReplyFilePath = replyFileBean.getLocalReplyFilePath();
            SimpleStuAnswersBean stuAnswersList = querySingleStudentAnswersList(taskId, stuId);
            if (stuAnswersList != null) {
                List<SimpleAnswerInfoBean> answers = stuAnswersList.getAnswers();
                // index is a long and is compared with the int urlIndex after widening; the first
                // info row that matches ends the search.
                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                    if (answerInfoBean.getUrlIndex() == index) {
                        List<SimpleAnswerUrlBean> answers2 = answerInfoBean.getAnswers();
                        if (answers2 != null) {
                            for (SimpleAnswerUrlBean answerUrlBean : answers2) {
                                if (answerUrlBean.getTime() == time) {
                                    // All three paths come from the download result, including the
                                    // online URL that insertAnswerUrlBean leaves unchanged on
                                    // existing rows.
                                    answerUrlBean.setDownloadReply(downloadReplyFilePath);
                                    answerUrlBean.setLocalReply(localReplyFilePath);
                                    answerUrlBean.setReply(onlineReplyFileUrl);
                                    mAnswerUrlBeanDao.update(answerUrlBean);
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

    /**
     * 查询下页数据
     *
     * @param taskId    任务id
     * @param tag       0:总排名默认 1:总排名点赞 2:点评默认 其他:点评点赞
     * @param pageIndex 从0 开始
     */
    public List<SimpleStuAnswersBean> queryNextPageStudentAnswerList(String taskId, int tag, int pageIndex) {
        HLog.d(TAG,"queryNextPageStudentAnswerList: tag=" + tag + " pageIndex=" + pageIndex);
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            List<SimpleStuAnswersBean> resultList = new ArrayList<>();
            List<Integer> rankList;
            if (tag == 0) {
                rankList = shortAnswerSheetBean1.getTotalDefaultRankList();
            } else if (tag == 1) {
                rankList = shortAnswerSheetBean1.getTotalLikeRankList();
            } else if (tag == 2) {
                rankList = shortAnswerSheetBean1.getRemarkDefaultRankList();
            } else {
                rankList = shortAnswerSheetBean1.getRemarkLikeRankList();
            }
            // A null rank list returns null rather than an empty page.
            if (rankList != null) {
                // With 12 per page, pageIndex 1 covers positions 12 to 23. With 30 ranks the
                // second branch takes subList(12, 24), with 20 the first takes subList(12, 20),
                // and with 10 neither runs and an empty list is returned.
                int startIndex = pageIndex * PAGE_ITEM_COUNT;
                int endIndex = (pageIndex + 1) * PAGE_ITEM_COUNT;

                LLog.d(TAG,"queryNextPageStudentAnswerList: startIndex=" + startIndex + " endIndex=" + endIndex);

                int total = rankList.size();
                List<Integer> rankList0 = null;
                // When total equals startIndex, the first branch yields an empty sublist, which
                // ends paging.
                if (total >= startIndex && total <= endIndex) {
                    LLog.d(TAG,"queryNextPageStudentAnswerList: 结束:size=" + total);
                    rankList0 = rankList.subList(startIndex, total);
                } else if (total > endIndex) {
                    LLog.d(TAG,"queryNextPageStudentAnswerList: 结束:endIndex=" + endIndex);
                    rankList0 = rankList.subList(startIndex, endIndex);
                }
                LLog.d(TAG,"queryNextPageStudentAnswerList: 增加的数量=" + (rankList0 == null ? 0 : rankList0.size()));
                if (rankList0 != null) {
                    // Rank entries are student ids resolved to their answer rows. Ids without a
                    // row are skipped, so a page can hold fewer than 12 answers, and each lookup
                    // resolves the sheet again.
                    for (Integer rank : rankList0) {
                        SimpleStuAnswersBean stuAnswersList = querySingleStudentAnswersList(taskId, rank);
                        if (stuAnswersList != null) {
                            resultList.add(stuAnswersList);
                        }
                    }
                }
                return resultList;
            }

        }
        return null;
    }

    /**
     * 查询排名列表
     */
    public ArrayList<Integer> queryStudentAnswerRankList(String taskId, int tag) {
        // Always returns a non-null copy, empty when the sheet or the chosen list is missing, so
        // callers can change it without touching the entity.
        ArrayList<Integer> defaultRankList = new ArrayList<>();
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            List<Integer> rankList;
            // Same tag mapping as queryNextPageStudentAnswerList: 0 total default, 1 total like, 2
            // remark default, anything else remark like.
            if (tag == 0) {
                rankList = shortAnswerSheetBean1.getTotalDefaultRankList();
            } else if (tag == 1) {
                rankList = shortAnswerSheetBean1.getTotalLikeRankList();
            } else if (tag == 2) {
                rankList = shortAnswerSheetBean1.getRemarkDefaultRankList();
            } else {
                rankList = shortAnswerSheetBean1.getRemarkLikeRankList();
            }
            if (rankList != null) {
                defaultRankList.addAll(rankList);
            }
        }
        return defaultRankList;
    }

    /**
     * 更新答案表
     */
    public void updateAnswerSheetBean(String taskId, int myStudentId, ShortAnswerSheetBean answerSheetBean) {
        // Refreshes task-level fields only. Unlike insertAnswersSheetBean, it leaves rank lists,
        // authority items, writing type and the stored row's student fields unchanged and saves no
        // student answers.
        ShortAnswerSheetBean shortAnswerSheetBean1 = queryAnswersSheetBean(taskId);
        if (shortAnswerSheetBean1 != null) {
            shortAnswerSheetBean1.setFinalScoreStart(answerSheetBean.getFinalScoreStart());
            shortAnswerSheetBean1.setModifyCount(answerSheetBean.getModifyCount());
            shortAnswerSheetBean1.setModifyStart(answerSheetBean.getModifyStart());
            shortAnswerSheetBean1.setStuSearch(answerSheetBean.getStuSearch());
            shortAnswerSheetBean1.setCostTime(answerSheetBean.getCostTime());
            shortAnswerSheetBean1.setCreateTime(answerSheetBean.getCreateTime());
            shortAnswerSheetBean1.setEndTime(answerSheetBean.getEndTime());
            shortAnswerSheetBean1.setNowTime(answerSheetBean.getNowTime());
            shortAnswerSheetBean1.setTime(answerSheetBean.getTime());
            shortAnswerSheetBean1.setTotalCount(answerSheetBean.getTotalCount());

            shortAnswerSheetBean1.setSetAnswer(answerSheetBean.getSetAnswer());

            mAnswerSheetBeanDao.update(shortAnswerSheetBean1);

            if (myStudentId == StudentClassRoomConfig.getInstance().getStudentId()) {//是我自己的答案时,同步临时答案缓存
                Long shortAnswerSheetId = shortAnswerSheetBean1.getId();

                SimpleTempAnswerBean tempAnswer = answerSheetBean.getTempAnswer();
                if (tempAnswer != null) {
                    insertMyOnlineTempAnswer(shortAnswerSheetId, tempAnswer);
                    insertMyLocalTempAnswer(taskId, shortAnswerSheetId, tempAnswer);
                }
            }

            // The teacher answer is refreshed for every caller, whether or not the answer is the
            // current student's; a null teacher answer is skipped inside.
            insertTeacherAnswer(shortAnswerSheetBean1.getTeaAnswerBeanId(), taskId, answerSheetBean.getTeacherAnswer2());
        }
    }

    /**
     * @param simpleDownloadTempFileBeans 下载成功的临时文件,用于更新 handWritingMap   keyboardData
     */
    public void updateDownloadTempStrokes(String taskId, ArrayList<SimpleDownloadTempFileBean> simpleDownloadTempFileBeans) {
        // Applies downloaded temp files to the local row only; nothing happens when the sheet or
        // the local row is missing.
        SimpleTempAnswerBean simpleTempAnswerBean = queryMyLocalTempAnswer(taskId);
        if (simpleTempAnswerBean != null) {
            Map<Integer, String> map = simpleTempAnswerBean.getHandWritingMap();
            if(map == null){
                // A missing map is replaced by an empty one, so the row ends with a map after this
                // call.
                map = new HashMap<>();
            }
            for (SimpleDownloadTempFileBean bean : simpleDownloadTempFileBeans) {
                int fileType = bean.getFileType();
                String localPath = bean.getLocalPath();
                // Files that do not exist on disk are ignored, so the previous entry for that
                // index stays in place.
                if (FileUtil.isFileExist(localPath)) {
                    // fileType 0 is a hand-writing page keyed by its index, replacing any older
                    // path for that index. Any other type is keyboard strokes, saved as JSON with
                    // the file path and its left, top, right and bottom bounds; when several
                    // arrive, the last one wins.
                    if (fileType == 0) {
                        HLog.d(TAG,"updateDownloadTempStrokes: 临时手写笔迹 index=" + bean.getIndex() + " localPath=" + localPath);
                        map.put(bean.getIndex(), localPath);
                    } else {
                        StudentTempKeyboardBean studentTempKeyboardBean = new StudentTempKeyboardBean(localPath, bean.getLeft(), bean.getTop(), bean.getRight(), bean.getBottom());
                        simpleTempAnswerBean.setKeyboardData(GsonUtil.toJsonStr(studentTempKeyboardBean));
                        HLog.d(TAG,"updateDownloadTempStrokes: 临时键盘笔迹 localPath=" + localPath);
                    }
                }
            }
            simpleTempAnswerBean.setHandWritingMap(map);
            mTempAnswerBeanDao.update(simpleTempAnswerBean);
            // Sent after saving even if no file was applied, carrying the task id and a
            // one-element list with the current student's id.
            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(taskId, Collections.singletonList(StudentClassRoomConfig.getInstance().getStudentId())));
        }
    }
}
