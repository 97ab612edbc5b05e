/*
 * Drives a teacher's screen for correcting one student's answers to a task. initIntent must run
 * first, because it sets the task, material, task type, handwriting flag, student id list and
 * current position that every later request uses. Answers are fetched from the server, written to
 * the local answer-sheet database, then read back from that database to fill the presenter's
 * fields and the view. Each toggle (like, invite, tag, collect) sends a request built from the
 * current flag and only on success flips the flag, writes it into the cached student record and
 * updates the view; like, invite and tag also broadcast a message. Sending a reply reads pending
 * strokes from the database, uploads them, then posts them.
 */
package com.xh.tea.simpletopic.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.manager.GetTaskInfoManager;
import com.xh.comm.manager.UploadReplyFileManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.stu.bean.request.ConfirmCollectStuAnswerReqBean;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.other.UpdateTagChannelBean;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.bean.req.InviteStuCorrectReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.CollectReqManager;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.tea.manager.SendReplyManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.tea.simpletopic.model.ISingleCorrectModel;
import com.xh.tea.simpletopic.presenter.ISingleCorrectPresenter;
import com.xh.tea.simpletopic.ui.ISingleCorrectView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods and callbacks check mView before touching it, so results that arrive while it is
 * null are dropped, though some callbacks write to the database before that check.
 */
public class SingleCorrectPresenter extends XhBasePresenter<ISingleCorrectView> implements ISingleCorrectPresenter {
    private static final String TAG = "SingleCorrectPresenter";
    private String mMaterialId;
    private String mTaskId;
    private String mHomeworkId;
    private String mStuName;
    private String mStuClassName;
    /**
     * Always the entry of mStuIds at mCurPosition once initIntent or getOtherStudentAnswer has set
     * it; every request and database lookup is keyed by it.
     */
    private int mStuId;
    private int mTaskType;
    /**
     * Index into mStuIds, moved only by getOtherStudentAnswer and used to show or hide the
     * previous/next buttons.
     */
    private int mCurPosition;
    /**
     * Adjusted locally by one after each successful like request rather than refetched, then
     * written back to the cached record.
     */
    private int mLikeCount;
    private ArrayList<Integer> mStuIds;
    /**
     * Filled by resetCurrStuAnswerInfo; confirmCollect does nothing while it is still null.
     */
    private List<SimpleAnswerInfoBean> answerInfoBeans;
    private ISingleCorrectModel mModel;
    /**
     * These flags mirror the cached student record: loaded in resetCurrStuAnswerInfo and flipped
     * only in success callbacks.
     */
    private boolean mIsLike;
    private boolean mIsTag;
    private boolean mIsCollected;
    private boolean mIsInvite;
    /**
     * Defaults to true when the intent lacks the extra; it picks the collect payload shape, the
     * collect record type and the sync type.
     */
    private boolean mIsHandWriting;

    @Override
    public void getSingleStuAnswer() {
        if (this.mView != null) {
            mView.showProgress();
            GetTaskInfoManager.getInstance().getSingleStuAnswerResult(mTaskId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                    ClassRoomConfig.getInstance().getUserId(), mStuId, new GetTaskInfoManager.GetSingleStuAnswerObserver() {
                        @Override
                        public void successCallBack(SimpleStuAnswersBean stuAnswersBean) {
                            //更新数据库
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(mTaskId, stuAnswersBean);
                            if (mView != null) {
                                mView.hideProgress();
                                //加载UI
                                resetCurrStuAnswerInfo();
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            ToastUtils.showShort("code=" + code + " msg=" + msg);
                            if (mView != null) {
                                mView.hideProgress();
                            }
                        }
                    });
        }
    }

    private void cancelCollect() {
        if (mView != null) {
            mView.showProgress();
            // Uses mHomeworkId, which is only set after resetCurrStuAnswerInfo has loaded a record
            // for this student.
            CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean = new CancelCollectStuAnswerReqBean("", mHomeworkId);
            CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {
                @Override
                public void successCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        // Keeps the field, the view and the cached record in step in one call.
                        updateCollectState(false);
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        mView.hideProgress();
                    }
                    ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                }
            });
        }
    }

    private void confirmCollect() {
        if (this.mView != null && answerInfoBeans != null) {
            mView.showProgress();
            // One entry per question, except handwriting questions with no answers, which are
            // skipped below.
            List<CollectStuAnswer> collectStuAnswers = new ArrayList<>();
            for (SimpleAnswerInfoBean simpleAnswerInfoBean : answerInfoBeans) {
                CollectStuAnswer collectStuAnswer;
                List<SimpleAnswerUrlBean> answerUrlBeans = simpleAnswerInfoBean.getAnswers();
                if (mIsHandWriting) {
                    // Only the last answer URL of each question is collected in handwriting mode.
                    // A question with an empty answer list is skipped.
                    if (answerUrlBeans.isEmpty()) {
                        continue;
                    }
                    SimpleAnswerUrlBean simpleAnswerUrlBean = answerUrlBeans.get(answerUrlBeans.size() - 1);
                    collectStuAnswer = new CollectStuAnswer(simpleAnswerUrlBean.getAnswer(),
                            simpleAnswerInfoBean.getIndex(),
                            simpleAnswerUrlBean.getAnswer(),
                            "",
                            mMaterialId,
                            simpleAnswerInfoBean.getWkJson());
                } else {
                    // Outside handwriting mode the whole question is serialized to JSON and passed
                    // in the second slot instead of an answer URL.
                    collectStuAnswer = new CollectStuAnswer(simpleAnswerInfoBean.getIndex(), GsonUtil.toJsonStr(simpleAnswerInfoBean),
                            "",
                            "",
                            mMaterialId,
                            "");
                }
                collectStuAnswers.add(collectStuAnswer);
            }
            //--根据作业类型确定是否收录接口的参数传哪个值
            int recordType = mTaskType == 7 ? mIsHandWriting ? 3 : 2 : 1;
            ConfirmCollectStuAnswerReqBean confirmCollectStuAnswerReqBean = new ConfirmCollectStuAnswerReqBean(
                    mTaskId,
                    mHomeworkId,
                    mStuId,
                    collectStuAnswers,
                    recordType,
                    "");
            XHLog.d(TAG, "confirmCollect: confirmCollectStuAnswerReqBean=" + confirmCollectStuAnswerReqBean.toString());
            CollectReqManager.getInstance().confirmCollect(confirmCollectStuAnswerReqBean, new CollectReqManager.ConfirmCollectResultObserver() {
                @Override
                public void successCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        updateCollectState(true);
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        mView.hideProgress();
                    }
                    ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                }
            });
        }

    }

    /**
     * Sets the flag and view, then stores 1 or 0 as isCollected in the cached record for this task
     * and student if one exists.
     */
    private void updateCollectState(boolean isCollected) {
        mIsCollected = isCollected;
        if (mView != null) {
            mView.setCollectSelected(mIsCollected);
        }
        SimpleStuAnswersBean stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, mStuId);
        if (stuAnswersBean != null) {
            stuAnswersBean.setIsCollected(mIsCollected ? 1 : 0);
            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(stuAnswersBean);
        }
    }

    @Override
    public void confirmOrCancelLike() {
        if (this.mView != null) {
            mView.showProgress();
            ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean =
                    new ConfirmOrCancelLikeReqBean(true, mIsLike ? 0 : 1, mStuId, mTaskId, ClassRoomConfig.getInstance().getUserId());
            SingleCorrectReqManager.getInstance().confirmOrCancelLike(confirmOrCancelLikeReqBean, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {

                @Override
                public void successCallBack(int isLiked) {
                    if (mView != null) {
                        mView.hideProgress();
                        //发送点赞消息，告诉学生端
                        CorrectChannelManager.getInstance().sendConfirmOrCancelLikeMsg(new ConfirmOrCancelLike(mTaskId, isLiked), mStuId);
                        mIsLike = isLiked == 1;
                        //更新点赞状态
                        if (isLiked == 1) {
                            mLikeCount++;
                        } else {
                            mLikeCount--;
                        }
                        mView.setLikeSelected(mIsLike, mLikeCount);

                        SimpleStuAnswersBean stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean
                                (mTaskId, mStuId);
                        if (stuAnswersBean != null) {
                            stuAnswersBean.setIsLike(isLiked);
                            stuAnswersBean.setLikeCount(mLikeCount);
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(stuAnswersBean);
                        }
                        // Broadcast so other screens showing this task and student can refresh.
                        ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        mView.hideProgress();
                    }
                    ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                }
            });
        }
    }

    /**
     * 邀请或取消邀请学生批改
     */
    @Override
    public void inviteOrCancelStudentCorrect() {
        if (mView != null) {
            mView.showProgress();
            InviteStuCorrectReqBean inviteStuCorrectReqBean = new InviteStuCorrectReqBean(mTaskId, mStuId);
            // Passes the opposite of mIsInvite, so an uninvited student is invited and an invited
            // one is cancelled.
            SingleCorrectReqManager.getInstance().inviteStudentCorrect(!mIsInvite, inviteStuCorrectReqBean, new SingleCorrectReqManager.InviteStudentCorrectResultObserver() {

                @Override
                public void successCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        // The flag flips only here; failure and repeat callbacks leave it
                        // unchanged.
                        mIsInvite = !mIsInvite;
                        mView.setInviteSelected(mIsInvite);
                        CorrectChannelManager.getInstance().sendInviteStuCorrectMsg(mTaskId, mIsInvite, mStuId);
                        SimpleStuAnswersBean stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean
                                (mTaskId, mStuId);
                        if (stuAnswersBean != null) {
                            stuAnswersBean.setIsCorrecting(mIsInvite ? 1 : 0);
                            // Stored as 1 or 0, matching how resetCurrStuAnswerInfo reads
                            // isCorrecting back as equal to 1.
                            TeacherAnswerSheetDaoHelper.getInstance().updateStuAnswersBean(stuAnswersBean);
                        }
                        ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        mView.hideProgress();
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                    }
                }

                @Override
                public void repeatCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        ToastUtils.showShort("该学生已在听令中，请勿重复邀请！");
                    }
                }
            });
        }
    }

    /**
     * 发送批改的笔迹信息
     */
    private void sendReplyStrokes(List<TeacherReplyReqBean.ReplyListBean> replyListBeanList) {
        if (mView != null) {
            mView.showProgress();
            TeacherReplyReqBean teacherReplyReqBean = new TeacherReplyReqBean(mTaskId, replyListBeanList);
            SendReplyManager.getInstance().sendReply(teacherReplyReqBean, new SendReplyManager.SendReplyResultObserver() {
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
                    // An empty result list only hides the progress indicator shown in
                    // sendReplyStrokes.
                    if (isCorrectBeans.size() > 0) {
                        // Only the first result is read, and its corrected status is stored
                        // together with the first reply in the list.
                        CorrectAnswerResBean.IsCorrectBean isCorrectBean = isCorrectBeans.get(0);
                        if (mView != null) {
                            mView.hideProgress();
                            // Stays disabled until resetCurrStuAnswerInfo recomputes it from
                            // equalLocalAndOnlineStrokes.
                            mView.setSendBtnEnable(false);
                            ToastUtils.showShort("批改成功！");
                            //更新缓存的笔迹的答案内容
                            TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), replyListBeanList.get(0));
                            ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, mStuId));
                        }
                    } else if (mView != null) {
                        mView.hideProgress();
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        mView.hideProgress();
                        ToastUtils.showShort("批改失败，稍后再试！code=" + code + " msg=" + msg);
                    }
                }
            });
        }
    }

    /**
     * Reads the cached record for the current task and student; with no record or no view nothing
     * changes.
     */
    private void resetCurrStuAnswerInfo() {
        SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, mStuId);
        if (mView != null && simpleStuAnswersBean != null) {
            answerInfoBeans = simpleStuAnswersBean.getAnswers();
            mHomeworkId = simpleStuAnswersBean.getHomeworkId();
            mIsInvite = simpleStuAnswersBean.getIsCorrecting() == 1;
            mIsLike = simpleStuAnswersBean.getIsLike() == 1;
            mLikeCount = simpleStuAnswersBean.getLikeCount();
            // Any tag value above zero counts as tagged, so the value 2 written by updateTag reads
            // as tagged and 0 as untagged.
            mIsTag = simpleStuAnswersBean.getIsTag() > 0 ? true : false;
            mIsCollected = simpleStuAnswersBean.getIsCollected() == 1;
            mStuName = simpleStuAnswersBean.getStuName();
            mStuClassName = simpleStuAnswersBean.getClassName();

            mView.setInviteSelected(mIsInvite);
            mView.setLikeSelected(mIsLike, mLikeCount);
            mView.setRemarkSelected(mIsTag);
            mView.setCollectSelected(mIsCollected);
            mView.setStudentInfo(mStuName, mStuClassName);
            //设置发送批改按钮是否可用
            mView.setSendBtnEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId));
            // Example with three students: position 0 gives (true, false), position 2 gives
            // (false, true), and a single student gives (true, true).
            mView.setLastAndNextBtnVisibility(mCurPosition == 0 ? true : false, mCurPosition == mStuIds.size() - 1 ? true : false);

            SimpleAnswerSheetBean answerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
            if (answerSheetBean != null) {
                // A final-score value of 1 on the answer sheet turns the final-score view on,
                // showing the student's local final score.
                mView.setFinalScoreView(answerSheetBean.getFinalScore() == 1 ? true : false, simpleStuAnswersBean.getLocalFinalScore());
            }
            ((ISingleCorrectView) mView).
                    setCurrStuAnswerInfo(mStuId, answerInfoBeans, mTaskType, mIsHandWriting);
        }
    }

    /**
     * A null intent leaves every field at its previous value.
     */
    @Override
    public void initIntent(Intent intent) {
        if (intent != null) {
            mMaterialId = intent.getStringExtra("materialId");
            mTaskId = intent.getStringExtra("taskId");
            mTaskType = intent.getIntExtra("taskType", 0);
            mIsHandWriting = intent.getBooleanExtra("simpleIsHandwriting", true);
            mStuIds = intent.getIntegerArrayListExtra("student_list_id_list");

            mCurPosition = intent.getIntExtra("single_correct_student_position", 0);
            // mStuId is set only when the list exists and the position is within it; otherwise it
            // keeps its previous value.
            if (mStuIds != null && mCurPosition < mStuIds.size()) {
                mStuId = mStuIds.get(mCurPosition);
            }
        }
    }

    @Override
    public void confirmOrCancelCollect() {
        // The current flag decides the direction, so a collected answer is cancelled and an
        // uncollected one is collected.
        if (mIsCollected) {
            cancelCollect();
        } else {
            confirmCollect();
        }
    }

    /**
     * 获取下/上 一名学生的答案
     *
     * @param isNext 是否是下一名
     */
    @Override
    public void getOtherStudentAnswer(boolean isNext) {
        // Example with three students: asking for next at position 1 moves to 2 and reloads, while
        // at position 2 it returns without change; previous at 0 also returns.
        if (isNext) {
            try {
                if (null == mStuIds || mCurPosition >= mStuIds.size() - 1) {
                    return;
                }
                mCurPosition++;
                mStuId = mStuIds.get(mCurPosition);
                // The position and student id move before the reload, so fields such as
                // mHomeworkId change only once the reload succeeds.
                getSingleStuAnswer();
            } catch (Exception e) {
                // Exceptions are printed and swallowed, leaving the position wherever it was moved
                // to.
                e.printStackTrace();
            }
        } else {
            try {
                if (mCurPosition <= 0) {
                    return;
                }
                mCurPosition--;
                mStuId = mStuIds.get(mCurPosition);
                getSingleStuAnswer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void jumpIntoSynActivity() {
        // Worked example: task type 7 with handwriting gives 9, type 7 without handwriting gives
        // 10, and any other type gives 8.
        int synType = mTaskType == 7 ? mIsHandWriting ? 9 : 10 : 8;
        // mView is cast to Context, so the attached view must itself be a Context.
        SynchronousManager.getInstance().startSynFromSingleCorrect((Context) mView, mStuIds, synType, mTaskId, "", mStuId, mStuName, mStuClassName);
    }

    @Override
    public void onMsgEvent(String msg, Object object) {
        // Each message casts its payload to the type that sender uses; any other message is
        // ignored.
        switch (msg) {
            case "action_socket_stu_correct_stu_answer":
                //当前学生的答案被其他学生批改后，重新获取当前学生的答案
                CorrectedAnswerChannelBean correctedAnswerChannelBean = (CorrectedAnswerChannelBean) object;
                // Reloads only when both the task id and the student id match the student on
                // screen.
                if (mTaskId.equals(correctedAnswerChannelBean.getTaskId()) && mStuId == correctedAnswerChannelBean.getStuId()) {
                    Log.d(TAG, "onMsgEvent: 另一个学生批改了当前这个学生的作业");
                    getSingleStuAnswer();
                }
                break;
            case "action_reply_file_all_download_success":
                Log.d("corrector", "onMsgEvent: 批改笔迹下载成功，更新页面");
                //批改笔迹文件下载成功
                DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) object;
                List<Integer> downloadSuccessStuIds = downloadReplyFileSuccessBean.getStuIds();
                // Only the answers are rebound to the view, so the toggle flags and buttons keep
                // their current state.
                if (mTaskId != null && mTaskId.equals(downloadReplyFileSuccessBean.getTaskId()) && downloadSuccessStuIds != null && downloadSuccessStuIds.contains(mStuId)) {
                    SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.
                            getInstance().queryStuAnswersBean(mTaskId, mStuId);
                    if (simpleStuAnswersBean != null) {
                        List<SimpleAnswerInfoBean> answers = simpleStuAnswersBean.getAnswers();
                        if (mView != null) {
                            ((ISingleCorrectView) mView).setCurrStuAnswerInfo(mStuId, answers, mTaskType, mIsHandWriting);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void updateLocalAnswerReply(int replyIndex, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> newDatas) {
        Log.d("corrector", "去保存: " + mStuId + "的临时批改笔迹");
        // Saves in-progress strokes for the current student locally; sendSingleStudentReply later
        // reads these back to send.
        TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mStuId, replyIndex, newDatas);
    }

    @Override
    public int getStuId() {
        return mStuId;
    }

    @Override
    public void updateTag() {
        if (this.mView != null) {
            mView.showProgress();
            // 0 removes the tag and 2 adds it; resetCurrStuAnswerInfo treats any value above zero
            // as tagged.
            final int newTag;
            if (mIsTag) {
                //取消星标
                newTag = 0;
            } else {
                //添加星标
                newTag = 2;
            }
            UpdateTagReqBean updateTagReqBean = new UpdateTagReqBean(newTag, 1, mStuId, mTaskId);
            SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean, new SingleCorrectReqManager.UpdateTagObserver() {
                @Override
                public void successCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        // Derived from the value sent rather than by toggling, so the flag matches
                        // what the server accepted.
                        mIsTag = newTag > 0 ? true : false;
                        //updata 星标状态
                        SimpleStuAnswersBean stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean
                                (mTaskId, mStuId);
                        if (stuAnswersBean != null) {
                            stuAnswersBean.setIsTag(newTag);
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(stuAnswersBean);
                        }
                        mView.setRemarkSelected(mIsTag);
                        // Carries the new tag value so listeners can update without reading the
                        // database.
                        ContextMessage.sendMsg("action_tea_update_tag", new UpdateTagChannelBean(mTaskId, mStuId, newTag));
                    }
                }

                @Override
                public void failedCallBack(int code, String msg, boolean isRepeatOperation) {
                    if (mView != null) {
                        mView.hideProgress();
                        ToastUtils.showShort("更新标记失败，稍后再试！code=" + code + " msg=" + msg);
                    }
                }
            });
        }
    }

    /**
     * 将当前选择的最终评语与数据库中当前学生的最终评语进行比较
     */
    @Override
    public boolean finalCommentIsChanged(int selectedFinalComment) {
        // The comparison against the stored final comment is done entirely by the database helper.
        return TeacherAnswerSheetDaoHelper.getInstance().compareToFinalComment(mTaskId, mStuId, selectedFinalComment);
    }

    /**
     * 发送当前学生的批改信息
     */
    @Override
    public void sendSingleStudentReply() {
        // Pending strokes come from the local database; a null or empty result only shows a toast
        // and sends nothing.
        List<TeacherReplyReqBean.ReplyListBean> replyListBeans = TeacherAnswerSheetDaoHelper.
                getInstance().querySingleStudentAnswerReplies(mTaskId, mStuId);
        if (replyListBeans == null || replyListBeans.size() == 0) {
            ToastUtils.showShort("没有待发送的笔迹！");
        } else {
            //上传笔迹成功后回调
            UploadReplyFileManager.getInstance().startFirstUpload(replyListBeans, uploadedReplies -> sendReplyStrokes(uploadedReplies));
        }
    }

}
