/*
 * Drives a screen that shows one student question with its answer replies, for either a teacher or
 * a student client, and handles reviewing, editing and paging through questions. initIntent must
 * run first, because it loads the ids and role that every request reads. A query goes through the
 * model, which calls back querySingleQuestionAnswerSuccess or querySingleQuestionAnswerFail. The
 * success callback refreshes the shared fields (status, judge count, index, reply list, current
 * and latest student reply ids), and every view-setting helper then reads those fields. Teacher
 * pass and refuse, and student save, each end with a chain of file writes and uploads followed by
 * a model request whose callbacks hide the progress dialog.
 */
package com.xh.wenda.record.common.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.business_module.db.SingleQuestionAnswerReplyBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.model.ProcessUrlHelper;
import com.xh.wenda.record.common.SingleQuestionAnswerDbHelper;
import com.xh.wenda.record.common.model.ISingleQuestionAnswerModel;
import com.xh.wenda.record.common.model.impl.SingleQuestionAnswerModel;
import com.xh.wenda.record.common.presenter.ISingleQuestionAnswerPresenter;
import com.xh.wenda.record.common.ui.ISingleQuestionAnswerView;
import com.xh.wenda.record.common.utils.AnswerSortComparator;
import com.xh.wenda.record.common.weiget.ChoiceAnswerPopupManager;
import com.xh.wenda.record.common.weiget.LastAndNextViewGroup;
import com.xh.wenda.record.stu.bean.StuGetSingleQuestionReqBean;
import com.xh.wenda.record.stu.bean.StuUpdateStudentQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaGetSingleQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaJudgeAnswerReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the click observer of LastAndNextViewGroup, so that group's previous/next clicks
 * arrive in onChangeStudentQuestionClick.
 */
public class SingleQuestionAnswerPresenter extends XhBasePresenter<ISingleQuestionAnswerView> implements
        ISingleQuestionAnswerPresenter, LastAndNextViewGroup.IClickObserver {

    private static final String TAG = SingleQuestionAnswerPresenter.class.getSimpleName();

    /**
     * Created in the constructor with this presenter, so the model's result callbacks always land
     * on the methods below.
     */
    private ISingleQuestionAnswerModel mModel;
    /**
     * Read once in initIntent from RoleJudgmentHelper; nearly every visibility and label rule
     * below branches on it.
     */
    private boolean mIsTeacher;
    private String mTaskId;
    private String mTargetDesktopId;
    /**
     * Defaults to 0 when the intent extra is missing, like the other int extras.
     */
    private int mClassModel;
    private int mClassType;
    /**
     * Starts from the intent, then is replaced by the value from each successful query.
     */
    private String mAskAnswerId;
    /**
     * Overwritten on each successful query; onMsgEvent compares it against incoming events and the
     * stroke file paths are built from it.
     */
    private String mPicId;
    private int mQuestionUserId;
    /**
     * Upper bound for paging; together with mCurrentIndex it gives a 1-based range, since
     * navigation rejects any index below 1 or above this value.
     */
    private int mTotalCount;

    /**
     * 1-based position of the shown question, taken from the server response and checked before
     * each page move.
     */
    private int mCurrentIndex;
    /**
     * Count shown in the teacher's header; it drops by one after each successful pass or refuse
     * and is clamped at zero.
     */
    private int mJudgeNum;
    /**
     * Reply currently on screen; set by getCurrentAnswerReplyBean and setSingleAnswer, then read
     * when judging and when deciding button visibility.
     */
    private String mCurrentReplyId;
    /**
     * Reply id of the first role-0 reply in the sorted list; the pass/refuse and hand-tool rules
     * compare it with mCurrentReplyId.
     */
    private String mRecentStudentAnswerReplyId;
    //解答总数
    private int mTotalAnswerSize;

    /**
     * True when the selected reply's round index is above 1; passed to the answer chooser popup.
     */
    private boolean mIsMoreThanOnce;
    /**
     * Created once, then cleared and refilled on every successful query, so the popup and
     * onMsgEvent always see the current question's replies in sorted order.
     */
    private List<SingleQuestionAnswerReplyBean> mSingleQuestionAnswerReplyBeanList;

    //当前用户ID
    private int mUserId;
    //最新的学生解答状态
    private int mRecentStudentAnswerStatus;
    /**
     * Base picture of the question; the student save path reuses it in the upload screenshot
     * parameters.
     */
    private String mBasePicUrl;

    public SingleQuestionAnswerPresenter() {
        mModel = new SingleQuestionAnswerModel(this);
    }

    @Override
    public void initIntent(Intent intent) {
        // The user id below is taken from the teacher or student classroom config depending on
        // this flag, so the flag has to be set first.
        mIsTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        mTaskId = intent.getStringExtra("taskId");
        mTargetDesktopId = intent.getStringExtra("targetDesktopId");
        mClassModel = intent.getIntExtra("classModel", 0);
        mClassType = intent.getIntExtra("classType", 0);
        mAskAnswerId = intent.getStringExtra("askAnswerId");
        mPicId = intent.getStringExtra("picId");
        mQuestionUserId = intent.getIntExtra("questionUserId", 0);
        mUserId = mIsTeacher ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getStudentId();
    }

    @Override
    public void querySingleQuestionAnswer(int questionDirection) {
        // Shown without cancel; querySingleQuestionAnswerSuccess and querySingleQuestionAnswerFail
        // both hide it again.
        CommonDialogHelper.getInstance().showProgress(false);
        // questionDirection is passed straight to the server: 1 and -1 come from paging, and 0 is
        // the value the pass flow treats as staying put.
        if (mIsTeacher) {
            TeaGetSingleQuestionReqBean reqBean = new TeaGetSingleQuestionReqBean(
                    mUserId,
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    mTargetDesktopId,
                    mTaskId,
                    mQuestionUserId,
                    mAskAnswerId,
                    mPicId,
                    questionDirection,
                    mClassModel,
                    mTargetDesktopId,
                    mClassType);
            mModel.querySingleQuestionAnswer(reqBean);
        } else {
            // The student request takes its classroom and desktop from StudentClassRoomConfig
            // rather than from the intent.
            StuGetSingleQuestionReqBean reqBean = new StuGetSingleQuestionReqBean(
                    StudentClassRoomConfig.getInstance().getClassRoomId(),
                    StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                    mTaskId,
                    mAskAnswerId,
                    mPicId,
                    questionDirection,
                    mUserId,
                    mClassType);
            mModel.querySingleQuestionAnswer(reqBean);
        }
    }

    @Override
    public void querySingleQuestionAnswerSuccess(SingleQuestionAnswerDetailBean bean) {
        CommonDialogHelper.getInstance().hideProgress();
        // Copies the server's view of the question into fields first, because the helpers called
        // below read these fields rather than the bean.
        mBasePicUrl = bean.getBasePicUrl();
        mRecentStudentAnswerStatus = bean.getStatus();
        mJudgeNum = bean.getJudgeNum();
        mQuestionUserId = bean.getStuId();
        mPicId = bean.getPicId();
        mCurrentIndex = bean.getCurrentIndex();
        mTotalCount = bean.getTotalCount();
        mAskAnswerId = bean.getAskAnswerId();
        // Only the teacher follows the desktop id returned by the server; the student keeps its
        // own desktop from config.
        if (mIsTeacher) {
            mTargetDesktopId = bean.getDesktopId();
        }

        // The list is reused rather than replaced, so an open reference sees the new contents.
        if (mSingleQuestionAnswerReplyBeanList == null) {
            mSingleQuestionAnswerReplyBeanList = new ArrayList<SingleQuestionAnswerReplyBean>();
        } else {
            mSingleQuestionAnswerReplyBeanList.clear();
        }

        List<SingleQuestionAnswerReplyBean> answerReplyBeanList = bean.getReplies();
        // Reset to 0 so a response without replies leaves the header showing the empty-reply
        // state.
        mTotalAnswerSize = 0;
        if (answerReplyBeanList != null) {
            mSingleQuestionAnswerReplyBeanList.addAll(answerReplyBeanList);
            mTotalAnswerSize = mSingleQuestionAnswerReplyBeanList.size();
            // Sorting happens before the scan below, so "latest student reply" means the first
            // role-0 reply in AnswerSortComparator order.
            Collections.sort(mSingleQuestionAnswerReplyBeanList, new AnswerSortComparator());

            for (int index = 0; index < mTotalAnswerSize; index++) {
                SingleQuestionAnswerReplyBean singleAnswer = mSingleQuestionAnswerReplyBeanList.get(index);
                if (singleAnswer.getRole() == 0) {
                    mRecentStudentAnswerReplyId = singleAnswer.getReplyId();
                    break;
                }
            }
        }

        // Header, paging bar, question and save button depend only on the fields set above; the
        // reply-specific views follow after getCurrentAnswerReplyBean.
        setHeadLeftInTextView(mJudgeNum);
        setLastAndNextGroupView(bean);
        setStudentQuestion(mBasePicUrl, bean.getLocalHandwritingPath());
        setSaveButtonVisibility();

        // Picks the first sorted reply and sets mCurrentReplyId as a side effect; the pass/refuse
        // and hand-tool rules called next read that id, so this call must come before them.
        SingleQuestionAnswerReplyBean answerReplyBean = getCurrentAnswerReplyBean(0);
        setHeadCenterInfo(answerReplyBean);
        setSingleAnswer(answerReplyBean);
        setPassAndRefuseButtonVisibility();
        setHandToolViewVisibility();

        // Tag slots are filled only when a reply exists: slot 2 gets the question's ask tag, and
        // slots 1 and 0 get the reply's answer and thanks tags.
        if (answerReplyBean != null && mView != null) {
            mView.setQuestionAnswerTag(2, bean.getAskTag());
            mView.setQuestionAnswerTag(1, answerReplyBean.getAnswerTag());
            mView.setQuestionAnswerTag(0, answerReplyBean.getThanksTag());
        }
    }

    /**
     * Returns the reply at answerPosition and records it as current, updating mCurrentReplyId and
     * mIsMoreThanOnce. An empty or missing list returns null quietly. A position at or past the
     * size shows a toast and returns null, for example position 3 with 3 replies.
     */
    private SingleQuestionAnswerReplyBean getCurrentAnswerReplyBean(int answerPosition) {
        if (mSingleQuestionAnswerReplyBeanList != null && mSingleQuestionAnswerReplyBeanList.size() > 0) {
            int size = mSingleQuestionAnswerReplyBeanList.size();

            if (answerPosition < size) {
                SingleQuestionAnswerReplyBean answerReplyBean = mSingleQuestionAnswerReplyBeanList.get(answerPosition);
                mCurrentReplyId = answerReplyBean.getReplyId();
                HLog.d(TAG, "setSingleStudentAnswer: mCurrentReplyId=" + mCurrentReplyId);

                // For example, a reply with round index 2 sets the flag to true, while round index
                // 1 sets it to false.
                mIsMoreThanOnce = answerReplyBean.getRoundIndex() > 1;
                return answerReplyBean;
            } else {
                ToastUtils.showShort("超出我能查询的范围啦！");
                HLog.d(TAG, "setSingleStudentAnswer: 超过索引了。。。answerPosition=" + answerPosition + " size=" + size);
            }
        }

        return null;
    }

    /**
     * Decides which answer handwriting to show and whether the teacher sees the reviewing state. A
     * null reply clears the answer area with an empty path.
     */
    private void setSingleAnswer(SingleQuestionAnswerReplyBean answerReplyBean) {
        boolean isShowHandwriting = false;
        boolean isReplyStatus = false;

        if (answerReplyBean != null) {
            isShowHandwriting = true;
            boolean isRecentAnswer = TextUtils.equals(answerReplyBean.getReplyId(), mRecentStudentAnswerReplyId);

            // Only the latest student reply can be in the reviewing case; any other reply always
            // shows its handwriting with the flag false.
            if (isRecentAnswer) {
                mCurrentReplyId = answerReplyBean.getReplyId();
                HLog.d(TAG, "setSingleStudentAnswer: mCurrentReplyId=" + mCurrentReplyId);

                // At status 3 the teacher gets the reviewing flag. A student sees that reply's
                // strokes only when they are the author; otherwise an empty path is passed.
                if (mRecentStudentAnswerStatus == 3) {
                    if (mIsTeacher) {
                        isReplyStatus = true;
                    } else {
                        isShowHandwriting = answerReplyBean.getUserId() == mUserId;
                    }
                }
            }
        }

        if (mView != null) {
            // When isShowHandwriting is true, answerReplyBean is non-null here, because the flag
            // is only set inside the null check.
            String localHandwrite = isShowHandwriting ? answerReplyBean.getLocalHandwritingPath() : "";
            mView.setSingleAnswer(localHandwrite, isReplyStatus);
        }
    }

    private void setStudentQuestion(String basePicUrl, String localHandwritingPath) {
        // The question strokes are editable only on the student side and only while status is 0,
        // the same condition that shows the save button and hand tool.
        boolean isStudentRevisable = !mIsTeacher && (mRecentStudentAnswerStatus == 0);
        if (mView != null) {
            mView.setStudentQuestion(basePicUrl, localHandwritingPath, isStudentRevisable);
        }
    }

    /**
     * The teacher always sees the pending-review count. The student sees a fixed label only at
     * status 0; otherwise the text is hidden and the message stays empty.
     */
    private void setHeadLeftInTextView(int judgeNum) {
        boolean isVisible;
        String msg = "";

        if (mIsTeacher) {
            isVisible = true;
            msg = Utils.getString(R.string.number_of_un_check_pending, judgeNum);
        } else {
            if (mRecentStudentAnswerStatus == 0) {
                isVisible = true;
                msg = Utils.getString(R.string.un_send);
            } else {
                isVisible = false;
            }
        }
        if (mView != null) {
            mView.setHeadLeftTextView(isVisible, msg);
        }
    }

    /**
     * Used when the user picks another reply in the popup. It labels from the chosen reply itself,
     * unlike setHeadCenterInfo, which scans the whole list.
     */
    private void updateHeadCenterInfo(SingleQuestionAnswerReplyBean replyBean) {
        String answerMessage = "";
        int role = replyBean.getRole();
        int userId = replyBean.getUserId();
        if (mIsTeacher) {
            //老师
            if (role == 0) {
                answerMessage = Utils.getString(R.string.name_answer, replyBean.getUserName());
            } else {
                answerMessage = Utils.getString(R.string.teacher_de_answer);
            }
        } else {
            //学生
            if (role == 1) {
                //老师的
                answerMessage = Utils.getString(R.string.teacher_de_answer);
            } else {
                // A student's own reply gets a different label while status is 3; a classmate's
                // reply is labelled with that classmate's name.
                if (userId == mUserId) {
                    //学生自己的
                    if (mRecentStudentAnswerStatus == 3) {
                        answerMessage = Utils.getString(R.string.my_answer_un_check);
                    } else {
                        answerMessage = Utils.getString(R.string.my_answer);
                    }
                } else {
                    //其他同学的
                    answerMessage = Utils.getString(R.string.name_answer, replyBean.getUserName());
                }
            }
        }
        if (mView != null) {
            mView.setHeadCenterInfo(answerMessage);
        }
    }

    /**
     * Sets the header's center text and the arrow that opens the reply chooser. With no replies,
     * status 0 hides the text and any other status shows a no-answer label. If replies exist but
     * replyBean is null, it returns without touching the view.
     */
    private void setHeadCenterInfo(SingleQuestionAnswerReplyBean replyBean) {
        boolean isTextVisible = true;
        boolean isRightIconVisible;
        String answerMessage = "";
        if (mTotalAnswerSize == 0) {
            //未回复
            if (mRecentStudentAnswerStatus == 0) {
                isTextVisible = false;
                isRightIconVisible = false;
            } else {
                isTextVisible = true;
                answerMessage = Utils.getString(R.string.un_answer);
                isRightIconVisible = false;
            }
        } else {
            if (replyBean == null) return;
            int role = replyBean.getRole();

            if (mIsTeacher) {
                //老师
                isRightIconVisible = mTotalAnswerSize > 1;
                if (role == 0) {
                    answerMessage = Utils.getString(R.string.name_answer, replyBean.getUserName());
                } else {
                    answerMessage = Utils.getString(R.string.teacher_de_answer);
                }
            } else {
                //学生
                isRightIconVisible = !((mTotalAnswerSize == 1) || (mTotalAnswerSize == 2 && mRecentStudentAnswerStatus == 3));
                // Scans the sorted list from the top and stops at the first reply that yields a
                // label: a teacher reply, the student's own reply, or a classmate's reply when not
                // under review. For example, [classmate, teacher] at status 3 with 2 replies skips
                // the classmate and labels the teacher answer.
                for (int index = 0; index < mTotalAnswerSize; index++) {
                    SingleQuestionAnswerReplyBean answerReplyBean = mSingleQuestionAnswerReplyBeanList.get(index);
                    int clientRole = answerReplyBean.getRole();
                    int mLastUserId = answerReplyBean.getUserId();
                    if (clientRole == 1) {
                        //老师的解答
                        answerMessage = Utils.getString(R.string.teacher_de_answer);
                        break;
                    } else {
                        //学生
                        if (mLastUserId == mUserId) {
                            //我的解答
                            if (mRecentStudentAnswerStatus == 3) {
                                answerMessage = Utils.getString(R.string.my_answer_un_check);
                            } else {
                                answerMessage = Utils.getString(R.string.my_answer);
                            }
                            break;
                        } else {
                            //其他同学的解答
                            if (mRecentStudentAnswerStatus != 3) {
                                answerMessage = Utils.getString(R.string.name_answer, answerReplyBean.getUserName());
                                break;
                            } else {
                                //同学的提问，并且审核中
                                if (mTotalAnswerSize == 1) {
                                    answerMessage = Utils.getString(R.string.student_answer_un_check);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (mView != null) {
            // isTextVisible is passed for both the text and the last visibility argument, so they
            // always match.
            mView.setHeadCenterInfo(isTextVisible, answerMessage, isRightIconVisible, isTextVisible);
        }
    }

    /**
     * Pass and refuse are shown only to the teacher, only at status 3, and only while the latest
     * student reply is the one on screen. This is why a reply selection re-runs this check.
     */
    private void setPassAndRefuseButtonVisibility() {
        boolean isPassAndRefuseVisible = false;
        if (mIsTeacher) {
            if (mRecentStudentAnswerStatus == 3) {
                isPassAndRefuseVisible = TextUtils.equals(mRecentStudentAnswerReplyId, mCurrentReplyId);
            }
        }
        if (mView != null) {
            mView.setPassAndRefuseButtonVisibility(isPassAndRefuseVisible);
        }
    }

    private void setSaveButtonVisibility() {
        boolean isSaveButtonVisible = (mRecentStudentAnswerStatus == 0) && !mIsTeacher;
        if (mView != null) {
            mView.setSaveButtonVisibility(isSaveButtonVisible);
        }
    }

    /**
     * The teacher's hand tool follows the same condition as the pass/refuse buttons. The student's
     * hand tool follows status 0 alone.
     */
    private void setHandToolViewVisibility() {
        boolean isHandToolViewVisibility = false;
        if (mIsTeacher) {
            isHandToolViewVisibility = TextUtils.equals(mCurrentReplyId, mRecentStudentAnswerReplyId) && (mRecentStudentAnswerStatus == 3);
        } else {
            isHandToolViewVisibility = (mRecentStudentAnswerStatus == 0);
        }
        if (mView != null) {
            mView.setHandToolViewVisibility(mIsTeacher, isHandToolViewVisibility);
        }
    }

    /**
     * Builds the name shown beside the paging controls. The teacher always sees the student's
     * name. A student's own question shows a "my question" label at status 0, and otherwise one of
     * two labels depending on whether an anonymous name is set. Another student's question shows
     * the anonymous name, or the real name when that is empty.
     */
    private void setLastAndNextGroupView(SingleQuestionAnswerDetailBean detailBean) {
        String showName = "";
        if (mIsTeacher) {
            showName = detailBean.getStuName();
        } else {
            showName = detailBean.getAnonymousName();
            if (detailBean.getStuId() == mUserId) {
                if (mRecentStudentAnswerStatus == 0) {
                    showName = Utils.getString(R.string.my_question);
                } else {
                    if (TextUtils.isEmpty(showName)) {
                        showName = Utils.getString(R.string.my);
                    } else {
                        showName = Utils.getString(R.string.my_anonymous);
                    }
                }
            } else {
                if (TextUtils.isEmpty(showName)) {
                    showName = detailBean.getStuName();
                }
            }
        }
        if (mView != null) {
            mView.setLastAndNextGroupView(detailBean.getCurrentIndex(), detailBean.getTotalCount(), showName);
        }
    }

    @Override
    public void querySingleQuestionAnswerFail(int code, String message) {
        // Only the progress dialog and a toast change; all fields keep the values from the
        // previous successful query.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("获取失败 code=" + code + " msg=" + message);
    }

    @Override
    public void onMsgEvent(String flag, Object data) {
        String downQuestionAnswerStrokeFile = "action_down_question_answer_stroke_file_success";
        // Reacts only to the stroke-download event, and only when the downloaded picture is the
        // one on screen; other pictures' events are ignored.
        if (TextUtils.equals(downQuestionAnswerStrokeFile, flag)) {
            String picId = (String) data;
            if (TextUtils.equals(mPicId, picId)) {
                // Reads the database off the main thread, then updates the view in onResult. The
                // two fields below carry the paths from call to onResult.
                new AbstractRxAsyncTask<String>() {

                    private String mLocalQuestionHandwritingPath;
                    private String mLocalAnswerHandwritingPath;

                    @Override
                    protected String call() {
                        SingleQuestionAnswerDetailBean detailBean = SingleQuestionAnswerDbHelper.getInstance().querySingleQuestionAnswerDetail(picId);
                        if (detailBean != null) {
                            mLocalQuestionHandwritingPath = detailBean.getLocalHandwritingPath();
                            List<SingleQuestionAnswerReplyBean> replyBeanList = detailBean.getReplies();
                            if (replyBeanList != null) {
                                for (SingleQuestionAnswerReplyBean answerReplyBean : replyBeanList) {
                                    String replyId = answerReplyBean.getReplyId();
                                    String localAnswerHandwritingPath = answerReplyBean.getLocalHandwritingPath();
                                    HLog.d(TAG, "call: mCurrentReplyId=" + mCurrentReplyId);
                                    // Remembers the answer path of the reply now on screen, which
                                    // is compared by id against mCurrentReplyId.
                                    if (TextUtils.equals(replyId, mCurrentReplyId)) {
                                        mLocalAnswerHandwritingPath = localAnswerHandwritingPath;
                                    }

                                    // Copies each downloaded path into the matching in-memory
                                    // reply by id, so a later reply switch shows the new strokes
                                    // without another query.
                                    if (mSingleQuestionAnswerReplyBeanList != null) {
                                        for (SingleQuestionAnswerReplyBean singleQuestionAnswerReplyBean : mSingleQuestionAnswerReplyBeanList) {
                                            if (TextUtils.equals(singleQuestionAnswerReplyBean.getReplyId(), replyId)) {
                                                singleQuestionAnswerReplyBean.setLocalHandwritingPath(localAnswerHandwritingPath);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return "";
                    }

                    @Override
                    protected void onResult(String s) {
                        if (mIsTeacher) {
                            if (mView != null) {
                                mView.updateNewQuestionAnswerAnswerStroke(mLocalQuestionHandwritingPath, mLocalAnswerHandwritingPath);
                            }
                        } else {
                            // For the student, the answer strokes are blanked when the shown reply
                            // is the latest student answer under review. The question strokes
                            // still update.
                            if (TextUtils.equals(mCurrentReplyId, mRecentStudentAnswerReplyId) && mRecentStudentAnswerStatus == 3) {
                                if (mView != null) {
                                    mView.updateNewQuestionAnswerAnswerStroke(mLocalQuestionHandwritingPath, "");
                                }
                            } else {
                                if (mView != null) {
                                    mView.updateNewQuestionAnswerAnswerStroke(mLocalQuestionHandwritingPath, mLocalAnswerHandwritingPath);
                                }
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    @Override
    public void showChoiceOtherAnswerDialog(View view) {
        // The view is cast to Context, so this requires a view implementation that is itself a
        // Context.
        ChoiceAnswerPopupManager choiceAnswerPopupManager = new ChoiceAnswerPopupManager((Context) mView);
        choiceAnswerPopupManager.initPopupWindow(view, mIsTeacher, mIsMoreThanOnce, mSingleQuestionAnswerReplyBeanList);
        choiceAnswerPopupManager.setItemSelectedListener(new ChoiceAnswerPopupManager.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position) {
                // Selecting a reply re-runs the same reply-dependent steps as a fresh load, but
                // uses updateHeadCenterInfo and leaves the question tag untouched.
                SingleQuestionAnswerReplyBean replyBean = getCurrentAnswerReplyBean(position);
                mCurrentReplyId = replyBean.getReplyId();
                updateHeadCenterInfo(replyBean);
                setSingleAnswer(replyBean);
                setPassAndRefuseButtonVisibility();
                setHandToolViewVisibility();

                if (mView != null) {
                    mView.setQuestionAnswerTag(1, replyBean.getAnswerTag());
                    mView.setQuestionAnswerTag(0, replyBean.getThanksTag());
                    mView.setChangeAnswerButtonSelected(false);
                }
            }

            @Override
            public void onDialogDismiss() {
                if (mView != null) {
                    mView.setChangeAnswerButtonSelected(false);
                }
            }
        });
    }


    /**
     * Student save of an unsent question. The stroke JSON is written to a local text file, a
     * thumbnail of strokeArea is generated, and then the file is uploaded and the model is asked
     * to update the question. The progress dialog stays up until a failure here or a model
     * callback.
     */
    @Override
    public void updateUnSendQuestion(FrameLayout strokeArea, String strokeJsonData) {
        CommonDialogHelper.getInstance().showProgress(false);

        // The file name is the per-user write path plus SystemClock.currentThreadTimeMillis() and
        // ".txt".
        String localAnswerFileUrl = FilePathUtil.getWriteQuestionAnswerPath(mTaskId, mPicId, mUserId) + SystemClock.currentThreadTimeMillis() + ".txt";
        boolean isSuccess = FileUtil.writeFile(localAnswerFileUrl, strokeJsonData, false);
        HLog.d(TAG, "passStudentAnswer: 写入成功没 writeFile=" + isSuccess + " localFilePath=" + localAnswerFileUrl);

        //生成缩略图
        SaveThumbAndUploadManager.getInstance().executeThumbnail(strokeArea, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(String thumbnailUrl) {
                HLog.d(TAG, "onExecuteSuccess: 缩略图生成成功 thumbnailUrl=" + thumbnailUrl);
                // Chains into the String-parameter uploadStrokesFile overload, passing the
                // thumbnail path as the stroke image.
                uploadStrokesFile(mPicId, localAnswerFileUrl, thumbnailUrl);
            }

            @Override
            public void onExecuteFail(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("缩略图上传失败，请稍后再试！");
                HLog.d(TAG, "onExecuteFail: errorCode=" + errorCode + " errorStr=" + errorMsg);
            }
        });
    }

    /**
     * Student-side upload of the stroke text file. On success it builds the update request from
     * the returned URL, the question base picture, the thumbnail path and the student's nickname.
     */
    private void uploadStrokesFile(String picId, String localAnswerFileUrl, String strokeImagePath) {
        UploadFileManager.INSTANCE.singleUpload(localAnswerFileUrl, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String answerUrl) {
                HLog.d(TAG, "uploadStrokesFile: 笔迹文件上传成功 onlineFileUrl=" + answerUrl);

                StuUpdateStudentQuestionReqBean.ScreenshotParam screenshotParam = new StuUpdateStudentQuestionReqBean.ScreenshotParam(
                        answerUrl,
                        mBasePicUrl,
                        strokeImagePath,
                        mUserId,
                        StudentClassRoomConfig.getInstance().getNickName());

                StuUpdateStudentQuestionReqBean updateStudentQuestionReqBean = new StuUpdateStudentQuestionReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                        mUserId,
                        mTaskId,
                        picId,
                        screenshotParam);
                mModel.updateUnSendQuestion(updateStudentQuestionReqBean);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("上传笔迹文件失败，请稍后再试！");

                HLog.d(TAG, "onFailedCallBack: reqFlag=" + reqFlag + " errorCode=" + errorCode + " errorStr=" + errorStr);
            }
        }, false);
    }

    /**
     * Builds the teacher's judge request for the current reply. mCurrentReplyId identifies which
     * reply is judged, and the reply DTO carries the teacher's own image URL and stream path,
     * which may be empty.
     */
    private TeaJudgeAnswerReqBean initJudgeAnswerReqBean(String picId, String askAnswerId, String streamPath, String answerUrl) {
        TeaJudgeAnswerReqBean.ReplyDTOBean replyDTOBean = new TeaJudgeAnswerReqBean.ReplyDTOBean(mUserId, answerUrl, streamPath);
        TeaJudgeAnswerReqBean reqBean = new TeaJudgeAnswerReqBean(
                askAnswerId,
                ClassRoomConfig.getInstance().getClassRoomId(),
                mTargetDesktopId,
                picId,
                mUserId,
                mTaskId,
                mCurrentReplyId,
                replyDTOBean
        );
        return reqBean;
    }

    @Override
    public void updateUnSendQuestionSuccess() {
        // Only the dialog and a toast change here; no fields are refreshed after the save.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("操作成功！");
    }

    @Override
    public void updateUnSendQuestionFail(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("请求服务器失败，请稍后再试！");
        HLog.d(TAG, "refuseStudentAnswerFailed: code=" + code + " msg=" + msg);

    }

    @Override
    public void onChangeStudentQuestionClick(boolean isNext) {
        // Maps the click to the same direction value the server request uses: 1 for next, -1 for
        // previous.
        int questionDirection = isNext == true ? 1 : -1;

        int newIndex = mCurrentIndex + questionDirection;
        // Bounds are checked locally before any request. For example, mCurrentIndex 5 with
        // mTotalCount 5 and next gives 6, so a toast is shown and no query is sent.
        if (newIndex < 1 || newIndex > mTotalCount) {
            ToastUtils.showShort("超出我能查询的范围啦！");
            return;
        }
        querySingleQuestionAnswer(questionDirection);
    }

    @Override
    public void refuseStudentAnswer() {
        CommonDialogHelper.getInstance().showProgress(false);
        String answerAudioUrl = "";
        String streamPath = "";
        // Refuse sends no image or stroke data; both URL arguments are empty strings.
        mModel.refuseStudentAnswer(initJudgeAnswerReqBean(mPicId, mAskAnswerId, answerAudioUrl, streamPath));
    }

    @Override
    public void refuseStudentAnswerSuccess() {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("操作成功！");

        // Setting status 4 takes the screen out of the status-3 review rules. The question stays
        // on screen, with no navigation after a refuse.
        mRecentStudentAnswerStatus = 4;
        // The pre-decrement changes mJudgeNum first and the max keeps it from going below zero.
        // For example, 0 becomes -1 and is stored as 0, while 3 becomes 2.
        mJudgeNum = Math.max(--mJudgeNum, 0);
        setHeadLeftInTextView(mJudgeNum);

        if (mView != null) {
            mView.setPassSuccessUI();
        }
    }

    @Override
    public void refuseStudentAnswerFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("请求服务器失败，请稍后再试！");
        HLog.d(TAG, "refuseStudentAnswerFailed: code=" + code + " msg=" + msg);
    }

    /**
     * Teacher approval, with optional correction strokes. Empty stroke data judges at once with
     * empty URLs. Otherwise the strokes are rendered to an image and a stream file, then the image
     * and the stream are uploaded in that order before the judge request.
     */
    @Override
    public void passStudentAnswer(int questionDirection, Bitmap localBitmap, String strokeJsonData) {
        //先写入到本地文件的笔迹文件file
        CommonDialogHelper.getInstance().showProgress(false);

        // The local file is written under the download path for this task and picture, even when
        // strokeJsonData is empty.
        String localAnswerFileUrl = FilePathUtil.getDownloadQuestionAnswerPath(mTaskId, mPicId) + SystemClock.currentThreadTimeMillis() + ".txt";
        boolean isSuccess = FileUtil.writeFile(localAnswerFileUrl, strokeJsonData, false);
        HLog.d(TAG, "passStudentAnswer: 写入成功没 writeFile=" + isSuccess + " localFilePath=" + localAnswerFileUrl);
        if (TextUtils.isEmpty(strokeJsonData)) {
            //直接通过审核
            TeaJudgeAnswerReqBean judgeAnswerReqBean = initJudgeAnswerReqBean(mPicId, mAskAnswerId, "", "");
            mModel.passStudentAnswer(questionDirection, judgeAnswerReqBean);
        } else {
            //生成图片到本地
            ProcessUrlHelper.generateLocalPath(localBitmap, strokeJsonData, new ProcessUrlHelper.GenerateListerner() {
                @Override
                public void generateSuccess(String fileUrl, String streamPath) {
                    // fileUrl is the rendered image and streamPath the stroke stream; both are
                    // passed on so the image upload happens before the stream upload.
                    uploadThumbFile(questionDirection, fileUrl, streamPath);
                }

                @Override
                public void generateFail() {
                    HLog.d(TAG, "笔记合成失败!");
                    CommonDialogHelper.getInstance().hideProgress();
                }
            });
        }
    }

    /**
     * Uploads the rendered correction image. On success it passes the image URL to the
     * int-parameter uploadStrokesFile overload, which then uploads the stream file.
     */
    private void uploadThumbFile(int questionDirection, String fileUrl, String streamPath) {
        UploadFileManager.INSTANCE.singleUpload(fileUrl, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String answerImageUrl) {
                HLog.d(TAG, "passStudentAnswer: 缩略图 onlineFileUrl=" + answerImageUrl);
                uploadStrokesFile(questionDirection, answerImageUrl, streamPath);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                HLog.d(TAG, "上传缩略图失败!");
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "上传缩略图失败: reqFlag=" + reqFlag + " errorCode=" + errorCode + " errorStr=" + errorStr);
            }
        }, true);
    }

    /**
     * Final upload in the pass chain. The stream URL and the image URL go into the judge request
     * as streamPath and answerUrl. Any failure only hides the dialog and logs.
     */
    private void uploadStrokesFile(int questionDirection, String answerImageUrl, String streamPath) {
        UploadFileManager.INSTANCE.singleUpload(streamPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String answerStreamUrl) {
                HLog.d(TAG, "passStudentAnswer: 笔迹文件" + "=" + answerStreamUrl);
                //同意学生回答
                TeaJudgeAnswerReqBean reqBean = initJudgeAnswerReqBean(mPicId, mAskAnswerId, answerStreamUrl, answerImageUrl);
                mModel.passStudentAnswer(questionDirection, reqBean);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                HLog.d(TAG, "上传笔迹文件失败!");
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "上传笔迹文件失败: reqFlag=" + reqFlag + " errorCode=" + errorCode + " errorStr=" + errorStr);
            }
        }, false);
    }

    @Override
    public void passStudentAnswerSuccess(int questionDirection, Object data) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("操作成功！");
        // Same decrement-and-clamp as refuse, so repeated successes cannot push the count below
        // zero.
        mJudgeNum = Math.max(--mJudgeNum, 0);
        setHeadLeftInTextView(mJudgeNum);

        if (mView != null) {
            mView.setPassSuccessUI();
        }
        // Status 4 is set after setPassSuccessUI, and before any navigation query replaces it with
        // the next question's status.
        mRecentStudentAnswerStatus = 4;
        // Direction 0 means approve and stay. Otherwise the same 1..mTotalCount check as paging
        // applies. For example, mCurrentIndex 1 with direction -1 gives 0, so a toast is shown and
        // no query is sent.
        if (questionDirection == 0) {
            return;
        }
        int newIndex = mCurrentIndex + questionDirection;
        if (newIndex < 1 || newIndex > mTotalCount) {
            ToastUtils.showShort("超出我能查询的范围啦！");
            return;
        }
        querySingleQuestionAnswer(questionDirection);
    }

    @Override
    public void passStudentAnswerFailed(int code, String msg) {
        // No fields change on failure, so the teacher can retry pass or refuse on the same reply.
        ToastUtils.showShort("审核失败 code=" + code + " msg=" + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }
}
