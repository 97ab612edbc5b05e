/*
 * Runs a teacher's raise-hand task in a fixed-size dialog that back press and outside touches
 * cannot close. The start button calls the server to create the task, and a success stores the
 * task id and class size and starts looping music. Student votes then arrive through onMsgEvent
 * and are counted only for that task id, and each counted vote is broadcast as a running tally.
 * Pressing the button again ends the task on the server, broadcasts the final counts, writes them
 * to the local TaskDetail record and closes. The music switch pauses or resumes playback and tells
 * students its new state.
 */
package com.xh.tea.weiget;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.bean.BaseCreateTaskReqBean;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.Mvb;
import com.xh.comm.bean.channel.RaiseHandMusicSwitchChannelBean;
import com.xh.comm.bean.channel.Vb;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.manager.VoteTaskReqManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class CreateRaiseHandDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "CreateRaiseHandDialog";
    private ImageView mBtnCancelRaiseHand;
    private CircleProgressBar mCircleProgressRaiseHand;
    private TextView mTvRaiseHandNum;
    private CommonShapeButton mCsbStartOrEndRaiseHand;
    /**
     * Votes with r == 1 are counted here and every other r value goes to negativeNum; both start
     * at zero and are never reset within one dialog instance.
     */
    private int positiveNum;
    private int negativeNum;
    /**
     * Null until task creation succeeds; incoming votes and resync requests are matched against
     * it.
     */
    private String mTaskId;

    /**
     * Taken from the created task's original total and used as the progress ring's maximum.
     */
    private int mTotalStudentNum;

    private RelativeLayout rlAudioSwitch;
    private SwitchCompat btnAudioSwitch;
    private TextView tvAudioSwitch;

    private MediaPlayer mMediaPlayer;

    /**
     * Mirrors whether the music is meant to be on; it is sent to students in resync (204) and
     * toggle (206) messages.
     */
    private boolean audioPlaying;

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_create_raise_hand_dialog;
    }

    @Override
    protected void initView() {
        // Views must be looked up first, because the listener, drawable and updateNum steps all
        // use them.
        initFindViewById();
        initListener();
        initClickDrawable();
        // Shows 0 on the ring and label before any task exists.
        updateNum();
    }

    /**
     * Keeps the switch's checked state and label colour in line with audioPlaying after every open
     * or close attempt.
     */
    private void setAudioViewState() {
        btnAudioSwitch.setChecked(audioPlaying);
        tvAudioSwitch.setTextColor(Utils.getContext().getResources().getColor(audioPlaying ? R.color.comm_btn_menu_text_color : R.color.divider_color));
    }

    private void openAssetMusics(boolean open) {
        // Set before the try so that the catch block can force it back to false if playback fails.
        audioPlaying = open;
        try {
            //生成MediaPlayer对象
            if (audioPlaying) {
                // The asset descriptor is opened on every "open" call, but it is used only when
                // the player is created for the first time; later calls resume the existing
                // player.
                AssetFileDescriptor fd = Utils.getContext().getAssets().openFd("wish_to_win_a_heart.m4a");//fd是一个文件描述
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());//调用setDataSource设置音乐文件描述和他的偏移量长度。
                    mMediaPlayer.prepare();
                    // Looping keeps the music going until the switch pauses it or onDestroy
                    // releases the player.
                    mMediaPlayer.setLooping(true);
                }
                mMediaPlayer.start();//开始播放
                audioPlaying = true;
                // The switch row becomes visible only after a start succeeds, and the catch hides
                // it again if any step throws.
                rlAudioSwitch.setVisibility(View.VISIBLE);
            } else {
                // Closing only pauses, so the next open resumes the same prepared player.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            HLog.e(TAG, "没有找到这个文件");
            audioPlaying = false;
            rlAudioSwitch.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // Runs after a failure too, so the switch shows unchecked once audio has been disabled.
        setAudioViewState();
    }


    private void initFindViewById() {
        mBtnCancelRaiseHand = (ImageView) mRootView.findViewById(R.id.btn_cancel_raise_hand);
        mCircleProgressRaiseHand = (CircleProgressBar) mRootView.findViewById(R.id.circle_progress_raise_hand);
        mTvRaiseHandNum = (TextView) mRootView.findViewById(R.id.tv_raise_hand_num);
        mCsbStartOrEndRaiseHand = (CommonShapeButton) mRootView.findViewById(R.id.csb_start_or_end_raise_hand);
        rlAudioSwitch = (RelativeLayout) mRootView.findViewById(R.id.rl_raise_hand_audio_switch);
        btnAudioSwitch = (SwitchCompat) mRootView.findViewById(R.id.btn_raise_hand_audio_switch);
        tvAudioSwitch = (TextView) mRootView.findViewById(R.id.tv_raise_hand_audio_switch);
        btnAudioSwitch.setThumbResource(R.drawable.shape_switch_compat_thumb_drawable);
    }

    private void initListener() {
        mBtnCancelRaiseHand.setOnClickListener(this);
        mCsbStartOrEndRaiseHand.setOnClickListener(this);
        rlAudioSwitch.setOnClickListener(this);
    }

    private void initClickDrawable() {
        mBtnCancelRaiseHand.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }

    private void updateNum() {
        mCircleProgressRaiseHand.setProgress(positiveNum);
        mTvRaiseHandNum.setText(String.valueOf(positiveNum));
    }

    @Override
    public void onMsgEvent(String type, Object event) {
        super.onMsgEvent(type, event);
        // For example, with 30 students, three votes with r == 1 and one other vote give
        // positiveNum 3 and negativeNum 1, a ring at 3 of 30, and a 203 broadcast carrying 30 and
        // 3.
        if ("action_socket_stu_vote".equals(type)) {//学生投票信息  每次收到后推给所有的同学
            Mvb mvb = (Mvb) event;
            // Votes for any other task id are ignored, so several vote sources cannot mix their
            // counts.
            if (TextUtils.equals(mTaskId, mvb.getTaskId())) {//只接受属于自己这里发起的
                if (mvb.getR() == 1) {
                    positiveNum = positiveNum + 1;
                } else {
                    negativeNum = negativeNum + 1;
                }
                mCircleProgressRaiseHand.setProgress(positiveNum);
                mTvRaiseHandNum.setText(String.valueOf(positiveNum));
                sendMsgToAllStudents(203, new Vb(mTaskId, mTotalStudentNum, positiveNum));
            }
        } else if (type.equals("action_socket_stu_get_sync_task_action")) {//使用负责接收学生那里提交的消息
            ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) event;
            // A resync is skipped until a task exists, and also when the request is for a
            // different classroom.
            if (!TextUtils.isEmpty(mTaskId) && ClassRoomConfig.getInstance().getClassRoomId().equals(classRoomTaskSyncRecovery.getClassRoomId())) {//这里要判断一下  当前班级
                //再次响应原来的socket信息
                SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(new Vb(mTaskId, mTotalStudentNum, positiveNum, negativeNum, audioPlaying)).setMessageType(204).setMessageCreateBYSimple(true);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, classRoomTaskSyncRecovery.getUserIds());
            }
        } else if (type.equals("prepare_close_fragment_action") || type.equals("sign_close_handle_up")) {
            HLog.d(TAG, "onMsgEvent: PREPARE_CLOSE_FRAGMENT_ACTION=prepare_close_fragment_action SIGN_CLOSE_HANDLE_UP=sign_close_handle_up");
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * 通知所有的同学选举的信息
     */
    private void sendMsgToAllStudents(int type, Object event) {
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(event).setMessageType(type).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_380);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected void netWorkChange(boolean netWorkConnect, int lastNetworkType) {

    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the last one is dropped, but it is still reported to
        // analytics; every return path ends with the tracking call.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.csb_start_or_end_raise_hand) {
            //如果当前没有网络  则点击之后不允许点击
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The selected state is set only when creation succeeds, so the same button starts the
            // task first and ends it afterwards.
            if (v.isSelected()) {//正在进行中得到时候
                endVoteTask();
            } else {
                // Creation is attempted only when this check passes; otherwise the click has no
                // visible effect.
                if (TeacherWebSocketHelper.getInstance().checkBoxOnline()) {
                    //如果是网络正常  或者还是只授课  直接创建一个发起

                    createRaiseHandTask();
                }
            }
        } else if (i == R.id.btn_cancel_raise_hand) {
            // The cancel button is hidden once the task starts, so this path closes the dialog
            // only before a task exists.
            this.dismissAllowingStateLoss();
        } else if (i == R.id.rl_raise_hand_audio_switch) {
            // Flips the music and then broadcasts 206 with the resulting audioPlaying. That value
            // is false if starting failed, so students see the real state.
            if (audioPlaying) {
                openAssetMusics(false);
            } else {
                openAssetMusics(true);
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(new RaiseHandMusicSwitchChannelBean(mTaskId, audioPlaying));
            socketMessage.setMessageType(206);
            socketMessage.setMessageCreateBYSimple(true);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * On success, broadcasts 205 with the final counts, saves them locally, refreshes the desktop
     * item and dismisses. On failure, only a toast is shown and the dialog stays open so the
     * teacher can press end again.
     */
    private void endVoteTask() {
        showProgress();
        BaseTeaReqBean baseTaskDetailReqBean = new BaseTeaReqBean(mTaskId);
        VoteTaskReqManager.getInstance().teaEndVoteTask(baseTaskDetailReqBean, new VoteTaskReqManager.EndVoteTaskObserver() {
            @Override
            public void successCallBack(CommonResBean responseBody) {
                HLog.d(TAG, "老师结束举手任务成功:baseTaskDetailReqBean=" + baseTaskDetailReqBean.toString());
                Vb vb = new Vb(mTaskId, mTotalStudentNum, positiveNum, negativeNum);
                sendMsgToAllStudents(205, vb);
                //主动调用 更新本地数据库中正反的信息
                TaskDetail queryTaskDetailBuilder = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
                if (queryTaskDetailBuilder != null) {
                    queryTaskDetailBuilder.setPositive(positiveNum);
                    queryTaskDetailBuilder.setNegative(negativeNum);
                    //更新数据库
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(queryTaskDetailBuilder);
                    //添加顶部显示的数量
                    ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", queryTaskDetailBuilder);
                } else {
                    ToastUtils.showShort(R.string.task_not_found);
                }
                hideProgress();
                CreateRaiseHandDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d(TAG, "老师结束举手任务失败:baseTaskDetailReqBean=" + baseTaskDetailReqBean.toString() + " code=" + errorCode + " msg=" + errorMessage);
                ToastUtils.showShort("结束投票结果失败：code=" + errorCode + " msg=" + errorMessage);
                hideProgress();
            }
        });
    }

    /**
     * 创建一个举手任务
     */
    private void createRaiseHandTask() {
        showProgress();
        // The button is disabled while the request is in flight so repeated presses cannot create
        // more than one task; both callbacks enable it again.
        mCsbStartOrEndRaiseHand.setEnabled(false);
        VoteTaskReqManager.getInstance().createRaiseHandTask(new BaseCreateTaskReqBean(), new VoteTaskReqManager.CreateRaiseHandTaskObserver() {
            @Override
            public void successCallBack(TaskDetail taskDetail) {
                HLog.d(TAG, "举手");
                mTaskId = taskDetail.getTaskId();
                HLog.d(TAG, "successCallBack: mTaskId=" + mTaskId);
                mTotalStudentNum = taskDetail.getOriginTotalNumber();
                // The ring's maximum is the class size and its progress is positiveNum, so it
                // fills as hands are raised.
                mCircleProgressRaiseHand.setMax(mTotalStudentNum);
                mCsbStartOrEndRaiseHand.setEnabled(true);
                mCsbStartOrEndRaiseHand.setSelected(true);
                // With cancel hidden, the dialog can close only by ending the task or through the
                // close events.
                mBtnCancelRaiseHand.setVisibility(View.GONE);
                openAssetMusics(true);
                hideProgress();
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                hideProgress();
                mCsbStartOrEndRaiseHand.setEnabled(true);
                ToastUtils.showShort("创建任务失败:code=" + errorCode + " msg=" + errorMessage);
            }
        });
    }

    @Override
    public void onDestroy() {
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
}
