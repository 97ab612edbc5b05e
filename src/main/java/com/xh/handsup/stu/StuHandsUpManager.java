/*
 * Drives the student side of raising a hand during a teacher's explanation: it sends raise and
 * revoke socket messages to the teacher, shows a hands-up layout, and reports over HTTP when no
 * answer comes. One shared instance holds the raised flag, the layout and a Handler. init must run
 * first so the Handler exists and the start/stop explanation broadcasts are heard, and clear
 * undoes both. After a raise, a 10-second message either fires, or is cancelled by a tap on the
 * layout, by the teacher starting the explanation, or by closeHandsUp.
 */
package com.xh.handsup.stu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup.stu.task.StuHandUpNetTask;
import com.xh.handsup.stu.ui.StuHandsUpLayout;
import com.xh.handsup_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 *  学生端 举手
 */

public class StuHandsUpManager {
    /**
     * This is the what code of the single delayed message that times a raise, so removeMessages
     * with this code cancels only that timeout.
     */
    private static final int HANDS_UP_MSG = 5;
    private final String TAG = "StuHandsUpManager";

    private boolean stuStartSyn = false;
    private StuHandsUpLayout mStuHandsUpLayout = null;

    /**
     * Created by init and set to null by clear; while it is null, timeHandsUp schedules nothing
     * and the cancel calls are skipped.
     */
    private CountingDownHandler mCountingDownHandler = null;

    /**
     * True from sendStuHandsUpToTea until the raise is revoked, times out, or the layout is opened
     * or closed; the explanation-start listener reads it.
     */
    boolean isStartHandUp = false;

    private static StuHandsUpManager instance;

    private StuHandsUpManager() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static StuHandsUpManager getInstance() {
        if (instance == null) {
            synchronized (StuHandsUpManager.class) {
                if (instance == null) {
                    instance = new StuHandsUpManager();
                }
            }
        }
        return instance;

    }

    /**
     * 老师开始/断开讲解指令监听
     */
    private ContextMessage.IMessageListener messageListener = (action, t) -> {
        // If the teacher starts explaining while the hand is up, the raise is closed (cancelling
        // its timeout) and reported through StuHandUpNetTask; with no hand up, the action is
        // ignored.
        if ("action_tea_start_explain".equals(action)) {
            HLog.d(TAG, "接收到老师开始讲解指令 ");
            if (isStartHandUp()) {
                closeHandsUp();
                StuHandUpNetTask.stuHandUp();
            }
        } else if ("action_tea_stop_explain".equals(action)) {
            HLog.d(TAG, "接收到老师断开讲解指令");
            // When the explanation stops, the layout is reset to its open state, and it is created
            // and shown first if it does not exist yet.
            openHandsUp();
        }
    };


    /**
     * 同步播放状态监听
     */
    private StuSyncPlayerStatusHelper.OnPlaySyncStatusListener mOnPlaySyncStatusListener = stuStartSyn -> {
        // Stores the latest sync-playback status reported by StuSyncPlayerStatusHelper.
        this.stuStartSyn = stuStartSyn;
    };

    public void openHandsUp() {
        // initLayout runs first so mStuHandsUpLayout is non-null before openHandsUp is called on
        // it.
        initLayout(true);
        setStartHandUp(false);
        mStuHandsUpLayout.openHandsUp();
    }

    /**
     * Unlike openHandsUp, this never creates the layout, so before one exists it only clears the
     * flag and the timeout.
     */
    public void closeHandsUp() {
        setStartHandUp(false);
        if (mCountingDownHandler != null) mCountingDownHandler.removeMessages(HANDS_UP_MSG);
        HLog.d(TAG, "mStuHandsUpLayout is null : " + (mStuHandsUpLayout == null));
        if (mStuHandsUpLayout != null) {
            mStuHandsUpLayout.closeHandsUp();
        }
    }

    public void init() {
        ContextMessage.addMessageListener(messageListener);
        StuSyncPlayerStatusHelper.getInstance().addSyncStatusPlayListener(mOnPlaySyncStatusListener);
        HLog.d(TAG, "学生举手初始化!");
        // The Handler gets no Looper argument, so it binds to the Looper of the thread calling
        // init, and timeouts are handled on that thread.
        mCountingDownHandler = new CountingDownHandler();
    }

    /**
     * 初始化举手布局并显示
     */
    private void initLayout(boolean isStartExplain) {
        HLog.d(TAG, "initLayout isSync: " + isStartExplain);
        // The layout is built and shown only once and then reused; if it already exists, or the
        // argument is false, nothing happens.
        if (isStartExplain && mStuHandsUpLayout == null) {
            mStuHandsUpLayout = new StuHandsUpLayout();
            mStuHandsUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a tap on ll_hands_up revokes the raise. It tells the teacher with an
                    // empty task id, cancels the timeout and clears the flag, while every click is
                    // passed to the tracker.
                    if (v.getId() == R.id.ll_hands_up) {
                        sendRevokeHandsUpToTea("");
                        revokeHandsUp();
                        setStartHandUp(false);
                        ToastUtils.showShort("举手已取消");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            HLog.d(TAG, "举手 isExplain");
            mStuHandsUpLayout.show();
        }
    }

    /**
     * 取消定时任务
     */
    private void revokeHandsUp() {
        if (mCountingDownHandler != null) mCountingDownHandler.removeMessages(HANDS_UP_MSG);
    }

    private void removeMessages() {
        // Drops every pending message and callback on the Handler, not just the timeout.
        if (mCountingDownHandler != null) mCountingDownHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStartHandUp() {
        return isStartHandUp;
    }

    public void setStartHandUp(boolean startHandUp) {
        isStartHandUp = startHandUp;
    }

    /**
     * The layout field is kept, so a later raise or openHandsUp reuses it. After this, init must
     * run again before a raise gets a timeout.
     */
    public void clear() {
        closeHandsUp();
        setStartHandUp(false);
        removeMessages();
        mCountingDownHandler = null;
        ContextMessage.removeMessageListener(messageListener);
        StuSyncPlayerStatusHelper.getInstance().removeSyncPlayStatusListener(mOnPlaySyncStatusListener);
    }

    /**
     * 服务发送学生举手
     *
     * @param stuCurrentProgress 当前讲解到的进度
     */
    public void sendStuHandsUpToTea(String taskId, int stuCurrentProgress) {
        // The flag is set before sending so the explanation-start listener treats the raise as
        // pending right away.
        setStartHandUp(true);
        ToastUtils.showShortSafe("已举手等待老师回应");
        SocketMessage sm = new SocketMessage();
        int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        String stuNickName = getStuNickName();

        TutorStuHandsUpBean dataBean = new TutorStuHandsUpBean(taskId, stuId, stuNickName, stuCurrentProgress);
        sm.setDataBean(dataBean);
        sm.setMessageType(ISocketCode.CODE_SYN_STU_HANDS_UP);
        sm.setMessageCreateByWwz();//记得要设置消息的创建方
        HLog.d(TAG, "学生发送举手消息: " + sm.toString());
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(sm, teaId);
        // Creates the layout on demand with the same click handling as initLayout, because a raise
        // may come before any explanation has opened it.
        if (mStuHandsUpLayout == null) {
            mStuHandsUpLayout = new StuHandsUpLayout();
            mStuHandsUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.ll_hands_up) {
                        sendRevokeHandsUpToTea("");
                        revokeHandsUp();
                        setStartHandUp(false);
                        ToastUtils.showShort("举手已取消");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        mStuHandsUpLayout.show();
        mStuHandsUpLayout.handsUp();
        timeHandsUp();
    }

    /**
     * 倒计时
     */
    private void timeHandsUp() {
        // 10 * 1000 ms gives a 10-second wait before CountingDownHandler handles the message.
        if (mCountingDownHandler != null)
            mCountingDownHandler.sendMessageDelayed(Message.obtain(mCountingDownHandler, HANDS_UP_MSG), 10 * 1000);
    }

    /**
     * 发送学生撤销举手
     */
    public void sendRevokeHandsUpToTea(String taskId) {
        SocketMessage sm = new SocketMessage();
        int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();

        // The name is the stored user's username, or empty when no user is stored, rather than the
        // classroom nickname a raise sends.
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        String name = "";
        if (user != null) {
            name = user.getUsername();
        }

        TutorStuHandsUpBean dataBean = new TutorStuHandsUpBean(taskId, stuId, name, 0);
        sm.setDataBean(dataBean);
        sm.setMessageType(ISocketCode.CODE_SYN_STU_REVOKE_HANDS_UP);
        sm.setMessageCreateByWwz();
        HLog.d(TAG, "学生发送撤销举手消息: " + sm.toString());
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(sm, teaId);
    }


    /**
     * 获取学生昵称
     *
     * @return 格式化输出的学生昵称
     */
    private String getStuNickName() {
        String stuNickName = StudentClassRoomConfig.getInstance().getNickName();

        // A null or empty nickname is replaced by a fixed default label, so the teacher always
        // gets a non-empty name.
        if (TextUtils.isEmpty(stuNickName)) {
            stuNickName = "学生";
        }
        return stuNickName;
    }

    public void synInit() {
    }

    private class CountingDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On timeout the student is told the teacher has not responded, the raise is reported
            // over HTTP, and the layout goes back to its open state with the flag cleared.
            ToastUtils.showShort("老师暂无响应，请稍候!");
            StuHandUpNetTask.stuHandUp();
            openHandsUp();
        }
    }

}
