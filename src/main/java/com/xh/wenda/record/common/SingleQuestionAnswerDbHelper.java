/*
 * Wraps the greenDAO tables for question details and their replies. Details are keyed by picture
 * id; replies are keyed by parent detail id plus reply id. insertSingleQuestionAnswerDetail
 * upserts a detail and its replies, collects each handwriting URL whose file is new, changed or
 * missing, and starts DownloadQuestionAnswerIntentService with that list. When the downloads
 * finish, the service calls updateStrokesFileAfterDownload. That method stores each downloaded URL
 * and local path on the matching row, so later upserts can skip the file, and then sends a
 * broadcast message. The queries clear the DAO session first, so they read rows from the database
 * rather than entities held in the session.
 */
package com.xh.wenda.record.common;

import android.text.TextUtils;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.business_module.db.SingleQuestionAnswerReplyBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.ContextMessage;
import com.xh.greendao.DaoSession;
import com.xh.greendao.SingleQuestionAnswerDetailBeanDao;
import com.xh.greendao.SingleQuestionAnswerReplyBeanDao;
import com.xh.wenda.record.common.bean.DownloadQuestionAnswerBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：一问一答表的操作封装类 <br/>
 */

public class SingleQuestionAnswerDbHelper {

    /**
     * Created on the first getInstance call and reused after that; the constructor fetches the
     * DAOs once from DaoManager's session.
     */
    private static SingleQuestionAnswerDbHelper instance;

    public static SingleQuestionAnswerDbHelper getInstance() {
        if (instance == null) {
            instance = new SingleQuestionAnswerDbHelper();
        }
        return instance;
    }

    private final DaoSession mDaoSession;
    private final SingleQuestionAnswerDetailBeanDao mAnswerDetailBeanDao;
    private final SingleQuestionAnswerReplyBeanDao mAnswerReplyBeanDao;

    private SingleQuestionAnswerDbHelper() {
        mDaoSession = DaoManager.getInstance().getDaoSession();
        mAnswerDetailBeanDao = mDaoSession.getSingleQuestionAnswerDetailBeanDao();
        mAnswerReplyBeanDao = mDaoSession.getSingleQuestionAnswerReplyBeanDao();
    }

    /**
     * A null bean returns at once, without touching the database or starting the service.
     */
    public void insertSingleQuestionAnswerDetail(String taskId, SingleQuestionAnswerDetailBean singleQuestionAnswerDetailBean) {
        if (singleQuestionAnswerDetailBean == null) {
            return;
        }
        final String picId = singleQuestionAnswerDetailBean.getPicId();
        // The picId lookup decides between insert and update; unique() expects at most one stored
        // detail per picture.
        SingleQuestionAnswerDetailBean answerDetailBean = querySingleQuestionAnswerDetail(picId);
        Long id;
        final ArrayList<DownloadQuestionAnswerBean> beanList = new ArrayList<>();
        final String baseHandwritingUrl = singleQuestionAnswerDetailBean.getBaseHandwritingUrl();
        if (answerDetailBean == null) {
            // greenDAO writes the new primary key onto the inserted bean, and getId then supplies
            // it as the parent id for the replies.
            mAnswerDetailBeanDao.insert(singleQuestionAnswerDetailBean);
            id = singleQuestionAnswerDetailBean.getId();
            if (!TextUtils.isEmpty(baseHandwritingUrl)) {
                beanList.add(new DownloadQuestionAnswerBean(true, "", baseHandwritingUrl));
            }
        } else {
            // The stored row is updated field by field from the incoming bean. Its local
            // handwriting URL and path stay as they were, so the check below can compare against
            // them.
            id = answerDetailBean.getId();
            answerDetailBean.setBaseHandwritingUrl(baseHandwritingUrl);
            answerDetailBean.setAskTag(singleQuestionAnswerDetailBean.getAskTag());
            answerDetailBean.setAskAnswerId(singleQuestionAnswerDetailBean.getAskAnswerId());
            answerDetailBean.setJudgeNum(singleQuestionAnswerDetailBean.getJudgeNum());
            answerDetailBean.setStatus(singleQuestionAnswerDetailBean.getStatus());
            answerDetailBean.setAnonymousName(singleQuestionAnswerDetailBean.getAnonymousName());
            answerDetailBean.setTotalCount(singleQuestionAnswerDetailBean.getTotalCount());
            answerDetailBean.setDesktopId(singleQuestionAnswerDetailBean.getDesktopId());
            answerDetailBean.setPicId(singleQuestionAnswerDetailBean.getPicId());
            answerDetailBean.setRoundIndex(singleQuestionAnswerDetailBean.getRoundIndex());
            answerDetailBean.setCurrentIndex(singleQuestionAnswerDetailBean.getCurrentIndex());
            answerDetailBean.setCurrentAnswerUserId(singleQuestionAnswerDetailBean.getCurrentAnswerUserId());
            mAnswerDetailBeanDao.update(answerDetailBean);
            // The base handwriting is queued again only if it has a URL and either that URL
            // differs from the one last downloaded (kept as localHandwritingUrl) or the saved file
            // no longer exists. For example, the same URL with the file still present queues
            // nothing.
            if (!TextUtils.isEmpty(baseHandwritingUrl) &&
                    (!TextUtils.equals(baseHandwritingUrl, answerDetailBean.getLocalHandwritingUrl()) ||
                    !FileUtil.isFileExist(answerDetailBean.getLocalHandwritingPath()))) {
                beanList.add(new DownloadQuestionAnswerBean(true, "", baseHandwritingUrl));
            }
        }
        // 2、开始保存简答题问答询问信息
        List<SingleQuestionAnswerReplyBean> replies2 = singleQuestionAnswerDetailBean.getReplies2();
        // A null or empty reply list deletes every stored reply of this detail. A non-empty list
        // only inserts or updates, so stored replies that are missing from it stay in the table.
        if (replies2 == null || replies2.size() == 0) {
            clearSingleQuestionAnswerReply(id);
        } else {
            for (int i = 0; i < replies2.size(); i++) {
                SingleQuestionAnswerReplyBean replyBean = replies2.get(i);
                insertSingleQuestionAnswerReply(beanList, replyBean, id);
            }
        }
        // This runs even when beanList is empty; in that case the service starts no download and
        // writes nothing back.
        DownloadQuestionAnswerIntentService.startDownload(taskId, picId, beanList);
    }

    private void clearSingleQuestionAnswerReply(Long answerDetailBeanId) {
        mDaoSession.clear();
        List<SingleQuestionAnswerReplyBean> singleQuestionAnswerReplyBeans = mAnswerReplyBeanDao.queryBuilder().where(SingleQuestionAnswerReplyBeanDao.Properties.AnswerDetailBeanId.eq(answerDetailBeanId)).list();
        if (singleQuestionAnswerReplyBeans != null) {
            for (SingleQuestionAnswerReplyBean replyBean : singleQuestionAnswerReplyBeans) {
                // 清空指定回复
                mAnswerReplyBeanDao.delete(replyBean);
            }
        }
    }

    /**
     * Follows the same upsert-and-queue rule as the detail. A new reply is linked to its parent
     * through answerDetailBeanId before the insert. Its handwriting is queued with false and the
     * reply id, so the write-back can find this reply row again.
     */
    private void insertSingleQuestionAnswerReply(List<DownloadQuestionAnswerBean> beanList, SingleQuestionAnswerReplyBean replyBean, Long answerDetailBeanId) {
        if (replyBean == null) {
            return;
        }
        String replyId = replyBean.getReplyId();
        String handWritingUrl = replyBean.getHandwritingUrl();
        SingleQuestionAnswerReplyBean answerReplyBean = querySingleQuestionAnswerReply(answerDetailBeanId, replyId);
        if (answerReplyBean == null) {
            replyBean.setAnswerDetailBeanId(answerDetailBeanId);
            mAnswerReplyBeanDao.insert(replyBean);
            if (!TextUtils.isEmpty(handWritingUrl)) {
                beanList.add(new DownloadQuestionAnswerBean(false, replyId, handWritingUrl));
            }
        } else {
            answerReplyBean.setHandwritingUrl(handWritingUrl);
            answerReplyBean.setAskTag(replyBean.getAskTag());
            answerReplyBean.setAnswerTag(replyBean.getAnswerTag());
            answerReplyBean.setThanksTag(replyBean.getThanksTag());
            answerReplyBean.setUserId(replyBean.getUserId());
            answerReplyBean.setUserName(replyBean.getUserName());
            answerReplyBean.setThumbnailUrl(replyBean.getThumbnailUrl());
            answerReplyBean.setRoundIndex(replyBean.getRoundIndex());
            answerReplyBean.setRole(replyBean.getRole());
            answerReplyBean.setAnonymousTag(replyBean.getAnonymousTag());
            mAnswerReplyBeanDao.update(answerReplyBean);
            // As for the detail, a reply's handwriting is downloaded again only when its URL
            // changed since the last download or the local file has gone.
            if (!TextUtils.isEmpty(handWritingUrl) &&
                    (!TextUtils.equals(handWritingUrl, answerReplyBean.getLocalHandwritingUrl()) ||
                    !FileUtil.isFileExist(answerReplyBean.getLocalHandwritingPath()))) {
                beanList.add(new DownloadQuestionAnswerBean(false, replyId, handWritingUrl));
            }
        }
    }

    public SingleQuestionAnswerDetailBean querySingleQuestionAnswerDetail(String picId) {
        mDaoSession.clear();
        return mAnswerDetailBeanDao.queryBuilder().where(SingleQuestionAnswerDetailBeanDao.Properties.PicId.eq(picId)).unique();
    }

    private SingleQuestionAnswerReplyBean querySingleQuestionAnswerReply(long answerDetailBeanId, String replyId) {
        mDaoSession.clear();
        return mAnswerReplyBeanDao.queryBuilder().where(SingleQuestionAnswerReplyBeanDao.Properties.AnswerDetailBeanId.eq(answerDetailBeanId))
                .where(SingleQuestionAnswerReplyBeanDao.Properties.ReplyId.eq(replyId)).unique();
    }

    /**
     * Finds the parent detail by picture id first and returns null when there is none, so the
     * caller then skips that reply.
     */
    private SingleQuestionAnswerReplyBean querySingleQuestionAnswerReply(String picId, String replyId) {
        mDaoSession.clear();
        SingleQuestionAnswerDetailBean answerDetailBean = querySingleQuestionAnswerDetail(picId);
        if (answerDetailBean != null) {
            return querySingleQuestionAnswerReply(answerDetailBean.getId(), replyId);
        }
        return null;
    }

    /**
     * Only beans whose localStrokesPath names an existing file are applied, and failed downloads
     * leave that path unset. Question beans update the detail row; other beans update the reply
     * found through picId and reply id.
     */
    public void updateStrokesFileAfterDownload(String picId, ArrayList<DownloadQuestionAnswerBean> downloadQuestionAnswerBeanList) {
        SingleQuestionAnswerDetailBean singleQuestionAnswerDetailBean = querySingleQuestionAnswerDetail(picId);
        // When no detail exists for picId nothing is written, but the message at the end is still
        // sent.
        if (singleQuestionAnswerDetailBean != null) {
            for (DownloadQuestionAnswerBean downloadQuestionAnswerBean : downloadQuestionAnswerBeanList) {
                final String localStrokesPath = downloadQuestionAnswerBean.getLocalStrokesPath();
                if (FileUtil.isFileExist(localStrokesPath)) {
                    if (downloadQuestionAnswerBean.isQuestion()) {
                        // Storing the online URL as localHandwritingUrl is what lets the next
                        // insertSingleQuestionAnswerDetail call treat this file as already
                        // downloaded.
                        singleQuestionAnswerDetailBean.setLocalHandwritingUrl(downloadQuestionAnswerBean.getOnlineStrokesUrl());
                        singleQuestionAnswerDetailBean.setLocalHandwritingPath(localStrokesPath);
                        mAnswerDetailBeanDao.update(singleQuestionAnswerDetailBean);
                    } else {
                        SingleQuestionAnswerReplyBean replyBean = querySingleQuestionAnswerReply(picId, downloadQuestionAnswerBean.getReplyId());
                        if (replyBean != null) {
                            replyBean.setLocalHandwritingUrl(downloadQuestionAnswerBean.getOnlineStrokesUrl());
                            replyBean.setLocalHandwritingPath(localStrokesPath);
                            mAnswerReplyBeanDao.update(replyBean);
                        }
                    }
                }
            }
        }
        // The message carries picId as its payload and is sent once for each completed batch,
        // whether or not any row changed.
        ContextMessage.sendMsg("action_down_question_answer_stroke_file_success", picId);
    }
}
