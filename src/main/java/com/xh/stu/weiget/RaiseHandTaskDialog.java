/*
 * Shows a raise-hand task for one task id: the student can join or decline, sees a ring with the
 * live participant count, and hears a looping asset track. onCreateView reads mTaskId and mVb from
 * the arguments before delegating to the base class, and initView relies on both. When mVb is
 * present, initView asks the server whether a choice was already made and restores either the
 * choice buttons or the result view. A click goes through stuPostVote, which posts the choice,
 * records it in the local task detail and tells the teacher over the socket. onMsgEvent refreshes
 * counts, switches audio, stores final counts and closes the dialog; mHasVoted and mIsVote carry
 * state between these paths.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.Mvb;
import com.xh.comm.bean.channel.RaiseHandMusicSwitchChannelBean;
import com.xh.comm.bean.channel.Vb;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.request.BaseStuReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.bean.result.RaiseHandTaskAnswerSheetBean;
import com.xh.stu.bean.result.RaiseHandTaskDataBean;
import com.xh.tea.bean.req.PostVoteReqBean;
import com.xh.tea.manager.VoteTaskReqManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class RaiseHandTaskDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private static final String TAG = RaiseHandTaskDialog.class.getSimpleName();
    
    private TextView mBtnLeftRaiseHandTask, mBtnRightRaiseHandTask, mStuTvRaiseHandNum, mBtnRaiseHandTaskNo;
    
    private Group mGroupRaiseHandTask, mGroupRaiseHandTaskResult;
    
    private FrameLayout mBtnRaiseHandTaskYes;
    
    private CircleProgressBar mStuCircleProgressRaiseHand;
    
    /**
     * Created on the first call that opens audio and then reused: prepared once, looped, paused
     * when audio is switched off, and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    
    // 投票选择：0 不参与，1 参与
    private int mIsVote;
    
    /**
     * 是否进行了投票
     */
    private boolean mHasVoted;
    
    private PostVoteReqBean mPostVoteReqBean;
    
    private String mTaskId;
    
    /**
     * Latest raise result passed in the arguments; when non-null the student is joining a task
     * already in progress, so the status is fetched from the server and the audio follows the
     * teacher's switch.
     */
    private Vb mVb;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both fields stay null, and initView then disables the buttons and
        // stops early.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mVb = bundle.getParcelable("newestRaiseResult");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_raise_hand_task_dialog;
    }
    
    @Override
    protected void initView() {
        mBtnLeftRaiseHandTask = mRootView.findViewById(R.id.btn_left_raise_hand_task);
        mBtnRightRaiseHandTask = mRootView.findViewById(R.id.btn_right_raise_hand_task);
        mGroupRaiseHandTask = mRootView.findViewById(R.id.group_raise_hand_task);
        mStuCircleProgressRaiseHand = mRootView.findViewById(R.id.stu_circle_progress_raise_hand);
        mStuTvRaiseHandNum = mRootView.findViewById(R.id.stu_tv_raise_hand_num);
        mGroupRaiseHandTaskResult = mRootView.findViewById(R.id.group_raise_hand_task_result);
        
        mBtnRaiseHandTaskNo = mRootView.findViewById(R.id.btn_raise_hand_task_no);
        mBtnRaiseHandTaskYes = mRootView.findViewById(R.id.btn_raise_hand_task_yes);
        
        mBtnRaiseHandTaskYes.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        
        mBtnRaiseHandTaskNo.setOnClickListener(this);
        mBtnRaiseHandTaskYes.setOnClickListener(this);
        
        HLog.d(TAG, "initView: mTaskId=" + mTaskId);
        // 先校验 taskId 是否存在，存在再作下面的初始化数据操作！
        if (null == mTaskId || TextUtils.isEmpty(mTaskId)) {
            // With no task id the method returns before openAssetMusics, so the buttons stay
            // disabled and no audio plays.
            setClickEnable(false);
            ToastUtils.showShort("任务id不能为空！");
            return;
        }
        // 中途进入时拉取之前是否已经进行了主动举手并获取举手结果
        if (null != mVb) {
            // Buttons stay disabled until the server answers; only a voteStatus of -1 turns them
            // back on, so they remain off after an error or a choice already made.
            setClickEnable(false);
            // 请求获取去收的状态, 注意这是主动举手类型的去收！
            BaseStuReqBean baseStuReqBean = new BaseStuReqBean(mTaskId);
            final String reqUrl = "/api/v1/stu/classroom/taskDetail";
            HLog.d(TAG, "学生去获取去收详情 中途进入 请求url: " + reqUrl + " 请求参数: " + baseStuReqBean.toString());
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, reqUrl, baseStuReqBean, new BaseRequestCallBack<CommonResBean<RaiseHandTaskDataBean>>() {
                @Override
                public void successCallBack(CommonResBean<RaiseHandTaskDataBean> baseResponse) {
                    final int code = baseResponse.getCode();
                    if (code == 200) {
                        RaiseHandTaskAnswerSheetBean rait = baseResponse.getData().getAnswerSheet();
                        // A voteStatus of -1 means no choice yet; any other value is kept as
                        // mIsVote and the ring shows positive over total, e.g. positive 3 and
                        // total 10 fills 3/10 of the ring and prints 3.
                        if (rait.getVoteStatus() == -1) {
                            setClickEnable(true);
                            mHasVoted = false;
                            setVoteResultVisibility(false);
                        } else { // 参与过投票
                            setVoteResultVisibility(true);
                            mHasVoted = true;
                            mIsVote = rait.getVoteStatus();
                            int position = rait.getPositive();
                            mStuCircleProgressRaiseHand.setMax(rait.getTotalCount());
                            mStuCircleProgressRaiseHand.setProgress(position);
                            mStuTvRaiseHandNum.setText(String.valueOf(position));
                        }
                    } else {
                        final String msg = baseResponse.getMsg();
                        ToastUtils.showShort("拉取举手状态失败：code=" + code + " msg=" + msg);
                    }
                }
                
                @Override
                public void failedCallBack(int code, String msg) {
                    // Errors go to the shared handler, which gets the toast as its fallback
                    // action.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), () -> ToastUtils.showShort("拉取举手状态失败：code=" + code + " msg=" + msg));
                }
            });
            // 根据老师那边打开或者关闭对应的 asset 音频资源文件！
            openAssetMusics(mVb.getAudioIsOpen());
        } else {
            // 默认开启对应的 asset 音频资源文件！
            openAssetMusics(true);
        }
    }

    /**
     * The two groups swap, so only one is visible: the choice buttons before a vote, the result
     * ring after it.
     */
    private void setVoteResultVisibility(boolean hasVote) {
        mGroupRaiseHandTask.setVisibility(hasVote ? View.GONE : View.VISIBLE);
        mGroupRaiseHandTaskResult.setVisibility(hasVote ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onMsgEvent(String act, Object obj) {
        super.onMsgEvent(act, obj);
        switch (act) {
            case "action_socket_tea_update_vote_result":
                // Live counts are applied only after this student has voted and only for the same
                // task id: the ring max is t and the progress and label are p.
                if (mHasVoted) {
                    Vb varVb = (Vb) obj;
                    // 过滤同一任务监听
                    if (TextUtils.equals(mTaskId, varVb.getTaskId())) {
                        setVoteResultVisibility(true);
                        mStuCircleProgressRaiseHand.setMax(varVb.getT());
                        int position = varVb.getP();
                        mStuCircleProgressRaiseHand.setProgress(position);
                        mStuTvRaiseHandNum.setText(String.valueOf(position));
                    }
                }
                break;
            case "action_socket_tea_open_or_close_audio":
                RaiseHandMusicSwitchChannelBean periodicMsgVb = (RaiseHandMusicSwitchChannelBean) obj;
                // Only this task's switch counts; closing pauses the player, so reopening resumes
                // the same track.
                if (TextUtils.equals(mTaskId, periodicMsgVb.getTaskId())) {
                    // 这个地方的布尔值只是开启或者 关闭该举手任务过程中的音频
                    openAssetMusics(periodicMsgVb.isOpen());
                }
                break;
            case "action_socket_tea_end_vote":
                Vb endVoteVb = (Vb) obj;
                // 过滤同一任务监听
                if (TextUtils.equals(mTaskId, endVoteVb.getTaskId())) {
                    // The final negative and positive counts, the show-result flag 1 and this
                    // student's mIsVote (0 if no choice was posted) are written to the stored task
                    // detail and broadcast.
                    TaskDetail voteTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
                    if (voteTaskDetail != null) {
                        voteTaskDetail.setNegative(endVoteVb.getN());
                        voteTaskDetail.setPositive(endVoteVb.getP());
                        voteTaskDetail.setIsShowResult(1);
                        voteTaskDetail.setIsVote(mIsVote);
                        TaskDetailDaoHelper.getInstance().updateTaskDetail(voteTaskDetail);
                        // 更新备注信息
                        ContextMessage.sendMsg("action_socket_update_remarker", voteTaskDetail);
                    }
                }
                // The dialog closes on every end-vote event, even one for another task id, because
                // this call is outside the id check.
                dismissAllowingStateLoss();
                break;
            // The teacher going offline, the student losing the server connection and the close
            // signal each end the dialog as well.
            case "teacher_outline_action":
                ToastUtils.showShort("教师端下线");
                dismissAllowingStateLoss();
                break;
            case "update_student_noconnection_status":
                ToastUtils.showShort("学生没有连接服务器");
                dismissAllowingStateLoss();
                break;
            case "sign_close_handle_up":
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
    
    /**
     * @param isOpen 是否开启音频
     */
    private void openAssetMusics(boolean isOpen) {
        try {
            // The asset descriptor is opened on every call, but the player is built and prepared
            // only the first time; later calls only start or resume it.
            if (isOpen) {
                AssetFileDescriptor fileDescriptor = Utils.getContext().getAssets().openFd("wish_to_win_a_heart.m4a");
                if (null == mMediaPlayer) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    mMediaPlayer.prepare();
                    // 无限循环播放
                    mMediaPlayer.setLooping(true);
                }
                mMediaPlayer.start();
            } else {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            HLog.e(TAG, "没有找到这个文件");
            e.printStackTrace();
        }
    }
    
    /**
     * Only the No button's text colour follows the state: the menu colour when enabled, white when
     * disabled.
     */
    private void setClickEnable(boolean enable) {
        mBtnRaiseHandTaskNo.setEnabled(enable);
        mBtnRaiseHandTaskNo.setTextColor(Utils.getColor(enable ? R.color.comm_btn_menu_text_color : R.color.color_FFFFFF));
        mBtnRaiseHandTaskYes.setEnabled(enable);
    }
    
    /**
     * A choice of 0 shows the add-one text on the left label; any other value shows it on the
     * right, and the other label is cleared.
     */
    private void changeVotedNum(int isVote) {
        if (isVote == 0) {
            mBtnLeftRaiseHandTask.setText(R.string.add_one);
            mBtnRightRaiseHandTask.setText("");
        } else {
            mBtnRightRaiseHandTask.setText(R.string.add_one);
            mBtnLeftRaiseHandTask.setText("");
        }
    }
    
    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_460);
    }
    
    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_500);
    }
    
    @Override
    public void onClick(View v) {
        // A click that follows the previous one too quickly is dropped but still tracked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_raise_hand_task_no) {
            // 不参与
            stuPostVote(0);
        } else if (id == R.id.btn_raise_hand_task_yes) {
            // 参与
            stuPostVote(1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    private void stuPostVote(final int isVote) {
        // Buttons are disabled before the request so no second choice can be posted while one is
        // pending; only a failure turns them back on.
        setClickEnable(false);
        mPostVoteReqBean = new PostVoteReqBean(mTaskId, isVote);
        VoteTaskReqManager.getInstance().stuPostVote(mPostVoteReqBean, new VoteTaskReqManager.PostVoteObserver() {
            @Override
            public void successCallBack(CommonResBean commResponse) {
                // On success the flags are stored first, because updateTaskDetailIsVote and
                // changeVotedNum read mIsVote; then the teacher gets a type 201 message carrying
                // the task id and the choice.
                mHasVoted = true;
                mIsVote = isVote;
                updateTaskDetailIsVote();
                changeVotedNum(mIsVote);
                //参与过后不可再操作
                setClickEnable(false);
                // 现加一个发送学生参与投票(举手)后的状态
                Mvb taskStatusBean = new Mvb(mTaskId, isVote);
                final SocketMessage mSocketMessage = SocketMessage.getInstance()
                        .setDataBean(taskStatusBean)
                        .setMessageType(201)
                        .setMessageCreateBYSimple(false);
                final int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(mSocketMessage, teacherId);
            }
            
            @Override
            public void failedCallBack(int code, String msg) {
                setClickEnable(true);
                ToastUtils.showShort("参与举手失败：code" + code + " msg=" + msg);
            }
        });
    }
    
    /**
     * 更新本地数据库数据
     */
    public void updateTaskDetailIsVote() {
        // Only isVote is changed on the stored record; if no record exists for the id, nothing is
        // written or broadcast.
        TaskDetail voteTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (voteTaskDetail != null) {
            voteTaskDetail.setIsVote(mIsVote);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(voteTaskDetail);
            // 更新备注信息
            ContextMessage.sendMsg("action_socket_update_remarker", voteTaskDetail);
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 退出的时候要做的清除操作
        mIsVote = 0;
        mHasVoted = false;
        setClickEnable(true);
        super.onDismiss(dialog);
    }
    
    @Override
    public void onDestroy() {
        // stop and reset throw IllegalStateException if the player is in the wrong state; release
        // in finally runs either way.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
            }
        }
        super.onDestroy();
    }
    
    /**
     * Back press and outside touches cannot close the dialog, so only the socket events end it.
     */
    @Override
    protected boolean getOnCancelEnable() {
        //主动举手不用回退
        return false;
    }
    
    @Override
    protected boolean getOnCancelTouchOutside() {
        //主动举手弹窗操作没有关闭
        return false;
    }
    
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
    
    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netType) {
    
    }
}
