/*
 * Drives a student's single short-answer screen: it reads the answer sheet and material info from
 * the local database, picks the top fragment, and queries one student's answer through the model.
 * From that data it derives an answer state (2, 4 or 5) and uses it, with the editing and
 * own-answer flags, to decide which buttons the view shows. onMsgEvent handles classroom messages
 * for the task, such as the teacher opening modification, likes, invitations, forced hand-in and
 * material updates. Submission goes through the model, and its callbacks clear local temp answers,
 * notify the teacher and re-query the answer. getIntentData must run before the rest, because
 * mTaskId and the student list it reads are used by most other methods.
 */
package com.xh.simple.stu.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.xh.business_module.synchronous.util.TipsUtil;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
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
import com.xh.other.ui.impl.TakeCameraActivity;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.model.ISimpleSingleAnswerModel;
import com.xh.simple.stu.model.impl.SimpleSingleAnswerModel;
import com.xh.simple.stu.presenter.ISimpleSingleAnswerPresenter;
import com.xh.simple.stu.ui.ISimpleSingleAnswerView;
import com.xh.simple.stu.ui.impl.SimpleHandwritingFragment;
import com.xh.simple.stu.ui.impl.SimpleImageFragment;
import com.xh.simple.stu.ui.impl.SimpleKeyboardFragment;
import com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity;
import com.xh.simple.stu.ui.impl.StudentCorrectActivity;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.comm.material.weiget.MaterialImageViewGroup;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the crop listener so that an image cropped inside the material image group is added
 * to the view as a floating picture.
 */
public class SimpleSingleAnswerPresenter extends XhBasePresenter<ISimpleSingleAnswerView> implements ISimpleSingleAnswerPresenter, MaterialImageViewGroup.OnCropImageListener {

    private static final String TAG = "SingleAnswerPresenter";

    /**
     * Built with this presenter; the submit and query callback methods below are where the
     * presenter handles the model's results.
     */
    private ISimpleSingleAnswerModel mModel;

    /**
     * Read from the intent and compared by equals against incoming message task ids to filter
     * messages for this task.
     */
    private String mTaskId;
    /**
     * Defaults to 7. Type 7 chooses the handwriting or keyboard fragment and the handwriting tool
     * options; any other type gets the image fragment.
     */
    private int mTaskType;

    /**
     * Filled on the background step of setSimpleFragmentData and stays 0 if no material entity
     * exists. Types 2 and 3 enable the image tools, and type 4 routes material opening through an
     * audio download.
     */
    private int mMaterialType;

    /**
     * 是否开启修改
     */
    private boolean mIsModifyStart;
    /**
     * 强制提交是否开启
     */
    private boolean mForcedSubmitIsOpen;
    /**
     * 是否点过赞
     */
    private boolean mIsLike;
    /**
     * 赞的数量
     */
    private int mLikeCount;
    /**
     * 是否修改过
     */
    private boolean mIsModified;
    /**
     * 是否邀请学生修改
     */
    private boolean mIsInviting;
    /**
     * 答题卡信息
     */
    private ShortAnswerSheetBean mAnswerSheetBean;
    /**
     * 是否是手写输入
     */
    private boolean mIsHandWriting;
    /**
     * 允许学生拍照权限
     */
    private boolean mTakePicturePermission;
    /**
     * 修改次数
     */
    private int mModifyCount;

    /**
     * True when the displayed student id equals the logged-in student id; recomputed whenever a
     * new answer becomes current.
     */
    private boolean mIsMyAnswer;

    /**
     * 学生答案状态
     */
    private int mAnswerState;
    /**
     * 是否为编辑状态
     */
    private boolean mIsEditing;
    /**
     * 左右滑动答案数据
     */
    private ArrayList<Integer> mStuIds;

    /**
     * The student whose answer is shown; it changes only when a query succeeds or setMyAnswerData
     * runs, not when the position moves.
     */
    private int mStuId;
    /**
     * Index into mStuIds, moved by setNextStuAnswerData and reset to 0 by setMyAnswerData.
     */
    private int mCurrPosition;//0为我的答案
    /**
     * 上交中的答案类型(0手写 1键盘 2图片)和答案, 上交成功后按它们清除本地临时答案
     */
    private int mSubmitSimpleType;
    private List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> mSubmitAnswers;

    /**
     * The model keeps this presenter for the whole lifetime of the presenter.
     */
    public SimpleSingleAnswerPresenter() {
        mModel = new SimpleSingleAnswerModel(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        // Extras default to task type 7, student id 0, position 0; the student id list used for
        // paging comes only from here.
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", 7);
        mStuId = intent.getIntExtra("to_be_watch_stu_id", 0);
        mCurrPosition = intent.getIntExtra("to_be_watch_stu_position", 0);
        mStuIds = intent.getIntegerArrayListExtra("student_list_id_list");
        // With the default id 0 this is true only if the configured student id is also 0.
        mIsMyAnswer = mStuId == StudentClassRoomConfig.getInstance().getStudentId();
    }

    @Override
    public void takePictures() {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("take_camera_from_simple_answer", true);
            XHActivityUtil.startActivityForResult((Activity) mView, TakeCameraActivity.class, intent, PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picPath = null;
        if (requestCode == PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA) {
            if (data != null) {
                picPath = data.getStringExtra("picPath");
            }
        } else if (requestCode == PictureProcessActivityHelper.REQUEST_CODE_CROP) {
            if (data != null) {
                ArrayList<String> path = data.getStringArrayListExtra("selected");
                if (path != null && path.size() != 0) {
                    if (mView != null) {
                        mView.addFloatingPicView(path.get(0));
                    }
                }
            }
        }
        // Only the camera branch sets picPath; checking that the file exists keeps a missing
        // capture from opening the cropper.
        if (picPath != null && new File(picPath).exists()) {
            if (mView != null) {
                HLog.d(TAG, "onActivityResult: 拍照的地址是" + picPath);
                ArrayList<String> path = new ArrayList<>();
                path.add(picPath);
                startActivityCropForResult(path);
            }
        }
    }


    @Override
    public void onStartCrop() {

    }

    @Override
    public void onCropSuccess(String imagePath) {
        if (mView != null) {
            mView.addFloatingPicView(imagePath);
        }
    }

    @Override
    public void onCropFailed(String tips) {
        ToastUtils.showShort(tips);
    }


    @Override
    public void submitAnswerSuccessCallBack(CommonResBean bean) {
        StudentAnswerSheetDaoHelper.getInstance().clearTempAnswer(mSubmitSimpleType, mTaskId, mSubmitAnswers);
        sendSubmitSuccessMsgToTea();
        ToastUtils.showShort("上交成功");
        if (mView != null) {
            mView.submitAnswerSuccess();
            KeyboardUtils.hideSoftInput((Activity) mView);
        }
        ContextMessage.sendMsg("action_student_modify_success", mTaskId);
        querySingleStudentAnswer(mStuId);
    }

    @Override
    public void submitAgainCallBack(CommonResBean bean) {
        ToastUtils.showShort("请勿重复提交！");
        if (mView != null) {
            KeyboardUtils.hideSoftInput((Activity) mView);
        }
        ContextMessage.sendMsg("action_student_modify_success", mTaskId);
        querySingleStudentAnswer(mStuId);
    }

    @Override
    public void submitAnswerFailedCallBack(int errorCode, String errorStr) {
        showErrorMsg(errorCode, errorStr);
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
            if (errorCode == 438) {
                mView.showTaskDeleteDialog();
            } else {
                mView.submitAnswerFailed();
            }
        }
    }

    @Override
    public void setInviteVisibility() {
        boolean isAnswering;
        if (mIsMyAnswer) {
            isAnswering = mIsInviting && !mIsEditing && (mAnswerState != 4);
        } else {
            isAnswering = mIsInviting;
        }
        if (mView != null) {
            mView.setInviteVisibility(isAnswering);
        }
    }

    /**
     * 设置老师答案按钮的显示
     */
    private void setTeaAnswerVisibility(boolean showTeaAnswer) {
        // Does nothing until setNewStuAnswerData has loaded the sheet. The argument is OR-ed with
        // the sheet's setAnswer flag, so a teacher-answer message forces the button on, while
        // false never hides an answer the sheet already has.
        if (mAnswerSheetBean != null) {
            showTeaAnswer = showTeaAnswer || mAnswerSheetBean.getSetAnswer();
            if (mView != null) {
                mView.setTeaAnswerVisibility(showTeaAnswer);
            }
        }
    }

    private void setVisibility() {
        // Recomputes every button from the current fields; it runs after each answer load and from
        // openModify when not editing.
        setInviteVisibility();
        setTeaAnswerVisibility(false);
        setLikeBtnVisibility();
        // Passing true makes the handwriting tools follow the answer state and editing flag
        // instead of just the input type.
        setHandWritingToolsViewVisibility(true);
        setSubmitVisibility();
        setAdjustBtnVisibility();
        setSaveAnswerVisibility(mIsMyAnswer && mIsEditing);
        resetLastAndNextAnswerBtnVisibility();
    }

    /**
     * 设置调整按钮显示
     */
    @Override
    public void setAdjustBtnVisibility() {
        boolean visibility = false;
        // Adjust appears only for my own handwritten answer while not editing and in state 2 or 5;
        // state 4 never shows it.
        if (mIsMyAnswer && !mIsEditing && mIsHandWriting && ((mAnswerState == 2 || mAnswerState == 5))) {
            visibility = true;
        }
        if (mView != null) {
            mView.setAdjustVisibility(visibility);
        }
    }

    @Override
    public void setSubmitVisibility() {
        // Submit is shown only for my own answer in state 4, which openModify sets and the state
        // derivation yields when modification is still open.
        boolean visibility = mIsMyAnswer && mAnswerState == 4;
        if (mView != null) {
            mView.setSubmitBtnVisibility(visibility);
        }
    }

    /**
     * 设置保存答案按钮显示
     */
    private void setSaveAnswerVisibility(boolean visibility) {
        if (mView != null) {
            mView.setSaveAnswerVisibility(visibility);
        }
    }

    private void setLikeBtnVisibility() {
        // Reads as !mine || (!editing && state != 4). Another student's answer always shows the
        // like control; my own shows it in state 2 or 5 while not editing, and hides it in state
        // 4.
        boolean visibility = !mIsMyAnswer || !mIsEditing && (mAnswerState != 4);
        if (mView != null) {
            mView.setLikeNum(visibility, mIsLike, mLikeCount);
        }
    }

    @Override
    public void setHandWritingToolsViewVisibility(boolean isRefresh) {
        // With isRefresh false my own handwriting answer shows the tools unconditionally; with
        // true they appear only in state 4 or while editing, and never for another student.
        boolean visibility = false;
        if (mIsMyAnswer) {
            if (!isRefresh) {
                visibility = mIsHandWriting;
            } else if (mAnswerState == 4) {
                visibility = mIsHandWriting;
            } else if (mIsEditing) {
                visibility = mIsHandWriting;
            } else {
                visibility = false;
            }
        } else {
            visibility = false;
        }
        boolean isImageTools = false;
        int showWriteType;
        // Write type 2 with image tools for materials 2 and 3 when the task type is 7; -1 for
        // visible tools on other task types; 7 when hidden. Example: mine, handwriting, state 4,
        // type 7, material 3 gives visible, 2, image tools on.
        if (visibility) {
            showWriteType = 2;
            if (mTaskType == 7) {
                if (mMaterialType == 2 || mMaterialType == 3) {
                    isImageTools = true;
                }
            } else {
                isImageTools = false;
                showWriteType = -1;
            }
        } else {
            showWriteType = 7;
        }
        // The write-type toggle appears only when tools are visible on a type 7 task.
        boolean showType = visibility && mTaskType == 7;
        if (mView != null) {
            mView.setHandWritingToolVisibility(visibility, showWriteType, isImageTools);
            mView.setWriteTypeVisibility(showType);
        }
    }

    @Override
    public void startEditState() {
        mIsEditing = true;
    }

    @Override
    public boolean isInterceptSubmitDialog(ChannelForceHandInBean bean) {
        if (mTaskId.equals(bean.getTaskId())) {
            HLog.d(TAG, "isInterceptSubmitDialog: mAnswerState=" + mAnswerState);
            if (mAnswerState == 4) {
                if (mIsMyAnswer) {
                    // 我的答案合并
                    if (mView != null) {
                        mView.getScreenAnswerShots(false, false);
                    }
                } else {
                    if (mView != null) {
                        // 别人的答案提示是否查看我的答案
                        mView.showJumpMyAnswer();
                    }
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public void postOnlineTempAnswer(final SaveTempAnswerReqBean onlineTempAnswer) {
        // On success, editing ends and the same request bean is written to the local database, but
        // only while the view is attached. A duplicate reply also ends editing without the
        // database write. A failure leaves editing on so the student can retry.
        StudentSimpleReqManager.getInstance().saveTempAnswer(onlineTempAnswer, new StudentSimpleReqManager.SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(CommonResBean bean) {
                if (mView != null) {
                    mIsEditing = false;
                    HLog.d(TAG, "successCallBack: 保存临时答案成功");
                    StudentAnswerSheetDaoHelper.getInstance().updateOnlineTempAnswer(onlineTempAnswer);
                    mView.saveTempAnswerSuccess();
                }
            }

            @Override
            public void failedCallBack(int code, String reqFlag, String msg) {
                ToastUtils.showShort("保存临时答案失败：errorCode=" + code + "reqFlag=" + reqFlag + "errorStr=" + msg + "，请重试！");
            }

            @Override
            public void submitAgainCallBack(CommonResBean commonResBean) {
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
     * 设置单个简单流程fragment
     */
    public void setSimpleFragmentData() {
        // The database reads run in call() and the fields are applied in onResult. Without a
        // stored answer sheet nothing further happens: no fragment is set and no answer is
        // queried.
        new AbstractRxAsyncTask<String>() {

            ShortAnswerSheetBean shortAnswerSheetBean;

            @Override
            protected String call() {
                shortAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (materialInfoEntity != null) {
                    mMaterialType = materialInfoEntity.getType();
                }
                // The string result is unused; the sheet travels through the anonymous task's
                // field.
                return "";
            }

            @Override
            protected void onResult(String queryResultJson) {
                if (shortAnswerSheetBean != null) {
                    // Write type 0 means handwriting. A non-zero end time marks forced submission
                    // as open. The fragment is set before the answer query so the view already has
                    // it when the answer arrives.
                    mIsHandWriting = (shortAnswerSheetBean.getWriteType() == 0);
                    mModifyCount = shortAnswerSheetBean.getModifyCount();
                    mIsModifyStart = shortAnswerSheetBean.getModifyStart();
                    mForcedSubmitIsOpen = shortAnswerSheetBean.getEndTime() != 0;
                    setSimpleFragment();
                    querySingleStudentAnswer(mStuId);
                }

            }
        }.execute();
    }

    /**
     * 设置简单流程的顶层fragment
     */
    private void setSimpleFragment() {
        BaseSimpleFragment fragment;
        // Type 7 picks handwriting or keyboard by the sheet's write type; every other task type
        // uses the image fragment. The second view argument is true for keyboard input.
        if (mTaskType == 7) {
            if (mIsHandWriting) {
                fragment = new SimpleHandwritingFragment();
            } else {
                fragment = new SimpleKeyboardFragment();
            }
        } else {
            fragment = new SimpleImageFragment();
        }
        if (mView != null) {
            mView.setSingleFragment(fragment, !mIsHandWriting);
        }
    }

    @Override
    public void decideNeedDownload(String taskId, MaterialInfoEntity entity) {
        mTaskId = taskId;
        String materId = entity.getMaterialId();
        String url;
        String fileName;
        long timeLength;

        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materId);
        if (null != taskDetail) {
            url = taskDetail.getContent();
            fileName = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
        } else {
            url = entity.getAudios().get(0).getAudioUrl();
            fileName = entity.getAudios().get(0).getLocalAudioPath();
            timeLength = entity.getAudios().get(0).getTimeLength();
        }
        DownloadIntentServiceManager.getInstance().startDownloadService(taskId, materId, url, fileName, timeLength);
    }


    @Override
    public void submitAnswerScreenShot(int simpleType, String bgAudioUrl, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers) {
        if (mView != null) {
            ((BaseActivity) mView).showProgress("false");
            mSubmitSimpleType = simpleType;
            mSubmitAnswers = answers;
            SubmitAnswersReqBean.AnswerQuestionParam answerQuestionParam = new SubmitAnswersReqBean.AnswerQuestionParam(bgAudioUrl, answers, 0, 0);
            SubmitAnswersReqBean reqBean = new SubmitAnswersReqBean(mTaskId, answerQuestionParam);
            // State 4 (revision opened by the teacher) hands in a modification.
            mModel.submitMyAnswers(mAnswerState == 4, reqBean);
        }
    }

    @Override
    public void startEditTeaAnswerActivity(boolean isTeacher) {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("isTeacher", false);
            XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerStuActivity.class, intent);
        }
    }


    @Override
    public void openOrCloseMaterialView(boolean showMaterialInfo) {
        if (showMaterialInfo) {
            if (mMaterialType == 4) {
                MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                decideNeedDownload(mTaskId, entity);
            } else {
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
        return mAnswerState == 4 || mIsEditing;
    }

    /**
     * 附加到activity时的处理逻辑
     */
    @Override
    public void attachedOnActivity() {
        if (mIsMyAnswer && mModifyCount != 0 && mForcedSubmitIsOpen && !mIsModified && mView != null) {
            // 有修改权限,且还没有修改过,截取答案提交
            mView.getScreenAnswerShots(true, false);
        }
    }

    private void querySingleStudentAnswer(int queryUid) {
        // The request combines classroom, desktop, teacher and own student ids from the classroom
        // config with the target uid. The success callback makes the id it receives the current
        // student.
        QuerySingleAnswerReqBean reqBean = new QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId, StudentClassRoomConfig.getInstance().getTeacherId(), queryUid, StudentClassRoomConfig.getInstance().getStudentId());
        mModel.querySingleStudentAnswer(reqBean);
    }

    @Override
    public void changeInviteState(boolean isInviting) {
        mIsInviting = isInviting;
        if (mView != null) {
            boolean isAnswering = mIsInviting && !mIsEditing && (mAnswerState != 4);
            mView.setInviteVisibility(isAnswering);
        }
    }

    /**
     * 处理收到的消息
     */
    @Override
    public void onMsgEvent(String action, Object msgObj) {
        // Each case casts msgObj to the type its action carries; most cases then ignore messages
        // whose task id differs from mTaskId.
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_action_down_audio_success"://该音频下载成功
                // The local path and duration from the finished download open the material view,
                // completing openOrCloseMaterialView's type 4 path.
                AudioDownLoadBean audioBean = (AudioDownLoadBean) msgObj;
                if (audioBean.getAnswerSheetTaskId().equals(mTaskId)) {
                    if (mView != null) {
                        mView.openOrCloseMaterialTask(audioBean.getLocalAudioUrl(), audioBean.getAudioTime());
                    }
                }
                break;
            case "action_socket_tea_open_modify"://老师开启修改
                String opModifyTaskId = (String) msgObj;
                if (mTaskId.equals(opModifyTaskId)) {
                    HLog.d(TAG, "onMsgEvent: 老师开启了修改 mAnswerState=" + mAnswerState);
                    // The log records the state before openModify overwrites it with 4.
                    openModify();
                }
                break;
            case "action_socket_tea_confirm_or_cancel_like"://收到老师点赞消息
                ConfirmOrCancelLike like = (ConfirmOrCancelLike) msgObj;
                if (mTaskId.equals(like.getTaskId())) {
                    if (mView != null) {
                        // The count moves by one per message while mIsLike is left unchanged. The
                        // shown count is clamped at 0 even if the field goes negative: count 0
                        // plus a cancel stores -1 but displays 0.
                        if (like.isLike() == 1) {
                            mLikeCount++;
                        } else {
                            mLikeCount--;
                        }
                        mView.confirmOrCancelLike(mIsEditing, like.isLike() == 1, mLikeCount > 0 ? mLikeCount : 0);
                    }
                }
                break;
            case "action_socket_tea_set_or_update_tea_answer"://老师设置老师答案
                ChannelTeacherAnswerBean channelTeacherAnswerBean = (ChannelTeacherAnswerBean) msgObj;
                if (mTaskId.equals(channelTeacherAnswerBean.getTaskId())) {
                    // true forces the teacher-answer button on regardless of the sheet's flag.
                    setTeaAnswerVisibility(true);
                }
                break;
            case "action_socket_tea_invite_stu_correct"://老师邀请学生修改
                InviteCorrectChannelBean channelBean = (InviteCorrectChannelBean) msgObj;
                if (channelBean.getTaskId().equals(mTaskId)) {
                    // The invitation toggles through changeInviteState, which refreshes the invite
                    // button at once.
                    changeInviteState(channelBean.isInvite());
                }
                break;
            case "action_attach_material_update"://附件更新消息
                SocketSendMaterialBean bean = (SocketSendMaterialBean) msgObj;
                if (mTaskId.equals(bean.getTaskId())) {
                    MaterialInfoEntity materialInfoEntity = bean.getMaterialInfoEntity();
                    if (materialInfoEntity != null) {
                        // Only persists the new material under its own type; the view refreshes
                        // when the later download-complete message arrives.
                        MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                    }
                }
                break;
            case "action_reset_weike_item_click_event": // 重置状态
                // Not filtered by task id, so every such message resets the view.
                if (mView != null) {
                    mView.resetState();
                }
                break;
            case "online_handwriting_download_complete"://在线手写下载完成
                String downloadTaskId = (String) msgObj;
                if (mTaskId.equals(downloadTaskId)) {
                    // An empty tip is skipped, and the material info is refreshed either way.
                    String upDataTips = TipsUtil.upDateMaterialTips(mTaskId);
                    if (!TextUtils.isEmpty(upDataTips)) {
                        ToastUtils.showShort(upDataTips);
                    }
                    if (mView != null) {
                        mView.setMaterialInfo(mTaskId, mTaskType, mMaterialType);
                    }
                }
                break;
            case "action_teacher_open_force_submit_answer":
                // Shares the handling used by the force hand-in dialog path; the intercept result
                // is dropped here.
                isInterceptSubmitDialog((ChannelForceHandInBean) msgObj);
                break;
            case "action_student_query_take_picture_permission_success":
                // Applies to any task; the boxed Boolean is unboxed directly into the field.
                mTakePicturePermission = (boolean) msgObj;
                if (mView != null) {
                    mView.updateTakePicturePermission(mTakePicturePermission);
                }
                break;
            case "action_student_reset_input_type":
                // msgObj is compared to the task id with equals on the id string.
                if (mTaskId.equals(msgObj)) {
                    setHandWritingToolsViewVisibility(true);
                }
                break;
            default:
                break;
        }
    }

    private void openModify() {
        // State 4 is set first so the visibility methods below see it.
        mAnswerState = 4;
        if (mIsMyAnswer) {
            // While editing, only save is hidden and submit shown, so the other controls keep
            // their editing layout; otherwise everything is recomputed.
            if (mIsEditing) {
                setSaveAnswerVisibility(false);
                setSubmitVisibility();
            } else {
                setVisibility();
            }
            // The broadcast carries the editing flag as it was before it is cleared below.
            ContextMessage.sendMsg("action_student_start_modify", mIsEditing);
        }
        // Editing is cleared for any answer, including another student's.
        mIsEditing = false;
        ToastUtils.showShort("老师开启了修改！");
    }

    @Override
    public void startStudentCorrectActivity() {
        // Opens the correction screen in student mode, passing the classroom, desktop, task id and
        // type.
        StudentCorrectActivity.startActivity(false,
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId, mTaskType);
    }

    /**
     * 再次回到我的答案
     */
    @Override
    public void setMyAnswerData() {
        // Position 0 is my own answer, so mIsMyAnswer becomes true. The answer reloads from the
        // local database without a network query, and the view then schedules a delayed
        // screenshot.
        mCurrPosition = 0;
        mStuId = StudentClassRoomConfig.getInstance().getStudentId();
        mIsMyAnswer = mStuId == StudentClassRoomConfig.getInstance().getStudentId();
        setNewStuAnswerData();
        if (mView != null) {
            mView.startShotScreenAnswerDelay();
        }
    }

    @Override
    public void querySingleStudentAnswerSuccess(int stuId) {
        // The id received here replaces mStuId before the answer is reloaded from the local
        // database.
        mStuId = stuId;
        HLog.d(TAG, "querySingleStudentAnswerSuccess: mStuId=" + mStuId);
        mIsMyAnswer = mStuId == StudentClassRoomConfig.getInstance().getStudentId();
        setNewStuAnswerData();
    }

    @Override
    public void querySingleStudentAnswerFail(int code, String errorStr) {
        // Shares the 431 delete-dialog and toast handling.
        showErrorMsg(code, errorStr);
    }

    /**
     * 设置新的某个学生的作答
     */
    @Override
    public void setNextStuAnswerData(boolean isNext) {
        if (mView != null) {
            // The current local temp answer is saved before switching, even when the move is
            // rejected at a boundary.
            mView.saveLocalTempAnswer();
        }
        HLog.d(TAG, "setNextStuAnswerData 设置前: isNext=" + isNext + " mCurrPosition=" + mCurrPosition + " stuId=" + mStuId);

        // Next stops at the last index and previous at 0. With 3 ids at position 2, next returns
        // without changes. Otherwise the position moves and the new id is queried; mStuId changes
        // only on query success.
        int count = mStuIds.size();
        if (isNext) {
            if (mCurrPosition >= count - 1) {
                return;
            }
            mCurrPosition++;
        } else {
            if (mCurrPosition <= 0) {
                return;
            }
            mCurrPosition--;
        }
        if (mCurrPosition < count) {
            int stuId = mStuIds.get(mCurrPosition);
            HLog.d(TAG, "setNextStuAnswerData 设置后: mCurrPosition=" + mCurrPosition + " stuId=" + stuId);
            querySingleStudentAnswer(stuId);
        }
    }

    /**
     * 重置前后朋友作答按钮的显示隐藏
     */

    private void resetLastAndNextAnswerBtnVisibility() {
        // One entry hides both buttons. Position 0, my answer, hides previous; the last index
        // hides next; any position between shows both. Example: 3 ids at position 1 shows both.
        if (mView == null) {
            return;
        }
        int count = mStuIds.size();

        boolean isShowLast = false;
        boolean isShowNext = false;
        if (count == 1) {
            // 没有前后朋友的作答
        } else {
            isShowLast = true;
            isShowNext = true;
            // 有前后朋友的作答
            if (mCurrPosition == 0) {
                // 为我的答案，隐藏上一个人的
                isShowLast = false;
            } else if (mCurrPosition == mStuIds.size() - 1) {
                // 最后一个，隐藏下一个人的
                isShowNext = false;
            }
        }
        mView.setLastAndNextAnswerBtnVisibility(isShowLast, isShowNext);

    }

    @Override
    public void confirmOrCancelLike(boolean isLike) {
        if (mView != null) {
            ((BaseActivity) mView).showProgress();
            ConfirmOrCancelLikeReqBean cancelLikeReqBean = new ConfirmOrCancelLikeReqBean(
                    false,
                    isLike ? 1 : 0,
                    mStuId,
                    mTaskId,
                    StudentClassRoomConfig.getInstance().getStudentId());
            SingleCorrectReqManager.getInstance().confirmOrCancelLike(cancelLikeReqBean, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
                @Override
                public void successCallBack(int isLike) {
                    if (mView != null) {
                        ((BaseActivity) mView).hideProgress();
                        mIsLike = isLike == 1;
                        if (isLike == 1) {
                            mLikeCount++;
                        } else {
                            mLikeCount--;
                        }
                        mView.setLikeNum(true, mIsLike, mLikeCount);
                        SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                        if (simpleStuAnswersBean != null) {
                            simpleStuAnswersBean.setIsLike(isLike);
                            simpleStuAnswersBean.setLikeCount(mLikeCount);
                            StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                        }
                        // 我的答案点赞状态变化
                        if (mIsMyAnswer) {
                            ContextMessage.sendMsg("action_stu_like_num_change", mIsLike);
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String errorStr) {
                    // On failure the like state and count stay as they were and only a toast
                    // reports the code.
                    if (mView != null) {
                        ((BaseActivity) mView).hideProgress();
                    }
                    ToastUtils.showShort("操作失败 code=" + code + " msg=" + errorStr);
                }
            });
        }
    }

    private void setNewStuAnswerData() {
        HLog.d(TAG, "setNewStuAnswerData: 设置新的学生答案");
        // The background step loads the sheet and the shown student's answer. The invite flag
        // comes from that answer when it is mine, or from my own record otherwise. If the shown
        // answer is missing, onResult changes nothing.
        new AbstractRxAsyncTask<Boolean>() {
            SimpleStuAnswersBean mStuAnswersBean;
            SimpleStuAnswersBean myAnswersBean;

            @Override
            protected Boolean call() {
                mAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                mStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                if (mIsMyAnswer) {
                    if (mStuAnswersBean != null) {
                        mIsInviting = mStuAnswersBean.getIsCorrecting() == 1;
                    }
                } else {
                    myAnswersBean = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
                    if (myAnswersBean != null) {
                        mIsInviting = myAnswersBean.getIsCorrecting() == 1;
                    }
                }
                return mStuAnswersBean != null;
            }

            @Override
            protected void onResult(Boolean isOk) {
                if (isOk) {
                    // Sheet and answer flags are copied first because the state and all visibility
                    // methods read them.
                    mModifyCount = mAnswerSheetBean.getModifyCount();
                    mIsModifyStart = mAnswerSheetBean.getModifyStart();
                    mForcedSubmitIsOpen = mAnswerSheetBean.getEndTime() != 0;
                    mIsLike = mStuAnswersBean.getIsLike() == 1;
                    mLikeCount = mStuAnswersBean.getLikeCount();
                    mIsModified = mStuAnswersBean.getIsModified() == 1;

                    // Zero modifications gives state 2. Otherwise state 5 applies when
                    // modification is not started and forced submit is not open, or when already
                    // modified; else 4. Example: count 1, started, unmodified gives 4; after
                    // modifying it gives 5. For another student's answer, "already modified" comes
                    // from my own record.
                    if (mIsMyAnswer) {
                        if (mModifyCount == 0) {
                            // 修改次数为0，不能修改
                            mAnswerState = 2;
                        } else {// 修改次数大于0
                            mAnswerState = (!mIsModifyStart && !mForcedSubmitIsOpen) || mIsModified ? 5 : 4;
                        }
                    } else {
                        if (mModifyCount == 0) {
                            // 修改次数为0，不能修改
                            mAnswerState = 2;
                        } else {// 修改次数大于0
                            mAnswerState = (!mIsModifyStart && !mForcedSubmitIsOpen) || (myAnswersBean != null && myAnswersBean.getIsModified() != 0) ? 5 : 4;
                        }
                    }

                    if (mView != null) {
                        // The editing flag reaches the view only for my own answer. Material info
                        // is refreshed only for task types 7 and 12.
                        mView.setNewStuAnswerData(mTaskId, mStuId, mIsMyAnswer && mIsEditing, mAnswerState);
                        if (mTaskType == 7 || mTaskType == 12) {
                            mView.setMaterialInfo(mTaskId, mTaskType, mMaterialType);
                        }
                    }
                    setVisibility();
                }

            }
        }.execute();
    }

    private void showErrorMsg(int code, String errorStr) {
        // Progress is hidden first. Code 431 shows the task-deleted dialog; any other code shows a
        // toast with the message and the code.
        if (mView != null) {
            ((BaseActivity) mView).hideProgress();
            if (code == 431) {
                mView.showTaskDeleteDialog();
            } else {
                ToastUtils.showShort("msg: " + errorStr + " code: " + code);
            }
        }
    }

    /**
     * 发送已上交消息
     */
    private void sendSubmitSuccessMsgToTea() {
        // Sends a SubmitWorkChannelBean for this task and own student id, as message type 220, to
        // the teacher id from the classroom config.
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(new SubmitWorkChannelBean(mTaskId, false, StudentClassRoomConfig.getInstance().getStudentId()))
                .setMessageType(220)
                .setMessageCreateBYjj();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherId);
    }

    private void startActivityCropForResult(ArrayList<String> path) {
        // The crop options go inside a Bundle stored under the "bundle" extra. The result returns
        // to onActivityResult with REQUEST_CODE_CROP and is read from "selected".
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", path);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", false);
        bundle.putBoolean("take_camera_from_simple_answer", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivityForResult((Context) mView, CropImageActivity.class, intent, PictureProcessActivityHelper.REQUEST_CODE_CROP);

    }
}
