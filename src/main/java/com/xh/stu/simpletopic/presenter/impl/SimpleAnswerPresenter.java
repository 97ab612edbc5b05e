/*
 * Runs the student's short-answer screen: it loads task data, works out an answer state, sets
 * which controls are shown, and sends answers, temporary answers and likes to the server.
 * getIntentData must run first, because it sets the task id, the task type, the watched student
 * and the answer-list mode that every later decision reads. getTaskDetail asks the model for data,
 * and the result comes back as the "action_stu_get_task_detail_finally" message in onMsgEvent.
 * getTaskDetailSuccessCallBack then fills the state fields on a background task, and on the result
 * step it refreshes visibility and picks the answer fragment. The mAnswerState, mStuId, mIsEditing
 * and mIsFromAnswerList fields are shared by all the visibility methods, so any change to them is
 * followed by a visibility refresh. Each call that reaches the view first checks that mView is not
 * null.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.iwgang.countdownview.CountdownView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalCommentChannelBean;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.SimpleTaskDataChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.manager.GetTaskInfoManager;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.blank.ui.impl.StudentImageFragment;
import com.xh.stu.manager.SubmitAnswerManager;
import com.xh.stu.simpletopic.model.ISimpleAnswerModel;
import com.xh.stu.simpletopic.model.impl.SimpleAnswerModel;
import com.xh.stu.simpletopic.presenter.ISimpleAnswerPresenter;
import com.xh.stu.simpletopic.ui.ISimpleAnswerView;
import com.xh.stu.simpletopic.ui.impl.SimpleHandwritingFragment;
import com.xh.stu.simpletopic.ui.impl.SimpleKeyboardFragment;
import com.xh.stu.simpletopic.ui.impl.SimpleStuAnswersFragment;
import com.xh.stu.simpletopic.ui.impl.SimpleTeaAnswerStuActivity;
import com.xh.stu.simpletopic.ui.impl.StudentCorrectActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;
import com.xh.stu.weiget.MaterialImageViewGroup;
import com.xh.stu.weiget.SelfAppraiseDialog;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 简答题作答页面的presenter层
 */

public class SimpleAnswerPresenter extends XhBasePresenter<ISimpleAnswerView> implements ISimpleAnswerPresenter, MaterialImageViewGroup.OnCropImageListener, CountdownView.OnCountdownEndListener,
        SelfAppraiseDialog.ClickObserver, MaterialImageViewGroup.OnEnableCropListener {

    private static final String TAG = "SimpleAnswerPresenter";
    /**
     * Material entity taken from the task detail. Material-update messages replace it, and
     * getFragmentBundle passes it to fragments; it stays null until detail data arrives.
     */
    private MaterialInfoEntity mMaterialTask;
    private boolean mTakePicturePermission;
    /**
     * mAnswerState drives almost every visibility rule. The code assigns 0 when task types 2 and 3
     * have no answer sheet, 1 when there is no own answer yet, 2 when an answer exists and the
     * teacher has no modify rounds, 4 while a teacher modify round is open and unsubmitted, and 5
     * after resubmission. mStuId 0 or the current student's id means the student's own answer.
     * mCurrPosition indexes mStuAnswersBeans. mLimitTime is in minutes.
     */
    private int mTaskType, mAnswerState, mAnswerNum, mCurrPosition, mSelfComment, mLikeCount,
            mStuId, mMaterialType, mLimitTime, mTeaModifyCount;
    /**
     * mIsEditing is set only by startEditState. It is cleared after a temporary answer is saved
     * and at the end of openModify. Several visibility rules hide or show buttons while it is
     * true.
     */
    private boolean mIsHandWriting, mIsLike, mIsModified, mIsEditing,
            mForcedSubmitIsOpen, mIsSortByLikeNum, mIsMark, mIsFromAnswerList, mIsInviting;
    /**
     * Start of answering in epoch milliseconds. It is stored in preferences under mRecordTimeKey,
     * so the elapsed time sent on submit and the remaining countdown survive leaving the screen.
     */
    private long mStartTime;
    /**
     * mRecordTimeKey is built lazily as the task id followed by the student id; for example, task
     * "t9" and student 42 give "t942".
     */
    private String mTaskId, mRecordTimeKey, mMaterialId;
    private ISimpleAnswerModel mModel;
    private SimpleAnswerSheetBean mAnswerSheetBean;
    private SimpleTeaAnswerBean mTeacherAnswer;
    /**
     * Ordered list used by previous/next navigation. Outside mark mode the student's own answer is
     * placed first, which is why position 0 means "my answer".
     */
    private List<SimpleStuAnswersBean> mStuAnswersBeans = new ArrayList<>();

    public SimpleAnswerPresenter() {
        // The model receives this presenter, so its results come back through the callback methods
        // below, such as postQuestionAnswerSuccessCallBack.
        mModel = new SimpleAnswerModel(this);
    }

    @Override
    public void onCropFailed(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void onCropSuccess(String path) {
        // The cropped image is only added as a floating picture; nothing is saved here.
        if (mView == null) {
            return;
        }
        mView.addFloatingPicView(path);
    }

    @Override
    public void onEnd(CountdownView cv) {
        if (mView == null) {
            return;
        }
        // When the answer countdown runs out, the screenshot submission starts with the force flag
        // true and the second flag false.
        mView.getScreenAnswerShots(true, false);
    }

    @Override
    public void onConfirmClick(boolean forceSubmit, boolean hasToFeedBack, int score) {
        // The score is stored before the view check, so it survives even if the view is gone.
        // submitAnswerScreenShot later sends it as the self comment.
        mSelfComment = score;
        if (mView == null) {
            return;
        }
        // The second argument is the inverse of hasToFeedBack, matching onUnFeedBackClick.
        mView.getScreenAnswerShots(forceSubmit, !hasToFeedBack);
    }

    @Override
    public void onCancelClick(boolean forceSubmit) {
    }

    @Override
    public void onUnFeedBackClick(boolean forceSubmit, boolean hasToFeedBack) {
        if (mView == null) {
            return;
        }
        mView.getScreenAnswerShots(forceSubmit, !hasToFeedBack);
    }

    @Override
    public void onSetState(boolean allow) {
        // Only a refusal changes the UI: the crop controls are switched off, and an allowed state
        // leaves them as they are.
        if (allow || mView == null) {
            return;
        }
        mView.changeCropStateUI(false);
    }

    @Override
    public void onStartCrop() {
    }

    @Override
    public void getIntentData(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        // The defaults are task type 7, watched student 0 (own answer) and position 0.
        mTaskType = intent.getIntExtra("taskType", 7);
        mIsFromAnswerList = intent.getBooleanExtra("is_from_answer_list", false);
        Log.d(TAG, "getIntentData: mIsFromAnswerList=" + mIsFromAnswerList);
        mStuId = intent.getIntExtra("to_be_watch_stu_id", 0);
        mCurrPosition = intent.getIntExtra("to_be_watch_stu_position", 0);
        mIsSortByLikeNum = intent.getBooleanExtra("isSortByLikeNum", false);
        mIsMark = intent.getBooleanExtra("isMark", false);
        // The mark and sort flags must be read before this call, because initStuAnswerListData
        // filters and orders the list by them.
        if (mIsFromAnswerList) {
            //答案列表中直接从数据库中查询
            initStuAnswerListData();
        }
    }

    @Override
    public void takePictures() {
        if (mView == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("take_camera_from_simple_answer", true);
        // Request code 15 is matched in onActivityResult, where the returned photo path is sent on
        // to cropping.
        XHActivityUtil.startActivityForResult((Activity) mView, TakeCameraActivity.class, intent, 15);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 15 sets picPath. Request 101 is the crop result, whose first selected path
        // is shown directly. Any other code leaves picPath null and does nothing.
        String picPath = null;
        switch (requestCode) {
            case 15:
                if (data != null) {
                    picPath = data.getStringExtra("picPath");
                }
                break;
            case 101:
                if (data != null) {
                    ArrayList<String> selectPicList = data.getStringArrayListExtra("selected");
                    if (selectPicList != null && selectPicList.size() != 0 && mView != null) {
                        //直接显示，不需要再调裁剪了
                        mView.addFloatingPicView(selectPicList.get(0));
                    }
                }
                break;
        }
        // A path to a file that no longer exists is ignored.
        if (picPath != null) {
            File file = new File(picPath);
            if (file.exists()) {
                // The view check comes before cropping because startActivityCropForResult uses
                // mView as the launching Context.
                if (mView == null) {
                    return;
                }
                XHLog.d(TAG, "onActivityResult: 拍照的地址是" + picPath);
                ArrayList<String> list = new ArrayList<>();
                list.add(picPath);
                startActivityCropForResult(list);
            }
        }
    }

    @Override
    public void postQuestionAnswerSuccessCallBack(CommonResBean bean) {
        //清除本地临时答案
        StudentAnswerSheetDaoHelper.getInstance().clearTempAnswer(mTaskId);
        //清除开始作答的时间
        clearStartTime();
        //通知老师端学生提交答案
        sendSubmitSuccessMsgToTea();
        ToastUtils.showShort("上交成功");
        submitAnswerSuccess(bean);
    }

    /**
     * Also reached from submitAgainCallBack, so a duplicate submission follows the same success
     * path.
     */
    private void submitAnswerSuccess(CommonResBean bean) {
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).hideProgress();
        KeyboardUtils.hideSoftInput((Activity) mView);
        mView.submitAnswerSuccess(bean);
        // State 1 means this was the first submission. It becomes 2, and the server data is read
        // as a Double and truncated, so 3.0 shows 3 in the dialog. A later submission (a modify
        // round) refetches the task detail to refresh the self-comment and modify counts instead.
        if (mAnswerState == 1) {
            //如果是第一次提交答案，发布改变状态为已作答
            mAnswerState = 2;
            if (bean != null && bean.getData() != null) {
                mView.showLookOtherStuAnswersDialog(((Double) bean.getData()).intValue());
            }
            ContextMessage.sendMsg("action_student_submit_success", mTaskId);
        } else {
            //更新自己的数据，包括自评和修正改次数
            getTaskDetail();
            ContextMessage.sendMsg("action_student_modify_success", mTaskId);
        }
        // Sent on both paths, after the state-specific broadcast.
        ContextMessage.sendMsg("simple_student_submit_answer_success", "close");
    }

    @Override
    public void postQuestionAnswerFailedCallBack(int status, String msg) {
        // showErrorMsg already hides progress and opens the delete dialog for status 431; any
        // other status, 438 included, also gets a toast there.
        showErrorMsg(status, msg);
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).hideProgress();
        // Status 438 opens the delete dialog instead of the normal failure handling.
        if (status == 438) {
            mView.showTaskDeleteDialog();
            return;
        }
        mView.submitAnswerFailed();
    }

    @Override
    public void getTaskDetail() {
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).showProgress();
        mModel.getTaskDetail(mTaskId, mIsFromAnswerList);
    }

    /**
     * 获取题目详情成功，在子线程中初始化作答数据，然后刷新界面
     */
    private void getTaskDetailSuccessCallBack(final SimpleTaskDataBean taskDataBean) {
        // call fills the state fields off the UI thread; onResult then touches the view. For task
        // types 2 and 3 a missing answer sheet gives state 0, while every other type always parses
        // the sheet.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (taskDataBean != null) {
                    mMaterialTask = taskDataBean.getMaterial();
                    mMaterialType = taskDataBean.getMaterialType();
                    mAnswerSheetBean = taskDataBean.getAnswerSheet();
                    if (mTaskType != 2 && mTaskType != 3) {
                        setAnswerSheetData();
                    } else if (mAnswerSheetBean == null) {
                        mAnswerState = 0;
                    } else {
                        setAnswerSheetData();
                    }
                }
                // The start time is only recorded after a non-zero state is known. initStartTime
                // keeps an existing stored value, so reopening the task does not restart the
                // timer.
                if (mAnswerState != 0) {
                    initStartTime();
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
                if (mView == null) {
                    return;
                }
                // Material is shown only for task types 7 and 12. The second argument is the task
                // type in answer-list or single-answer mode and 0 otherwise.
                if ((mTaskType == 7 || mTaskType == 12) && mMaterialTask != null) {
                    mMaterialId = mMaterialTask.getMaterialId();
                    mView.setMaterialInfo(MaterialInfoEntityDaoHelper.newInstance().query(mMaterialId), mIsFromAnswerList || isSingleStuAnswer() ? mTaskType : 0);
                }
                // Runs after the state fields are filled in call, so visibility and fragment
                // choice see the new state.
                setVisibility();
                setSimpleTopicData();
                ((BaseActivity) mView).hideProgress();
            }
        }.execute();
    }

    /**
     * 开启修订了
     */
    private void openModify() {
        // Each teacher modify message increments mTeaModifyCount and moves to state 4. Because the
        // count becomes non-zero, whetherShowShelfDialog then skips the self-comment dialog.
        mForcedSubmitIsOpen = false;
        mAnswerState = 4;
        mTeaModifyCount++;
        Log.d("devtrace", "onMsgEvent: mIsFromAnswerList=" + mIsFromAnswerList);
        // Only the answer-list screen showing the student's own answer updates the local record
        // and buttons. While editing, it hides save and re-evaluates submit instead of refreshing
        // everything.
        if (mIsFromAnswerList && isMyAnswer()) {
            StudentAnswerSheetDaoHelper.getInstance().startModifyAnswerState(mTaskId);
            if (mIsEditing) {
                setSaveAnswerVisibility(false);
                setSubmitVisibility();
            } else {
                setVisibility();
            }
            //这里再发送一遍消息，通知主页面开启了修正
            ContextMessage.sendMsg("action_student_start_modify", mIsEditing);
        }
        mIsEditing = false;
        ToastUtils.showShort("老师开启了修正！");
    }

    /**
     * Recomputes every control from the current fields. It is called after detail load, after
     * switching the watched answer and from openModify.
     */
    private void setVisibility() {
        setInviteVisibility();
        // The teacher answer is shown only after answering (state not 0 or 1), and only when one
        // exists.
        boolean visibility = mAnswerState != 0 && mAnswerState != 1 && mTeacherAnswer != null;
        if (mView == null) {
            return;
        }
        mView.setTeaAnswerVisibility(visibility);
        //点赞按钮的显隐
        setLikeBtnVisibility();
        setHandWritingToolsViewVisibility(true);
        setSubmitVisibility();
        // The sort and mark buttons appear only outside answer-list mode once the student has
        // answered.
        boolean isFromMuCuoList = (!mIsFromAnswerList) && mAnswerState != 0 && mAnswerState != 1;
        mView.setChangeSortBtnVisibility(isFromMuCuoList);
        setMarkBtnVisibility(isFromMuCuoList);
        setAdjustBtnVisibility();
        // The save button is shown only for the own answer while editing.
        boolean saveVisibility = (mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId) && mIsEditing;
        setSaveAnswerVisibility(saveVisibility);
    }

    /**
     * 设置标注按钮的显隐
     *
     * @param visibility 点击修改入口之后才显示标注
     */
    private void setMarkBtnVisibility(boolean visibility) {
        // The remark list is queried unsorted even when visibility is false; only its size matters
        // here.
        List<SimpleStuAnswersBean> stuAnswersBeans = StudentAnswerSheetDaoHelper.getInstance().queryRemarkListData(mTaskId, false);
        //    学生自评 > 0 ：有标注，反之，没有标注
        boolean hasMark = visibility && stuAnswersBeans != null && stuAnswersBeans.size() > 0;
        // An active mark filter is cleared when there are no marks, so mIsMark cannot stay true
        // with nothing to show.
        mIsMark = mIsMark && hasMark;
        if (mView == null) {
            return;
        }
        mView.setMarkBtnVisibility(hasMark);
    }


    /**
     * 设置修正按钮的显隐
     * 只能从答案列表界面点击调整按钮才可以
     */
    @Override
    public void setAdjustBtnVisibility() {
        boolean visibility;
        //是我的答案才会显示修正按钮
        boolean isMyAnswer = mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
        // Every condition must hold. For example, own answer, answer list, not editing,
        // handwriting and state 2 or 5 make it visible, while keyboard answers never show it.
        visibility = isMyAnswer && mIsFromAnswerList && !mIsEditing && mIsHandWriting && (mAnswerState == 2 || mAnswerState == 5);
        if (mView == null) {
            return;
        }
        mView.setAdjustVisibility(visibility);
    }

    /**
     * 设置是否按照赞的数量排序
     */
    @Override
    public void setSortByLikeNum(boolean sortByLikeNum) {
        mIsSortByLikeNum = sortByLikeNum;
        // The list is rebuilt at once in the new order; mCurrPosition is not changed here.
        initStuAnswerListData();
    }

    @Override
    public void setSubmitVisibility() {
        //作答
        boolean visibility = ((mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId) && (mAnswerState == 1 ||
                //答案列表
              (mAnswerState == 4 && mIsFromAnswerList)));
        if (mView == null) {
            return;
        }
        mView.setSubmitBtnVisibility(visibility);
    }

    @Override
    public boolean whetherSaveAnswerCache() {
        // A cache is wanted only for the own answer while answering, in a modify round or while
        // editing.
        boolean isStartAnswerOrModify =  mIsEditing;
        boolean myAnswer = isMyAnswer();
        return myAnswer && (isAnswering() || isStartAnswerOrModify);
    }

    @Override
    public void changeMarkState(boolean isMark) {
        mIsMark = isMark;
    }

    /**
     * 设置点赞的显隐
     */
    private void setLikeBtnVisibility() {
        //答案列表
        boolean visibility = mAnswerState != 0 && mAnswerState != 1;
        boolean isMyAnswer = mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
        visibility = !(isMyAnswer && mIsFromAnswerList && (mIsEditing || mAnswerState == 4)) && visibility;
        if (mView == null) {
            return;
        }
        mView.setLikeNum(visibility, mIsLike, mLikeCount);
    }

    @Override
    public void setInviteVisibility() {
        // Outside the answer list the button follows mIsInviting alone. Inside it, state 4 hides
        // it, and the own answer also hides it while editing.
        boolean flag;
        if (isMyAnswer()) {
            if (mIsFromAnswerList) {
                flag = mIsInviting && !mIsEditing && mAnswerState != 4;
            } else {
                flag = mIsInviting;
            }
        } else {
            if (mIsFromAnswerList) {
                flag = mIsInviting && mAnswerState != 4;
            } else {
                flag = mIsInviting;
            }
        }
        if (mView == null) {
            return;
        }
        mView.setInviteVisibility(flag);
    }

    @Override
    public void setHandWritingToolsViewVisibility(boolean changeCropState) {
        // The first block decides whether handwriting tools are shown; someone else's answer never
        // gets them.
        boolean isMyAnswer = mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
        boolean flag;
        if (!isMyAnswer) {
            flag = false;
        } else if (changeCropState) {
            // While answering or in a list-mode modify round, the tools follow the write type.
            // Otherwise they appear only when editing a handwritten answer.
            if (mAnswerState == 1 || (mAnswerState == 4 && mIsFromAnswerList)) {
                //作答中或者修订中
                flag = mIsHandWriting;
            } else {
                if (mIsEditing) {
                    //开启了修正
                    //   只有手写可以开启修订
                    flag = mIsHandWriting;
                } else {
                    //提交之前，键盘时没有裁剪按钮的，其他的都有
                    flag = false;
                }
            }
        } else {
            flag = mIsHandWriting;
        }
        boolean imageAndHandWriting;
        int handWriteMode;
        // Tools on with task type 7 give mode 2, plus image-and-handwriting when the material type
        // is 2 or 3. Other task types give mode -1. Tools off give mode 7.
        if (flag) {
            if (mTaskType == 7) {
                handWriteMode = 2;
                //填空题可能有一个图片加手写的情况（主要针对图片题干）
                imageAndHandWriting = mMaterialType == 2 || mMaterialType == 3;
            } else {
                handWriteMode = -1;
                imageAndHandWriting = false;
            }
        } else {
            //键盘模式
            handWriteMode = 7;
            imageAndHandWriting = false;
        }
        if (mView == null) {
            return;
        }
        //这里设置手写模式，是为了手写bean中才能创建答案
        mView.setHandWritingToolVisibility(flag, handWriteMode, imageAndHandWriting);
        // The write-type selector appears only for task type 7 with tools on.
        mView.setWriteTypeVisibility(flag && mTaskType == 7);
    }

    @Override
    public void startEditState() {
        // Sets only the flag; the visibility methods read it on their next call.
        mIsEditing = true;
    }


    /**
     * 老师强制交作业
     *
     * @param bean
     * @param isAnswerFragment 是否是作答
     */
    @Override
    public boolean isCurrentTaskId(ChannelForceHandInBean bean, boolean isAnswerFragment) {
        // For the matching task this returns true whenever the student is not answering (state not
        // 1 or 4). While answering, it returns true only on the answer fragment, after starting
        // the submit flow. Any other task returns false.
        if (mTaskId.equals(bean.getTaskId())) {
            Log.d(TAG, "isCurrentTaskId: isAnswerFragment="+isAnswerFragment+" mAnswerState="+mAnswerState);
            if (mAnswerState != 1 && mAnswerState != 4) {
                return true;
            } else {
                if (isAnswerFragment) {
                    //如果是在答案详情界面，并且是自己的作答界面，那么提示老师要求强制提交答案
                    whetherShowShelfDialog(true, false, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On an interruption, a reload is skipped while answering or editing so that in-progress input
     * is not replaced. Otherwise the detail is always fetched again.
     */
    public void checkoutIsAnswering(boolean isInterrupt) {
        if (isInterrupt) {
            //作答中断时，如果正在作答或者编辑，不需要重新拉取数据
            if (isAnswering() || mIsEditing) {
                return;
            }
            getTaskDetail();
        } else {
            getTaskDetail();
        }
    }

    /**
     * 将临时答案上传到服务器
     */
    @Override
    public void postOnlineTempAnswer(final SaveTempAnswerReqBean onlineTempAnswer) {
        // The same request object that was sent is written to the local database on success, so
        // the local temporary answer matches the server.
        SubmitAnswerManager.getInstance().saveTempAnswer(onlineTempAnswer, new SubmitAnswerManager.SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(CommonResBean bean) {
                if (mView == null) {
                    return;
                }
                //过滤msg=='保存成功'msg是String,data是Double
                if(bean.getData() instanceof  Double){
                    mIsEditing = false;
                    ToastUtils.showShort("保存临时答案成功！");
                    StudentAnswerSheetDaoHelper.getInstance().updateOnlineTempAnswer(onlineTempAnswer);
                    mView.saveTempAnswerSuccess();
                }
            }

            @Override
            public void failedCallBack(int errorCode, String reqFlag, String errorStr) {
                ToastUtils.showShort("保存临时答案失败：errorCode=" + errorCode + "reqFlag=" + reqFlag + "errorStr=" + errorStr + "，请重试！");
            }

            @Override
            public void submitAgainCallBack(CommonResBean bean) {
                // A repeated save is treated as saved: editing ends and the view is told so, plus
                // a warning toast.
                if (mView != null) {
                    mIsEditing = false;
                    mView.saveTempAnswerSuccess();
                    ((BaseActivity) mView).hideProgress();
                }
                ToastUtils.showShort("请勿重复提交！");
            }
        });
    }

    /**
     * 设置简答题的数据
     */
    private void setSimpleTopicData() {
        if (mView == null) {
            return;
        }
        // When not in answer-list mode and not viewing a single answer, the all-answers fragment
        // is used. Otherwise task type 7 chooses the handwriting or keyboard fragment (only
        // keyboard passes true), and other types use the image fragment.
        if (!mIsFromAnswerList && !isSingleStuAnswer()) {
            //互动批改或者答案列展示所有人的答案
            mView.setSimpleTopicData(new SimpleStuAnswersFragment(), false, getFragmentBundle());
        } else {
            if (mTaskType == 7) {
                if (mIsHandWriting) {
                    mView.setSimpleTopicData(new SimpleHandwritingFragment(), false, getFragmentBundle());
                } else {
                    mView.setSimpleTopicData(new SimpleKeyboardFragment(), true, getFragmentBundle());
                }
            } else {
                mView.setSimpleTopicData(new StudentImageFragment(), false, getFragmentBundle());
            }
        }
    }

    /**
     * 初始化简答题的基础信息
     */
    private void setAnswerSheetData() {
        // Runs inside the background call step. An own answer with at least one entry counts as
        // submitted. Its state is 5 or 4 when the teacher has opened modify rounds, depending on
        // isModified, and 2 otherwise; for example, modifyCount 1 and isModified 0 give state 4.
        mAnswerNum = mAnswerSheetBean.getNum();
        //老师答案组装
        mTeacherAnswer = mAnswerSheetBean.getTeacherAnswer2();
        //强制提交开启状态
        mForcedSubmitIsOpen = mAnswerSheetBean.getEndTime() != 0;
        //老师开启修订的次数
        mTeaModifyCount = mAnswerSheetBean.getModifyCount();
        // Write type 0 means handwriting, and any other value means keyboard.
        mIsHandWriting = mAnswerSheetBean.getWriteType() == 0;
        SimpleStuAnswersBean myAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
        if (myAnswer != null && myAnswer.getAnswers() != null && myAnswer.getAnswers().size() > 0) {
            //已经提交答案了
            //是否批改
            mIsInviting = myAnswer.getIsCorrecting() == 1;
            //自己是否进入修订
            mIsModified = myAnswer.getIsModified() == 1;
            if (mTeaModifyCount != 0) {
                //老师是否开启过修订
                if(mIsModified){
                    mAnswerState=5;
                }else {
                    //老师开启了修订，但是没有提交修订的状态
                    mAnswerState = 4;
                }
            } else {
                mAnswerState = 2;
            }
            // Like data comes from the own record when watching one's own answer, and from the
            // watched student's record otherwise.
            if (isMyAnswer()) {
                mIsLike = myAnswer.getIsLike() == 1;
                mLikeCount = myAnswer.getLikeCount();
            } else {
                //看其他人的答案设置点赞个数
                SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                mIsLike = simpleStuAnswersBean.getIsLike() == 1;
                mLikeCount = simpleStuAnswersBean.getLikeCount();
            }
        } else {
            //点击就是未作答
            mAnswerState = 1;
            //可做答时长
            mLimitTime = mAnswerSheetBean.getTime();
        }
    }

    /**
     * 点击了提交
     * 是否弹出自评或者展示答案
     */
    @Override
    public void whetherShowShelfDialog(boolean flag1, boolean flag2, boolean flag3) {
        // Once the teacher has opened at least one modify round, the self-comment dialog is
        // skipped. The own answer goes straight to screenshots with flag2 and flag3, and another
        // student's answer asks to jump to the own answer. Otherwise the dialog opens, and its
        // confirm returns through onConfirmClick.
        if (mView == null) {
            return;
        }
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        if (mTeaModifyCount != 0) {
            if (mStuId == 0 || mStuId == stuId) {
                //自己的答案界面提交-弹出提示框
                mView.getScreenAnswerShots(flag2, flag3);
            } else {
                //其他学生答案界面提交-跳转到自己答案详情界面
                mView.showJumpMyAnswer();
            }
            return;
        }
        mView.showSelfCommentDialog(flag1, flag2);
    }

    @Override
    public void decideNeedDownload(String taskId, MaterialInfoEntity materialInfoEntity) {
        // Replaces mTaskId with the argument. A stored task detail keyed by the material id is
        // preferred, and the first audio of the material is the fallback.
        mTaskId = taskId;
        String audioTaskId = materialInfoEntity.getMaterialId();
        String down_load_url, localAudioUrl;
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(audioTaskId);
        if (taskDetail != null) {
            down_load_url = taskDetail.getContent();
            localAudioUrl = taskDetail.getLocalAudioPath();
        } else {
            down_load_url = ((MaterialInfoDetailEntity) materialInfoEntity.getAudios().get(0)).getAudioUrl();
            localAudioUrl = ((MaterialInfoDetailEntity) materialInfoEntity.getAudios().get(0)).getLocalAudioPath();
        }
        // Completion arrives as "action_action_down_audio_success" in onMsgEvent, which opens the
        // material when the task id matches.
        DownloadIntentServiceManager.getInstance().startDownloadService(taskId, audioTaskId, down_load_url, localAudioUrl);
    }

    /**
     * 初始化开始作答的时间，如果有了，那么说明已经开始作答了
     */
    private void initStartTime() {
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = mTaskId + StudentClassRoomConfig.getInstance().getStudentId();
        }
        // A stored value of 0 is treated as no record, so the current time is saved and later
        // calls reuse it.
        mStartTime = XHSPUtil.getLong(mRecordTimeKey);
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
            XHSPUtil.put(mRecordTimeKey, mStartTime);
        }
    }

    /**
     * 计算剩余的作答时间
     *
     * @param minute 最多可以答题多少分钟，要转成ms
     * @return 剩余时间(ms)，为0说明时间到了
     */
    private int getRemindTime(int minute) {
        // The arithmetic is int; for example, 30 minutes gives 1,800,000 ms. If answering began 10
        // minutes ago, 1,200,000 ms remain. minute 0 or below returns 0 with no side effect.
        int minuteTime = 60 * 1000;
        int mStartAnswerTimeAllow = minuteTime * minute;
        if (mStartAnswerTimeAllow > 0) {
            //设置了作答时间
            long time = System.currentTimeMillis();
            long allow = mStartAnswerTimeAllow;
            // Once the allowed time has passed, the forced submit flow starts and 0 is returned.
            if (time - mStartTime <= allow) {
                return (int) (allow - (time - mStartTime));
            } else {
                //时间到了
                if (mView == null) {
                    return 0;
                }
                whetherShowShelfDialog(true, true, false);
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void submitAnswerScreenShot(boolean isForceSubmit, boolean isFeedBack, List<SubmitAnswerReqBean.StuAnswer> stuAnswers) {
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).showProgress("false");
        // The elapsed answering time since mStartTime is sent in milliseconds, together with the
        // self-comment score.
        SubmitAnswerReqBean answerReqBean = new SubmitAnswerReqBean(mTaskId, stuAnswers, (int) (System.currentTimeMillis() - mStartTime), mSelfComment);
        // The force flag reaches the model only when forcing is requested and the answer sheet
        // holds no own answer yet.
        mModel.submitMyAnswer((isForceSubmit && (mAnswerSheetBean == null || mAnswerSheetBean.getMyAnswer() == null)), isFeedBack, answerReqBean);
    }

    /**
     * 跳转到老师的答案页面
     */
    @Override
    public void startEditTeaAnswerActivity(boolean isSubmit) {
        if (mView == null) {
            return;
        }
        // Opens the teacher answer screen in student mode for the current task.
        Intent intent = new Intent();
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("isTeacher", false);
        XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerStuActivity.class, intent);
    }

    @Override
    public void submitAgainCallBack(CommonResBean bean) {
        ToastUtils.showShort("请勿重复提交！");
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
        }
        submitAnswerSuccess(bean);
    }

    /**
     * 提交成功，那么清除开始作答的时间记录
     */
    @Override
    public void clearStartTime() {
        // The key is rebuilt the same way as in initStartTime, so clearing works even if this
        // instance never initialised it.
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = mTaskId + StudentClassRoomConfig.getInstance().getStudentId();
        }
        XHSPUtil.remove(mRecordTimeKey);
    }

    private void initStuAnswerListData() {
        // The list is rebuilt from scratch each time. Mark mode holds only remarked answers in the
        // chosen order, and the own answer is not forced first. Otherwise the own answer, if
        // present, comes before the other students' answers.
        mStuAnswersBeans.clear();
        if (mIsMark) {
            //只显示标注过的答案
            List<SimpleStuAnswersBean> stuAnswersBeans = StudentAnswerSheetDaoHelper.getInstance().queryRemarkListData(mTaskId, mIsSortByLikeNum);
            if (stuAnswersBeans != null && stuAnswersBeans.size() > 0) {
                mStuAnswersBeans.addAll(stuAnswersBeans);
            }
        } else {
            SimpleStuAnswersBean myAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
            if (myAnswer != null) {
                mStuAnswersBeans.add(myAnswer);
            }
            List<SimpleStuAnswersBean> stuAnswersBeans = StudentAnswerSheetDaoHelper.getInstance().queryOtherStuAnswers(mTaskId, mIsSortByLikeNum);
            if (stuAnswersBeans != null) {
                mStuAnswersBeans.addAll(stuAnswersBeans);
            }
        }
    }

    /**
     * 打开或关闭题干材料，音频材料需要先下载
     */
    @Override
    public void openOrCloseMaterialView() {
        // Material type 4 is downloaded before opening; the view opens it when the download
        // message arrives. Other types toggle straight away.
        if (mMaterialType == 4) {
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mMaterialId);
            decideNeedDownload(mTaskId, materialInfoEntity);
        } else {
            if (mView == null) {
                return;
            }
            mView.doOpenOrCloseTask();
        }
    }

    /**
     * 是否正在作答 状态
     *
     * @return true:修订或者未作答
     */
    @Override
    public boolean isAnswering() {
        // States 1 and 4 count as answering.
        return mAnswerState == 1 || mAnswerState == 4;
    }

    @Override
    public void setClockView() {
        //更新数据，判断实时是否可更新
        SimpleStuAnswersBean query = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        if (mAnswerSheetBean == null) {
            return;
        }

        //1.未作答（1.有可作答时间，有截止时间）
        if (query == null || query.getAnswers() == null || query.getAnswers().size() == 0) {
            //截至时间或者作答时间 不为零，就一定要弹出倒计时
            if (mAnswerSheetBean.getEndTime() != 0 || mAnswerSheetBean.getTime() > 0) {
                //2.时间到，提交
                confirmSubmitAnswer();
            }
            return;
        }
        //3.修订（1.有修订内容（显示修订倒计时)2.无修订内容（随便交一个空答案就行，提示框？confirm进入答案页））
        if (mAnswerSheetBean.getEndTime() != 0 && query.getIsModified() == 0 && mAnswerSheetBean.getModifyCount() != 0) {
            confirmSubmitAnswer();
            return;
        }
    }

    private void confirmSubmitAnswer() {
        if (mView == null) {
            return;
        }
        // With forced submission open, state 1 submits at once. Any other state submits only if
        // the teacher opened a modify round the student has not resubmitted.
        if (mForcedSubmitIsOpen) {
            //强制提交打开了
            if (mAnswerState == 1) {
                whetherShowShelfDialog(true, true, false);
            } else {
                if (!mIsModified && mTeaModifyCount != 0) {
                    whetherShowShelfDialog(true, true, false);
                }
            }
        } else {
            if (mAnswerState == 1) {
                // getRemindTime may itself start submission when the time is up. The countdown
                // shows only when a limit exists and time remains.
                int time = getRemindTime(mLimitTime);
                if (mLimitTime > 0) {
                    mView.setCountDownVisibility(time > 0, time);
                } else {
                    mView.setCountDownVisibility(false, 0);
                }
            } else {
                mView.setCountDownVisibility(false, 0);
            }
        }
    }

    @Override
    public boolean isSingleStuAnswer() {
        // A single answer is shown when watching another student, or for the own answer before
        // submitting (state 0 or 1).
        if (mStuId != 0 && StudentClassRoomConfig.getInstance().getStudentId() != mStuId) {
            return true;
        }
        return mAnswerState == 0 || mAnswerState == 1;
    }

    @Override
    public Bundle getFragmentBundle() {
        // These keys are what the fragments chosen in setSimpleTopicData read; the material entity
        // can be null before detail data loads.
        Bundle arguments = new Bundle();
        arguments.putInt("answer_state", mAnswerState);
        arguments.putString("taskId", mTaskId);
        arguments.putInt("taskType", mTaskType);
        arguments.putParcelable("materialInfoEntity", mMaterialTask);
        arguments.putInt("simple_topic_answer_num", mAnswerNum);
        arguments.putInt("to_be_watch_stu_id", mStuId);
        arguments.putBoolean("simpleIsHandwriting", mIsHandWriting);
        arguments.putBoolean("isSortByLikeNum", mIsSortByLikeNum);
        arguments.putBoolean("isMark", mIsMark);
        return arguments;
    }

    /**
     * 拉取我的答案并保存到数据库
     */
    @Override
    public void getMyAnswerDetail() {
        // Fetches the own answer for the current desk top with the current student id. Success
        // only stores it locally, and failure is ignored.
        GetTaskInfoManager.getInstance().getSingleStuAnswerResult(mTaskId,
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                0,
                StudentClassRoomConfig.getInstance().getStudentId(),
                new GetTaskInfoManager.GetSingleStuAnswerObserver() {
                    @Override
                    public void successCallBack(SimpleStuAnswersBean simpleStuAnswersBean) {
                        //保存学生自己的全部答案
                        StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, true, simpleStuAnswersBean);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {

                    }
                });
    }

    @Override
    public void changeInviteState(boolean isInvited) {
        // Stores the flag even without a view, so a later setInviteVisibility uses it. The
        // list-mode rule here matches the own-answer branch of setInviteVisibility.
        mIsInviting = isInvited;
        if (mView == null) {
            return;
        }
        if (mIsFromAnswerList) {
            boolean flag = mIsInviting && !mIsEditing && mAnswerState != 4;
            mView.setInviteVisibility(flag);
        } else {
            mView.setInviteVisibility(mIsInviting);
        }
    }


    @Override
    public void onMsgEvent(String action, Object msg) {
        // Each case casts msg to the type it expects, and most of them ignore messages for other
        // task ids. A null view returns from the whole method, skipping only the rest of that
        // case.
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_action_down_audio_success":
                AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) msg;
                if (audioDownLoadBean.getAnswerSheetTaskId().equals(mTaskId) && mView != null) {
                    mView.doOpenOrCloseTask(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
                }
                break;
            case "action_socket_tea_open_modify":
                String taskId = (String) msg;
                // Only a modify round for the current task changes the state.
                if (mTaskId.equals(taskId)) {
                    Log.d("devtrace", "onMsgEvent: 老师开启了修正 mAnswerState="+mAnswerState );
                    openModify();
                }
                break;
            case "action_socket_tea_correct_answer":
                //老师批改答案 并且是我的答案界面
                CorrectedAnswerChannelBean bean = (CorrectedAnswerChannelBean) msg;
                // Only the answer-list screen refetches; the view is not refreshed directly here.
                if (mIsFromAnswerList && mTaskId.equals(bean.getTaskId())) {
                    //重新请求我的答案数据
                    Log.d(TAG, "onMsgEvent: 老师批改了你作业");
                    ToastUtils.showShort("老师批改了你作业！");
                    getMyAnswerDetail();
                }
                break;
            case "action_socket_tea_confirm_or_cancel_like":
                ConfirmOrCancelLike confirmOrCancelLike = (ConfirmOrCancelLike) msg;
                if (mTaskId.equals(confirmOrCancelLike.getTaskId())) {
                    if (mView == null) {
                        return;
                    }
                    // A like from the teacher moves the count by one. The displayed value is
                    // clamped at 0, but mLikeCount itself is not.
                    if (confirmOrCancelLike.getIsLike() == 1) {
                        mLikeCount++;
                    } else {
                        mLikeCount--;
                    }
                    mView.confirmOrCancelLike(mIsEditing, confirmOrCancelLike.getIsLike() == 1,  mLikeCount > 0 ? mLikeCount : 0);
                }
                break;
            case "action_socket_tea_set_or_update_tea_answer":
                ChannelTeacherAnswerBean answerBean = (ChannelTeacherAnswerBean) msg;
                if (mTaskId.equals(answerBean.getTaskId())) {
                    // A teacher answer is created if none exists, then overwritten. It is stored
                    // locally only outside the answer list.
                    if (mTeacherAnswer == null) {
                        mTeacherAnswer = new SimpleTeaAnswerBean();
                    }
                    //赋值给老师答案
                    mTeacherAnswer.setImageUrl(answerBean.getImageParams());
                    mTeacherAnswer.setTeaKeyBoardContent(answerBean.getKeyBoardParams());
                    mTeacherAnswer.setTeaHandWritingStokes(answerBean.getHandWritingParams());
                    if (mView != null) {
                        boolean isInvisibility = mAnswerState != 0 && mAnswerState != 1 && mTeacherAnswer != null;
                        mView.setTeaAnswerVisibility(isInvisibility);
                    }
                    //答案列表点提示
                    if (!mIsFromAnswerList) {
                        ToastUtils.showShort("老师更新了答案");
                        Log.d("devtrace", "onMsgEvent: 老师更新了答案");
                        StudentAnswerSheetDaoHelper.getInstance().insertTeacherAnswer(mTaskId, mTeacherAnswer);
                    }
                }
                break;
            case "action_socket_tea_invite_stu_correct":
                InviteCorrectChannelBean inviteCorrectChannelBean = (InviteCorrectChannelBean) msg;
                if (inviteCorrectChannelBean.getTaskId().equals(mTaskId)) {
                    changeInviteState(inviteCorrectChannelBean.isInvite());
                }
                break;
            case "action_socket_tea_close_final_comment":
                FinalCommentChannelBean channelBean = (FinalCommentChannelBean) msg;
                if (mTaskId.equals(channelBean.getTaskId())) {
                    StudentAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, channelBean.isOpen());
                    ContextMessage.sendMsg("action_socket_tea_close_final_comment2", channelBean);
                }
                break;
            case "action_attach_material_update":
                SocketSendMaterialBean materialTask = (SocketSendMaterialBean) msg;
                // In state 0 the message's task id is compared with the current task. In other
                // states it is compared with the material id, and both cases need a loaded
                // material.
                if (mAnswerState == 0) {
                    if (mMaterialTask != null && mTaskId.equals(materialTask.getTaskId())) {
                        mMaterialTask = materialTask.getMaterialInfoEntity();
                        MaterialInfoEntityDaoHelper.newInstance().insert(mMaterialTask, mMaterialTask.getType());
                    }
                } else {
                    //查询获取比如返回答案列表，设置题干信息
                    if (mMaterialTask != null && mMaterialId != null && mMaterialId.equals(materialTask.getTaskId())) {
                        mMaterialTask = materialTask.getMaterialInfoEntity();
                        MaterialInfoEntityDaoHelper.newInstance().insert(mMaterialTask, mMaterialTask.getType());
                    }
                }
                break;
            case "action_stu_like_num_change":
                // Sent from confirmOrCancelLike on the answer-list screen; only the other screen
                // applies it.
                if (!mIsFromAnswerList) {
                    mIsLike = (boolean) msg;
                    if (mView == null) {
                        return;
                    }
                    if (mIsLike) {
                        mLikeCount++;
                    } else {
                        mLikeCount--;
                    }
                    mView.setLikeNum(true, mIsLike, mLikeCount);
                }
                break;
            case "action_reset_weike_item_click_event":
                if (mView == null) {
                    return;
                }
                mView.resetState();
                break;
            case "online_handwriting_download_complete":
                String materialId = (String) msg;
                if (mAnswerState == 0) {
                    //作答界面
                    if (mMaterialTask != null && mTaskId.equals(materialId) && mView != null) {
                        mView.setNewImageData(MaterialInfoEntityDaoHelper.newInstance().query(mMaterialTask.getMaterialId()));
                    }
                } else {
                    //查询获取比如返回答案列表，设置题干信息
                    if (mMaterialTask != null && mMaterialId != null && mMaterialId.equals(materialId)) {
                        ToastUtils.showShort("老师更新了题干!");
                        if (mView != null) {
                            mView.setMaterialInfo(MaterialInfoEntityDaoHelper.newInstance().query(mMaterialTask.getMaterialId()), mIsFromAnswerList || isSingleStuAnswer() ? mTaskType : 0);
                        }
                    }
                }
                break;
            case "action_teacher_open_force_submit_answer":
                ChannelForceHandInBean channelForceHandInBean = (ChannelForceHandInBean) msg;
                if (mTaskId.equals(channelForceHandInBean.getTaskId())) {
                    // Applies only to the current task, task types 7 or 12 and state not 2.
                    // Watching another student first switches to the own answer through
                    // setMyAnswerData; otherwise screenshots start with both flags false.
                    if (mAnswerState != 2 && (7 == channelForceHandInBean.getType() || 12 == channelForceHandInBean.getType())) {
                        Log.d("devtrace", "isCurrentTaskId: 老师要求交作业 mAnswerState=" + mAnswerState);
                        if (mStuId != 0 && mStuId != StudentClassRoomConfig.getInstance().getStudentId()) {
                            setMyAnswerData();
                        }else {
                            if(mView == null){
                                return;
                            }
                            mView.getScreenAnswerShots(false, false);
                        }
                    }
                }
                break;
            case "action_stu_update_my_answer_like_count":
                // The mark button is re-evaluated with visibility true here, because the remark
                // data may not have been available when the list was first loaded.
                mLikeCount = (int) msg;
                if (mView == null) {
                    return;
                }
                mView.setLikeNum(true, mIsLike, mLikeCount);
                //刷新标注的显隐,因为获取答案列表数据时候，正确率等数据还没有拉取下来，直接显隐会出问题
                setMarkBtnVisibility(true);
                break;
            case "action_stu_get_task_detail_finally":
                SimpleTaskDataChannelBean simpleTaskDataBean = (SimpleTaskDataChannelBean) msg;
                // A result is taken only when its answer-list flag matches this screen, so the
                // list screen and the answering screen do not consume each other's task detail.
                if (simpleTaskDataBean == null || mIsFromAnswerList != simpleTaskDataBean.isFromAnswerList()) {
                    return;
                }
                getTaskDetailSuccessCallBack(simpleTaskDataBean.getSimpleTaskDataBean());
                break;
            case "action_stu_get_task_detail_failed":
                // The status arrives as msg; showErrorMsg hides progress and picks the dialog or a
                // toast.
                showErrorMsg((int) msg, "");
                break;
            case "action_student_reset_input_type":
                // Only the answer-list screen for this task refreshes its tools, with crop-state
                // rules applied.
                if (mTaskId.equals(msg) && mIsFromAnswerList) {
                    setHandWritingToolsViewVisibility(true);
                }
                break;
            case "action_student_query_take_picture_permission_success":
                mTakePicturePermission = (boolean) msg;
                if (mView == null) {
                    return;
                }
                mView.updateTakePicturePermission(mTakePicturePermission);
                break;
        }
    }

    private void setSaveAnswerVisibility(boolean saveVisibility) {
        if (mView == null) {
            return;
        }
        mView.setSaveAnswerVisibility(saveVisibility);
    }

    @Override
    public void startStudentCorrectActivity() {
        // Opens the correcting screen with the classroom id, the desk top id and the current task
        // id.
        StudentCorrectActivity.startActivity(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId);
    }


    /**
     * 是不是自己的答案
     */
    @Override
    public boolean isMyAnswer() {
        // A watched id of 0 also means the own answer.
        return mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
    }

    /**
     * 上一个答案
     */
    @Override
    public void setLastStuAnswerData() {
        // Position 0 has no previous entry, so the call stops there.
        if (mCurrPosition <= 0) {
            return;
        }
        mCurrPosition = mCurrPosition - 1;
        setNewStuAnswerData();
    }

    /**
     * 我的答案
     */
    @Override
    public void setMyAnswerData() {
        // The mark filter is switched off and the list rebuilt, because only the unfiltered list
        // puts the own answer at position 0.
        if (mIsMark) {
            //标注过滤时第一个不是自己的答案，先取消过滤
            mIsMark = false;
            initStuAnswerListData();
        }
        mCurrPosition = 0;
        setNewStuAnswerData();
        if (mView == null) {
            return;
        }
        mView.submitMyAnswer();
    }

    @Override
    public boolean isFromAnswerList() {
        return mIsFromAnswerList;
    }

    /**
     * 下一个答案
     */
    @Override
    public void setNextStuAnswerData() {
        // Also stops on an empty list, since 0 >= -1.
        if (mCurrPosition >= mStuAnswersBeans.size() - 1) {
            return;
        }
        mCurrPosition = mCurrPosition + 1;
        setNewStuAnswerData();
    }

    @Override
    public void resetLastAndNextAnswerBtnVisibility() {
        if (mView == null) {
            return;
        }
        boolean isLastVisibility = false;
        boolean isNextVisibility = false;
        // Both buttons are hidden outside the answer list or when there is exactly one entry. For
        // example, with 3 entries, position 0 shows only next, position 2 only previous and
        // position 1 both.
        if (mIsFromAnswerList && mStuAnswersBeans.size() != 1) {
            if (mCurrPosition == 0) {
                //返回我的答案，上一个按钮不显示
                isLastVisibility = false;
                isNextVisibility = true;
            } else if (mCurrPosition == mStuAnswersBeans.size() - 1) {
                //看到了学生最后的一个答案，上一个按钮显示，下一个答案不显示
                isLastVisibility = true;
                isNextVisibility = false;
            } else {
                isLastVisibility = true;
                isNextVisibility = true;
            }
        }
        mView.setLastAndNextAnswerBtnVisibility(isLastVisibility, isNextVisibility);
    }

    /**
     * 点赞标注按钮
     */
    @Override
    public void confirmOrCancelLike(boolean isLike) {
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).showProgress();
        // The target is the watched student, or the current student when mStuId is 0; the current
        // student's id is sent as the one who likes.
        int studentId = mStuId == 0 ? StudentClassRoomConfig.getInstance().getStudentId() : mStuId;
        ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean = new ConfirmOrCancelLikeReqBean(false, isLike ? 1 : 0, studentId, mTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        SingleCorrectReqManager.getInstance().confirmOrCancelLike(confirmOrCancelLikeReqBean, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
            @Override
            public void successCallBack(int status) {
                if (mView != null) {
                    ((BaseActivity) mView).hideProgress();
                    // Status 1 means liked and adds one; any other status removes one. The local
                    // record is updated with the new count.
                    mIsLike = status == 1;
                    if (status == 1) {
                        mLikeCount++;
                    } else {
                        mLikeCount--;
                    }
                    mView.setLikeNum(true, mIsLike, mLikeCount);
                    //更新点赞数到数据库
                    SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, studentId);
                    if (simpleStuAnswersBean != null) {
                        simpleStuAnswersBean.setIsLike(status);
                        simpleStuAnswersBean.setLikeCount(mLikeCount);
                        StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                    }
                    // On the answer-list screen the own-answer like change is broadcast, so the
                    // other screen's "action_stu_like_num_change" case updates its count.
                    if (mIsFromAnswerList && isMyAnswer()) {
                        ContextMessage.sendMsg("action_stu_like_num_change", mIsLike);
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                if (mView != null) {
                    ((BaseActivity) mView).hideProgress();
                }
                ToastUtils.showShort("操作失败 code=" + errorCode + " msg=" + msg);
            }
        });
    }

    /**
     * 设置新的学生答案数据
     */
    private void setNewStuAnswerData() {
        Log.d("devtrace", "setNewStuAnswerData: 设置新的学生答案");
        if (mView == null) {
            return;
        }
        // The watched student comes from the list position, and like data is reloaded from that
        // student's local record. Editing carries over only onto the own answer.
        mStuId = mStuAnswersBeans.get(mCurrPosition).getStuId();
        SimpleStuAnswersBean oldStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        mIsLike = oldStuAnswersBean.getIsLike() == 1;
        mLikeCount = oldStuAnswersBean.getLikeCount();
        mView.setNewStuAnswerData(mTaskId, mStuId, isMyAnswer() && mIsEditing);
        // Visibility depends on the new mStuId, so it is refreshed after the switch.
        setVisibility();
        resetLastAndNextAnswerBtnVisibility();
    }

    private void showErrorMsg(int status, String msg) {
        if (mView == null) {
            return;
        }
        ((BaseActivity) mView).hideProgress();
        // Status 431 opens the delete dialog; every other status shows a toast with the message
        // and the code.
        if (status == 431) {
            mView.showTaskDeleteDialog();
        } else {
            ToastUtils.showShort("msg: " + msg + " code: " + status);
        }
    }

    /**
     * 发送学生提交作业成功的消息-刷新老师答案列表数据
     */
    private void sendSubmitSuccessMsgToTea() {
        //        学生提交答案之后，发送给老师以便更新状态，
        SubmitWorkChannelBean bean = new SubmitWorkChannelBean(mTaskId, mAnswerState == 1, StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(bean).setMessageType(220).setMessageCreateBYjj();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        // Sent as socket message type 220 to the current teacher's id.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherId);
    }

    /**
     * 1.打开裁剪界面
     *
     * @param paths 图片地址list
     */
    private void startActivityCropForResult(ArrayList<String> paths) {
        // The student, screen orientation and origin flags go in a bundle under "bundle".
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", paths);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", true);
        bundle.putBoolean("take_camera_from_simple_answer", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        // Request code 101 routes the result to the branch of onActivityResult that shows the
        // first selected path.
        XHActivityUtil.startActivityForResult((Context) mView, CropImageActivity.class, intent, 101);
    }
}
