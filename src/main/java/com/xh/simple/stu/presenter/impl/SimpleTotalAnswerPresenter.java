/*
 * Runs the student's short-answer screen. getIntentData must run first, because every other step
 * keys on the task id. queryTaskDetail asks the model for data; queryTaskDetailSuccess then reads
 * the answer sheet and the student's own answer from the local database on a background task. From
 * these it works out mAnswerState, and on the main thread it sets button visibility and picks the
 * fragment. Submission runs from the self-comment dialog to a view screenshot, then
 * submitAnswerScreenShot, then the model; a success clears local drafts and the saved start time
 * and notifies the teacher over the socket. onMsgEvent updates the same state fields from socket
 * and broadcast actions, and most branches act only on the current task id.
 */
package com.xh.simple.stu.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.iwgang.countdownview.CountdownView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.other.ui.impl.TakeCameraActivity;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.model.ISimpleTotalAnswerModel;
import com.xh.simple.stu.model.impl.SimpleTotalAnswerModel;
import com.xh.simple.stu.presenter.ISimpleTotalAnswerPresenter;
import com.xh.simple.stu.ui.ISimpleTotalAnswerView;
import com.xh.simple.stu.ui.impl.SimpleHandwritingFragment;
import com.xh.simple.stu.ui.impl.SimpleImageFragment;
import com.xh.simple.stu.ui.impl.SimpleKeyboardFragment;
import com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity;
import com.xh.simple.stu.ui.impl.SimpleTotalAnswersFragment;
import com.xh.simple.stu.ui.impl.StudentCorrectActivity;
import com.xh.simple.stu.weiget.SelfAppraiseDialog;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.comm.material.weiget.MaterialImageViewGroup;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives crop results from the material image group, the countdown end from the timer view
 * and button clicks from the self-appraise dialog. All view calls assume mView is a BaseActivity
 * (an Activity), because it is cast for progress and navigation.
 */
public class SimpleTotalAnswerPresenter extends XhBasePresenter<ISimpleTotalAnswerView> implements ISimpleTotalAnswerPresenter, MaterialImageViewGroup.OnCropImageListener, CountdownView.OnCountdownEndListener, SelfAppraiseDialog.ClickObserver {

    private static final String TAG = "SimpleTotalPresenter";

    /**
     * Loaded from the database in queryTaskDetailSuccess and again on a head-data update;
     * setTeaAnswerVisibility does nothing while it is null.
     */
    private ShortAnswerSheetBean mAnswerSheetBean;

    /**
     * Types 7 and 12 are the only ones that get an answering state and a start time; only type 7
     * chooses between handwriting and keyboard. Defaults to 7 when the intent has no extra.
     */
    private int mTaskType;
    private String mTaskId;
    /**
     * Type read from the stored material entity: 4 makes opening the material download audio
     * first, and 2 or 3 flags the handwriting tools as voice.
     */
    private int mMaterialType;
    private boolean mIsHandWriting;
    /**
     * Values set here are 0, 1, 2, 4 and 5: 1 is answering, 0 and 1 both show a single answer, 2
     * comes after a submit, 4 is modifying and 5 is modified.
     */
    private int mAnswerState;
    private boolean mIsLike;
    /**
     * Moved by one on each like event; only the teacher like event clamps it at zero before
     * display.
     */
    private int mLikeCount;
    private boolean mIsMark;
    /**
     * Answer time limit in minutes; set only while the sheet has not been submitted.
     */
    private int mLimitTime;
    private boolean mForcedSubmitIsOpen;
    /**
     * Chosen in the self-appraise dialog and sent with the next submission; stays at its previous
     * value when feedback is skipped.
     */
    private int mSelfComment;
    private boolean mIsSortByLikeNum;
    private int mStuId;
    private boolean mIsInviting;
    /**
     * Shared-preferences key made of the task id followed by the student id; filled lazily by both
     * initStartTime and clearStartTime.
     */
    private String mRecordTimeKey;
    /**
     * Epoch milliseconds when answering started, restored from preferences so the countdown
     * survives leaving and re-entering the screen.
     */
    private long mStartTime;
    private boolean mTakePicturePermission;

    /**
     * Set when a teacher-correction message arrives; cleared after one second on the main thread,
     * or earlier when the handwriting download for this task completes.
     */
    private boolean isCorrectAnswerMsgComeFirst;
    /**
     * 上交中的答案类型(0手写 1键盘 2图片)和答案, 上交成功后按它们清除本地临时答案
     */
    private int mSubmitSimpleType;
    private List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> mSubmitAnswers;

    /**
     * The model gets this presenter so it can call the success and failure callbacks below.
     */
    private ISimpleTotalAnswerModel mModel = new SimpleTotalAnswerModel(this);

    @Override
    public void getIntentData(Intent data) {
        this.mTaskId = data.getStringExtra("taskId");
        this.mTaskType = data.getIntExtra("taskType", 7);
        // The watched student id (0 when absent) is the target of like requests and of the
        // single-answer query after a correction.
        this.mStuId = data.getIntExtra("to_be_watch_stu_id", 0);
    }

    @Override
    public void takePictures() {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("take_camera_from_simple_answer",true);
            // The extra marks the camera as opened from this screen; the request code sends the
            // result to the camera branch of onActivityResult.
            XHActivityUtil.startActivityForResult((Activity) mView, TakeCameraActivity.class, intent, PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera branch sets path. A capture returning picPath passes the existence check
        // below and starts the crop screen with a one-element list. That crop screen returns
        // "selected", and its first entry is added as a floating picture without starting another
        // crop.
        String path = null;
        switch (requestCode) {
            case PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA://拍照
                if (data != null) {
                    path = data.getStringExtra("picPath");
                }
                break;
            case PictureProcessActivityHelper.REQUEST_CODE_CROP://裁剪拍照上传过来的截图
                if (data != null) {
                    ArrayList<String> files = data.getStringArrayListExtra("selected");
                    // An empty or missing selection ends here, so no picture is added.
                    if (files == null || files.size() == 0) {
                        return;
                    }
                    if (mView != null) {
                        mView.addFloatingPicView(files.get(0));
                    }
                }
                break;
            default:
                break;
        }
        // A path whose file is missing is ignored, so the crop screen is never opened for nothing.
        if (path != null && new File(path).exists()) {
            if (mView != null) {
                HLog.d( TAG, "onActivityResult: 拍照的地址是" + path );
                ArrayList<String> strings = new ArrayList<>();
                strings.add(path);
                startActivityCropForResult(strings);
            }
        }

    }

    @Override
    public void onCropSuccess(String path) {
        if (mView != null) {
            mView.addFloatingPicView(path);
        }
    }

    @Override
    public void onCropFailed(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void onStartCrop() {

    }

    @Override
    public void postQuestionAnswerSuccessCallBack(CommonResBean data) {
        Log.d( TAG, "postQuestionAnswerSuccessCallBack: 上交成功" );
        // Clears drafts using the answer type and answers saved when this submission began, not
        // the current editor content.
        StudentAnswerSheetDaoHelper.getInstance().clearTempAnswer(mSubmitSimpleType, mTaskId, mSubmitAnswers);
        clearStartTime();
        sendSubmitSuccessMsgToTea();//发送上交作业的socket
        submitAnswerSuccess(data);
    }

    /**
     * Shared by a fresh success and a duplicate-submit reply; it moves the state to 2 so
     * isAnswering and the submit button turn off.
     */
    private void submitAnswerSuccess(CommonResBean data) {
        if (mView == null) {
            return;
        }
        mAnswerState = 2;
        ((BaseActivity)mView).hideProgress();
        KeyboardUtils.hideSoftInput((Activity) mView);
        mView.submitAnswerSuccess(data);
        ContextMessage.sendMsg("action_student_submit_success",mTaskId);

        // The response payload is read as a Double and truncated, so 3.0 becomes 3 when passed to
        // the dialog that offers other students' answers.
        if (data != null&&data.getData()!= null) {
            mView.showLookOtherStuAnswersDialog(((Double)data.getData()).intValue());
        }
        ContextMessage.sendMsg("simple_student_submit_answer_success","close");
    }

    @Override
    public void postQuestionAnswerFailedCallBack(int code, String msg) {
        // showErrorMsg has already hidden progress and, for code 431, shown the delete dialog. For
        // 431 the view therefore also gets submitAnswerFailed, while 438 gets only the delete
        // dialog.
        showErrorMsg(code, msg);
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
            if (code == 438) {//作业被删除了
                mView.showTaskDeleteDialog();
            } else {
                mView.submitAnswerFailed();
            }
        }
    }

    private void setVisibility() {
        // Called after task detail loads; the teacher answer is not forced here, so the sheet's
        // own flag decides it.
        setInviteVisibility();
        setTeaAnswerVisibility(false);
        setLikeBtnVisibility();
        setHandWritingToolsViewVisibility();
        setSubmitVisibility();
        setMarkBtnVisibility();
        setChangeSortBtnVisibility();
    }

    private void setChangeSortBtnVisibility() {
        if (mView != null) {
            // Sorting only makes sense in the all-answers view, so the button is hidden while a
            // single answer is shown (states 0 and 1).
            mView.setChangeSortBtnVisibility(!isSingleStuAnswer());
        }
    }

    /**
     * 是否显示老师答案
     */
    private void setTeaAnswerVisibility(boolean forceShow) {
        if (mAnswerSheetBean != null) {
            // The teacher answer appears only outside states 0 and 1, and then only when a
            // teacher-answer message forces it or the sheet says an answer is set.
            boolean isTeaVisible = !isSingleStuAnswer() && (forceShow || mAnswerSheetBean.getSetAnswer());
            if (mView != null) {
                mView.setTeaAnswerVisibility(isTeaVisible);
            }
        }
    }


    /**
     * 是否显示标记按钮
     */
    private void setMarkBtnVisibility() {
        // Reads the remark entries for this task from the database each time it is called.
        List<SimpleStuAnswersBean> markList = StudentAnswerSheetDaoHelper.getInstance().queryRemarkListData(mTaskId, false);
        boolean isMarkVisible = !isSingleStuAnswer() && markList != null && markList.size() > 0;
        // A stale mark mode is dropped when no remark entries remain, so getFragmentBundle never
        // asks for marking without data.
        mIsMark = mIsMark && isMarkVisible;
        if (mView != null) {
            mView.setMarkBtnVisibility(isMarkVisible);
        }
    }

    /**
     * 是否显示点赞按钮
     */
    private void setLikeBtnVisibility() {
        // Likes are only offered in the all-answers view.
        boolean isCanLike = !isSingleStuAnswer();
        if (mView != null) {
            mView.setLikeNum(isCanLike, mIsLike, mLikeCount);
        }
    }

    /**
     * 是否显示邀请改作业按钮
     */
    @Override
    public void setInviteVisibility() {
        if (mView != null) {
            mView.setInviteVisibility(mIsInviting);
        }
    }

    private void setHandWritingToolsViewVisibility() {
        //答题中&手写才显示画笔工具 材料区域支持两种，语音和直接显示的
        boolean isHandwriting = mAnswerState == 1 && mIsHandWriting;
        boolean isVoice = false;
        int mark;
        if(isHandwriting){
            if(mTaskType ==7){
                mark = 2;
                if(mMaterialType == 2
                        || mMaterialType == 3){
                    isVoice = true;
                }
            }else{
                mark = -1;
                isVoice = false;
            }

        }else{
            mark = 7;
            isVoice = false;
        }
        if(mView != null){
            mView.setHandWritingToolVisibility(isHandwriting, mark,isVoice);
            mView.setWriteTypeVisibility( isHandwriting && mTaskType == 7 );
        }

    }

    /**
     * 封装的简易方法，只有本人收到的告诉你自己去弹提交dialog，其他学生收到就不管了。
     *
     * @param data
     */
    @Override
    public boolean isInterceptSubmitDialog(ChannelForceHandInBean data) {
        // Returning false lets the caller handle a force-submit message that belongs to another
        // task.
        if (mTaskId.equals(data.getTaskId())) {//如果是当前作业的消息才有用
            HLog.d( TAG, "isInterceptSubmitDialog: mAnswerState=" + mAnswerState );
            // While answering, the self-comment dialog opens as forced and not time-up; while
            // modifying, the view is sent to the student's own answer instead. For other states
            // the message is consumed with no action.
            if (mAnswerState == 1) {//还在答题中的状态
                whetherShowShelfDialog(true, false);
            } else if (mAnswerState == 4 && mView != null) {//在修改中的状态
                mView.showJumpMyAnswer(mTaskId);
            }
            return true;
        }
        return false;
    }


    //设置碎片
    private void setSimpleFragment() {
        if (mView == null) {
            return;
        }

        // States 0 and 1 show one answer: type 7 uses the handwriting or keyboard editor and other
        // types use the image fragment. All other states show the all-answers list.
        BaseSimpleFragment fragment = null;

        //单人答题选择keyboardFragment还是ImageFragment或是后手写之后有替换的HandFragment
        if (isSingleStuAnswer()) {//单人答题
            if (mTaskType == 7) {
                fragment = mIsHandWriting ? new SimpleHandwritingFragment() : new SimpleKeyboardFragment();
            } else {
                fragment = new SimpleImageFragment();
            }
        } else {//总的答案集合页面
            fragment = new SimpleTotalAnswersFragment();
        }

        // Every non-handwriting choice, including the image and all-answers fragments, is passed
        // as append mode.
        boolean isAppendMode = !mIsHandWriting;

        mView.setSimpleFragment(fragment, isAppendMode, getFragmentBundle());
    }

    /**
     * 弹出自评提交框
     * isForced:是否是强制收卷
     * isTimeUp:是否是时间倒计时结束提交作业
     */
    @Override
    public void whetherShowShelfDialog(boolean isForced, boolean isTimeUp) {
        if (mView != null) {
            mView.showSelfCommentDialog(isForced, isTimeUp);
        }
    }

    @Override
    public void decideNeedDownload(String mTaskId, MaterialInfoEntity info) {
        // Overwrites the presenter's task id with the caller's value before starting the download.
        this.mTaskId = mTaskId;//音频任务id
        String materialId = info.getMaterialId();
        String audioUrl,localAudioUrl;
        long audioTime;

        // A task-detail row stored under the material id takes precedence; without it the first
        // audio of the entity is used, so the entity must then have at least one audio.
        TaskDetail data = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);

        if (data != null) {
            audioUrl = data.getContent();
            localAudioUrl = data.getLocalAudioPath();
            audioTime = data.getTimeLength();
        } else {
            audioUrl = info.getAudios().get(0).getAudioUrl();
            localAudioUrl = info.getAudios().get(0).getLocalAudioPath();
            audioTime = info.getAudios().get(0).getTimeLength();
        }
        //先直接去下载音频
        DownloadIntentServiceManager.getInstance().startDownloadService(mTaskId, materialId, audioUrl, localAudioUrl, audioTime);
    }


    private void initStartTime() {
        // The key is built the same way in clearStartTime, so both methods address the same stored
        // value.
        if (TextUtils.isEmpty(mRecordTimeKey)) {//学生答题开始时间
            mRecordTimeKey = mTaskId + StudentClassRoomConfig.getInstance().getStudentId();
        }
        mStartTime = XHSPUtil.getLong(mRecordTimeKey);//拿出缓存时间
        // A stored zero counts as no record: the current time is saved. On re-entry the original
        // start is reused, so elapsed time keeps counting across visits.
        if (mStartTime == 0) {//如果时间不存在
            mStartTime = System.currentTimeMillis();
            XHSPUtil.put(mRecordTimeKey, mStartTime);//存入倒计时开始时间
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        // A countdown reaching zero asks the view for a screenshot as a forced hand-in.
        if (mView != null) {
            mView.getScreenAnswerShots(true, false);
        }
    }

    /**
     * @param minutes 答题时间
     * @return 答题剩余时间
     */
    private int getRemindTime(int minutes) {
        // With 10 minutes, budget is 600000 ms. If 420000 ms have passed the result is 180000; if
        // 700000 have passed, the forced time-up dialog opens and 0 is returned. A limit of 0 or
        // less returns 0 with no dialog.
        int budget = minutes * 60 * 1000;//答题的总长时间
        if (budget > 0) {
            long minus = System.currentTimeMillis() - mStartTime;//当前时间-开始时间
            if (minus > budget) {//已超时
                if (mView != null) {
                    whetherShowShelfDialog(true, true);
                }
                return 0;
            } else {
                return (int) (budget - minus);//剩余时间
            }
        }
        return 0;
    }


    @Override
    public void submitAnswerScreenShot(int simpleType, String screenShot, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers) {
        if (mView != null) {
            ((BaseActivity) mView).showProgress("false");
            mSubmitSimpleType = simpleType;
            mSubmitAnswers = answers;
            // Milliseconds since the stored start; a zero or negative gap, for example after the
            // device clock moved back, is sent as 100 instead.
            int usedTime = (int) (System.currentTimeMillis() - mStartTime);//开始答题时间到现在的时间差
            SubmitAnswersReqBean.AnswerQuestionParam answerQuestionParam = null;
            if (usedTime <= 0) {
                answerQuestionParam = new SubmitAnswersReqBean.AnswerQuestionParam(screenShot, answers,
                        100, mSelfComment);
            } else {
                answerQuestionParam = new SubmitAnswersReqBean.AnswerQuestionParam(screenShot, answers,
                        usedTime, mSelfComment);
            }
            SubmitAnswersReqBean params = new SubmitAnswersReqBean(mTaskId, answerQuestionParam);
            // State 4 (revision opened by the teacher) hands in a modification.
            mModel.submitMyAnswers(mAnswerState == 4, params);
        }
    }

    @Override
    public void startEditTeaAnswerActivity(boolean isForce) {
        // The isForce argument is not read; the teacher-answer screen always opens in student mode
        // for this task.
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("isTeacher", false);
            XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerStuActivity.class, intent);
        }
    }

    @Override
    public void submitAgainCallBack(CommonResBean data) {
        // A duplicate submission is treated as success after the toast, so the screen still moves
        // to the submitted state.
        ToastUtils.showShort("请勿重复提交！");
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
        }
        submitAnswerSuccess(data);
    }

    @Override
    public void clearStartTime() {
        // Rebuilds the key when this runs before initStartTime, so the stored start can be removed
        // in any order.
        if (TextUtils.isEmpty(mRecordTimeKey)) {//学生答题开始时间
            mRecordTimeKey = mTaskId + StudentClassRoomConfig.getInstance().getStudentId();
        }
        XHSPUtil.remove(mRecordTimeKey);//移除缓存时间
    }

    @Override
    public void openOrCloseMaterialView(boolean flag) {
        if (flag) {
            // Audio material is not opened here: the download runs first and the view opens later
            // from the download-success message with the local path.
            if (mMaterialType == 4) {//音频资源
                MaterialInfoEntity info = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                decideNeedDownload(mTaskId, info);
            } else {//其他
                if (mView != null) {
                    mView.openOrCloseMaterialTask(true);
                }
            }
        } else {
            if (mView != null) {
                mView.openOrCloseMaterialTask(false);
            }
        }
    }

    @Override
    public boolean isAnswering() {
        return mAnswerState == 1;
    }

    /**
     * 答题中时，不管是重新进入还是回来，要看时间过没过
     */
    @Override
    public void attachedOnActivity() {
        // Runs whenever the screen attaches. While answering, an open forced collection shows the
        // time-up dialog at once; otherwise the countdown shows only with a positive limit and
        // time left, and an overdue limit opens the dialog inside getRemindTime.
        if (isAnswering()) {//是答题中的短答卷才有用
            if (mForcedSubmitIsOpen) {//老师开启了强制收卷
                whetherShowShelfDialog(true, true);
            } else {//显示倒计时
                int remainTime = getRemindTime(mLimitTime);
                if (mLimitTime > 0 && mView != null) {
                    mView.setCountDownVisibility(remainTime > 0, remainTime);
                }
            }
        }
    }

    @Override
    public boolean isSingleStuAnswer() {
        return mAnswerState == 0 || mAnswerState == 1;
    }

    @Override
    public Bundle getFragmentBundle() {
        // The fragment built in setSimpleFragment receives these values, so they reflect the state
        // at the time the fragment is created.
        Bundle bundle = new Bundle();
        bundle.putInt("answer_state", mAnswerState);
        bundle.putString("taskId", mTaskId);
        bundle.putInt("taskType", mTaskType);
        bundle.putInt("to_be_watch_stu_id", mStuId);
        bundle.putBoolean("simpleIsHandwriting", mIsHandWriting);
        bundle.putBoolean("isSortByLikeNum", mIsSortByLikeNum);
        bundle.putBoolean("isMark", mIsMark);
        return bundle;
    }

    @Override
    public void changeInviteState(boolean flag) {
        // Stores the flag as well as showing it, so a later setInviteVisibility call keeps the
        // same value.
        mIsInviting = flag;
        if (mView != null) {
            mView.setInviteVisibility(mIsInviting);
        }
    }

    @Override
    public void setSubmitVisibility() {
        if (mView != null) {
            // Submitting is only possible while answering.
            mView.setSubmitBtnVisibility(mAnswerState == 1);
        }
    }

    @Override
    public void changeMarkState(boolean isMark) {
        mIsMark = isMark;
    }

    @Override
    public void setSortByLikeNum(boolean sortByLikeNum) {
        mIsSortByLikeNum = sortByLikeNum;
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        if ("action_action_down_audio_success".equals(action)) {//音频下载成功
            AudioDownLoadBean bean = (AudioDownLoadBean) data;
            if (bean.getAnswerSheetTaskId().equals(mTaskId)) {
                if (mView != null) {
                    mView.openOrCloseMaterialTask(bean.getLocalAudioUrl(), bean.getAudioTime());
                }
            }

        } else if ("action_socket_tea_open_modify".equals(action)) {//老师开启了修改
            String taskId = (String) data;
            if (mTaskId.equals(taskId)) {
                // Marks this student's stored answer as modifying, and state 4 makes the next
                // submission a modification.
                StudentAnswerSheetDaoHelper.getInstance().startModifyAnswerState(mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), false);//更新了答案的状态，将自己设置为修改中的状态
                mAnswerState = 4;
                ToastUtils.showShort("老师开启了修改！");
            }
        } else if ("action_socket_tea_confirm_or_cancel_like".equals(action)) {//老师修改了你的点赞数
            ConfirmOrCancelLike confirmOrCancelLike = (ConfirmOrCancelLike) data;
            // Same task only; for example a count of 0 and an unlike gives -1 internally, but the
            // view receives 0.
            if (mTaskId.equals(confirmOrCancelLike.getTaskId())&&mView != null) {
                if (confirmOrCancelLike.isLike() == 1) {
                    mLikeCount++;
                } else {
                    mLikeCount--;
                }
                mView.confirmOrCancelLike(confirmOrCancelLike.isLike() == 1, mLikeCount > 0 ? mLikeCount : 0);
            }
        } else if ("action_socket_tea_set_or_update_tea_answer".equals(action)) {//收到发送/更新老师答案的消息
            ChannelTeacherAnswerBean bean = (ChannelTeacherAnswerBean) data;
            if (mTaskId.equals(bean.getTaskId())) {
                setTeaAnswerVisibility(true);
                ToastUtils.showShort("老师更新了答案");
                HLog.d( TAG, "onMsgEvent: 老师更新了答案" );
                StudentAnswerSheetDaoHelper.getInstance().updateTeacherAnswer(mTaskId, bean);
            }
        } else if ("action_socket_tea_invite_stu_correct".equals(action)) {//老师邀请学生修改这个作业
            InviteCorrectChannelBean channelBean = (InviteCorrectChannelBean) data;
            if (channelBean.getTaskId().equals(mTaskId)) {
                changeInviteState(channelBean.isInvite());
            }
        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {//老师打开或者关闭了分数
            FinalScoreChannelBean channelBean = (FinalScoreChannelBean) data;
            if (mTaskId.equals(channelBean.getTaskId())) {
                StudentAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, channelBean.isOpen());
            }
        } else if ("action_attach_material_update".equals(action)) {
            SocketSendMaterialBean socketSendMaterialBean = (SocketSendMaterialBean) data;
            if (mTaskId.equals(socketSendMaterialBean.getTaskId())) {
                MaterialInfoEntity info = socketSendMaterialBean.getMaterialInfoEntity();
                if (info != null) {
                    MaterialInfoEntityDaoHelper.newInstance().insert(info, info.getType());
                }
            }
        } else if ("action_stu_like_num_change".equals(action)) {//点赞或取消赞了
            // The student's own like toggle changes the count by one and does not check the task
            // id.
            mIsLike = (Boolean) data;
            if (mView != null) {
                if (mIsLike) {
                    mLikeCount++;
                } else {
                    mLikeCount--;
                }
                mView.setLikeNum(true, mIsLike, mLikeCount);
            }
        } else if ("action_reset_weike_item_click_event".equals(action)) {//重置按钮的状态,材料view关闭了
            if (mView != null) {
                mView.resetState();
            }
        } else if ("online_handwriting_download_complete".equals(action)) {//Svg下载完成
            String taskId = (String) data;
            if (mTaskId.equals(taskId)) {
                //所有加载Svg的地方要回调通知view去重新拿数据
                if (mAnswerState == 0) {//要做的情况不同
                    if (mView != null) {
                        mView.setNewImageData(mTaskId);
                    }
                } else {
                    if (isCorrectAnswerMsgComeFirst) {//老师批改消息先收到了
                        isCorrectAnswerMsgComeFirst = false;
                    }
                    if (mView != null) {
                        mView.setMaterialInfo(mTaskId, mTaskType, mMaterialType);//Svg的材料加载回来了
                    }
                }
            }
        } else if ("action_teacher_open_force_submit_answer".equals(action)) {//老师点击了强制收卷
            ChannelForceHandInBean forceHandInBean = (ChannelForceHandInBean) data;
            // Only acts when not answering; the answering case is handled by
            // isInterceptSubmitDialog, which shows the self-comment dialog instead.
            if (mTaskId.equals(forceHandInBean.getTaskId()) && mAnswerState != 1) {//不在答题中
                HLog.d( TAG, "isInterceptSubmitDialog: 老师要求交作业 mAnswerState=" + mAnswerState );
                if (mView != null) {
                    mView.getScreenAnswerShots(false, false);
                }
            }
        } else if ("action_stu_update_head_data".equals(action)) {//学生head的数据更新
            // Reloads sheet and own-answer fields, then reapplies invite, like, teacher-answer and
            // mark visibility; nothing changes on screen when there is no own answer.
            mAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
            SimpleStuAnswersBean myAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
            if (myAnswer != null) {
                mIsInviting = myAnswer.getIsCorrecting() == 1;
                setInviteVisibility();//是否显示邀请改作业
                mIsLike = myAnswer.getIsLike() == 1;
                mLikeCount = myAnswer.getLikeCount();
                setLikeBtnVisibility();
                setTeaAnswerVisibility(false);//是否显示老师答案按钮
                setMarkBtnVisibility();
            }
        } else if ("action_socket_tea_correct_answer".equals(action)) {//老师批改了作业
            // The flag is set before the task-id check, so corrections for any task raise it for
            // one second.
            isCorrectAnswerMsgComeFirst = true;
            ViewHandler.runOnMainDelayed(() -> isCorrectAnswerMsgComeFirst = false, 1000L);
            CorrectedAnswerChannelBean correctedAnswerChannelBean = (CorrectedAnswerChannelBean) data;
            if (mTaskId.equals(correctedAnswerChannelBean.getTaskId())) {
                HLog.d( TAG, "onMsgEvent: 老师批改了你作业" );
                ToastUtils.showShort(R.string.teacher_correct_your_answer);
                //重新请求获取数据
                querySingleStudentAnswer(mStuId);
            }
        } else if ("action_student_query_take_picture_permission_success".equals(action)) {//拍照权限
            mTakePicturePermission = (Boolean) data;
            if(mView != null){
                mView.updateTakePicturePermission(mTakePicturePermission);
            }
        }else if("action_student_modify_success".equals(action)){//修改提交成功
            // After an accepted modification the state becomes 5, which ends both answering and
            // modifying.
            mAnswerState = 5;
        }
    }

    private void querySingleStudentAnswer(int studentId) {
        // Builds the request from the stored classroom, desktop, teacher and current-student ids,
        // plus the task and the student whose answer is wanted.
        QuerySingleAnswerReqBean data = new QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId,
                StudentClassRoomConfig.getInstance().getTeacherId(),
                studentId,
                StudentClassRoomConfig.getInstance().getStudentId());
        mModel.querySingleStudentAnswer(data);
    }

    @Override
    public void startStudentCorrectActivity() {
        StudentCorrectActivity.startActivity(false, StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mTaskId, mTaskType);
    }

    @Override
    public void queryTaskDetail() {
        // The last argument is 1 when answers are sorted by like count and 0 otherwise.
        mModel.queryTaskDetail(new StudentGetTaskDetailReqBean(mTaskId, 0, 12,(mIsSortByLikeNum ? 1 : 0)));
    }

    @Override
    public void queryTaskDetailSuccess() {
        // Database reads and state derivation run in call(); view updates wait for onResult, so
        // the view only sees fully derived fields.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                mAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (entity != null) {
                    mMaterialType = entity.getType();
                }
                if (mTaskType == 7 || mTaskType == 12) {
                    initStartTime();
                    SimpleStuAnswersBean myAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
                    // An own answer with at least one entry counts as submitted: with modification
                    // open it is state 5 if already modified and 4 if not, and state 2 otherwise.
                    // No such answer means state 1, with the sheet's time limit.
                    if (myAnswer != null && myAnswer.getAnswers() != null && myAnswer.getAnswers().size() > 0) {
                        mIsInviting = myAnswer.getIsCorrecting() == 1;
                        mIsLike = myAnswer.getIsLike() == 1;
                        mLikeCount = myAnswer.getLikeCount();
                        if (mAnswerSheetBean.getModifyStart()) {//老师开启了修改
                            if (myAnswer.getIsModified() == 1) {//已提交修改
                                mAnswerState = 5;
                            } else {
                                mAnswerState = 4;
                            }
                        } else {
                            mAnswerState = 2;
                        }
                    } else {
                        //未提交
                        mLimitTime = mAnswerSheetBean.getTime();//单位是分钟
                        mAnswerState = 1;
                    }
                    int modifyCount = mAnswerSheetBean.getModifyCount();
                    // Forced collection counts as open when the sheet has a non-zero end time, or
                    // when there is no own answer and the modify count is above zero; for example
                    // end time 0, no answer and modify count 1 gives true.
                    mForcedSubmitIsOpen = mAnswerSheetBean.getEndTime() != 0 || (myAnswer == null && modifyCount > 0);//老师是否开启了强制收卷
                    // A write type of 0 selects handwriting; every other value selects keyboard.
                    mIsHandWriting = (mAnswerSheetBean.getWriteType() == 0);
                } else {
                    // Task types other than 7 and 12 go to state 0, which setSimpleFragment shows
                    // with the image fragment.
                    mAnswerState = 0;
                }
                HLog.d( TAG, "call: mAnswerState=" + mAnswerState );
                return "";
            }

            @Override
            protected void onResult(String result) {
                if (mView != null) {
                    if (mTaskType == 7 || mTaskType == 12) {
                        //设置材料的前置条件
                        mView.setMaterialInfo(mTaskId, mTaskType, mMaterialType);
                    }
                    setVisibility();
                    setSimpleFragment();
                    ((BaseActivity) mView).hideProgress();
                }
            }
        }.execute();
    }

    @Override
    public void queryTaskDetailFail(int code, String msg) {
        showErrorMsg(code, msg);
    }


    @Override
    public void confirmOrCancelLike(boolean flag) {
        if (mView != null) {
            ((BaseActivity) mView).showProgress();
            // Likes or unlikes the watched student's answer on behalf of the current student.
            ConfirmOrCancelLikeReqBean data = new ConfirmOrCancelLikeReqBean(false, flag ? 1 : 0, mStuId, mTaskId, StudentClassRoomConfig.getInstance().getStudentId());
            SingleCorrectReqManager.getInstance().confirmOrCancelLike(data, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
                @Override
                public void successCallBack(int likeState) {
                    if (mView != null) {
                        ((BaseActivity) mView).hideProgress();
                        // On success the count moves by one and the stored answer row gets the new
                        // like state and count, so a later reload matches.
                        mIsLike = likeState == 1;
                        if (likeState == 1) {
                            mLikeCount++;
                        } else {
                            mLikeCount--;
                        }
                        mView.setLikeNum(true, mIsLike, mLikeCount);
                        SimpleStuAnswersBean bean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                        if (bean != null) {
                            bean.setIsLike(likeState);
                            bean.setLikeCount(mLikeCount);
                            StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(bean);
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    if (mView != null) {
                        ((BaseActivity) mView).hideProgress();
                    }
                    ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                }
            });
        }
    }

    /**
     * Code 431 shows the task-deleted dialog; any other failure shows a toast with the message and
     * code.
     */
    private void showErrorMsg(int code, String msg) {
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
            if (code == 431) {//作业被删除了
                mView.showTaskDeleteDialog();
            } else {
                ToastUtils.showShort("msg: " + msg + " code: " + code);
            }
        }
    }

    private void sendSubmitSuccessMsgToTea() {
        // Tells the teacher that this student handed in this task, addressed to the stored teacher
        // id.
        SocketMessage socket = SocketMessage.getInstance()
                .setDataBean(new SubmitWorkChannelBean(mTaskId, true, StudentClassRoomConfig.getInstance().getStudentId()))
                .setMessageType(220)
                .setMessageCreateBYjj();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socket, teacherId);
    }

    /**
     * 跳转裁剪
     */
    private void startActivityCropForResult(ArrayList<String> files) {
        // The crop result returns to onActivityResult with the crop request code and is read from
        // the "selected" list.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", files);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", false);
        bundle.putBoolean("take_camera_from_simple_answer",true);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivityForResult((Context) mView, CropImageActivity.class, intent, PictureProcessActivityHelper.REQUEST_CODE_CROP);
    }

    @Override
    public void onConfirmClick(boolean isForced,boolean isTimeUp,int score) {
        // The score is stored before the screenshot request, so submitAnswerScreenShot sends it.
        // The second argument is the inverse of isTimeUp.
        mSelfComment = score;
        if (mView != null)
            mView.getScreenAnswerShots(isForced, !isTimeUp);
    }

    @Override
    public void onUnFeedBackClick(boolean isForced, boolean isTimeUp) {
        if (mView != null) {
            mView.getScreenAnswerShots(isForced, !isTimeUp);
        }
    }

    /**
     * Cancelling leaves the state unchanged, so a forced or timed-out submission is not carried
     * out.
     */
    @Override
    public void onCancelClick(boolean isForced) {

    }
}
