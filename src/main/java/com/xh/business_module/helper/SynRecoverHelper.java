/*
 * Keeps a synchronized-lesson activity alive through connection drops and finishes it if recovery
 * does not arrive in time. register binds an activity, creates the timeout Handler and listens to
 * ContextMessage broadcasts until the activity is destroyed. Offline events show a non-cancelable
 * dialog and arm a 6-second timer, online events re-arm it for 15 seconds, and recoverComplete
 * cancels the timer and closes the dialog; if the timer fires, the activity is finished. Static
 * members hold process-wide sync state: the current task ID and type, the tool info, and the
 * activity class names that count as sync screens, which isSynStatus checks against the top
 * activity.
 */
package com.xh.business_module.helper;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.xh.business_module.R;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Arrays;

public class SynRecoverHelper {
    /**
     * Task of this helper's activity; stop-sync and start-sync broadcasts act only when their task
     * ID equals it.
     */
    private String taskId;

    private BaseActivity activity;

    private static String synTaskId;

    private static int toolType;

    private static String toolId;

    private Listener listener;

    public interface Listener {
        void onRecover(SynRecoverHelper synRecoverHelper);
    }

    private final int MSG_FINISH = 1;
    /**
     * Simple class names of the activities that count as sync screens, replaced as a whole by
     * setSyncActivityNames.
     */
    private static ArrayList<String> syncClass = new ArrayList<>();
    private CustomDialog mCustomDialog;
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if ("action_socket_teacher_stop_syn".equals(action)) {
                if (SynRecoverHelper.this.taskId.equals(data)) {
                    log("收到结束同步消息 taskid " + taskId);
                    //下载中不关闭页面
                    if (!ResourceHelper.getInstance().isDownloading()) {
                        finishActivity();
                    }
                }
            } else if ("action_code_teacher_start_syn_activity".equals(action)) {
                // Handled only when no Listener was given. With a Listener, this reply is ignored,
                // so recovery has to be confirmed by calling recoverComplete, or the running timer
                // finishes the activity.
                if (listener == null && data != null) {
                    SynchronousBean bean = (SynchronousBean) data;
                    if (bean.getTaskId().equals(taskId)) {
                        recoverComplete();
                    }
                }
            } else if ("teacher_outline_action".equals(action)) {
                // In formal one-to-one or auto classes, connectivity events are ignored entirely:
                // no dialog and no timer.
                if (ignore()) {
                    return;
                }
                log("老师掉线 ");
                showOffLineDialog(true);
                // Offline events arm the short 6-second wait; a later online event replaces it
                // with 15 seconds to give the recovery reply time to come back.
                waitTimeout();
            } else if ("teacher_online_action".equals(action)) {
                if (ignore()) {
                    return;
                }
                log("老师上线 " + (System.currentTimeMillis() - start));
                waitTimeoutLong();
            } else if ("update_student_noconnection_status".equals(action)) {
                if (ignore()) {
                    return;
                }
                log("学生掉线 ");
                showOffLineDialog(false);
                waitTimeout();
            } else if ("update_student_connect_status".equals(action)) {
                if (ignore()) {
                    return;
                }
                log("学生上线 " + (System.currentTimeMillis() - start));
                waitTimeoutLong();
                // After the student reconnects, either the Listener handles recovery or the
                // student asks the teacher for the current task.
                if (listener != null) {
                    listener.onRecover(SynRecoverHelper.this);
                } else {
                    stuGetTeaSyncTask();
                }
            } else if ("prepare_tool_class_syn".equals(action)) {
                // Forwards prepared-tool data with this helper's task ID; unlike the connectivity
                // branches, it does not check ignore().
                PrePareToolManager.classSynFinish(activity, (PrePareToolAction.PrePareToolTaskModule) data, taskId);
            }
        }
    };
    private Handler handler;
    /**
     * Time the current wait was armed. Every waitTimeout resets it, and it feeds the elapsed-time
     * logs and the toast choice.
     */
    private long start;

    public SynRecoverHelper(int classRoomId, String taskId) {
        this.taskId = taskId;
    }

    public static String getSynTaskId() {
        return synTaskId;
    }

    public static void setSynTaskId(String id) {
        if (id != synTaskId) {
            HLog.d("chf", "setSynTaskId " + id);
            synTaskId = id;
        }
    }

    public static String getToolId() {
        return toolId;
    }

    public static int getToolType() {
        return toolType;
    }

    public static void setToolInfo(int toolType1, String toolId1) {
        toolType = toolType1;
        toolId = toolId1;
    }

    /**
     * Resets the tool info to its initial values: type 0 and no ID.
     */
    public static void clearToolInfo() {
        toolType = 0;
        toolId = null;
    }

    private static int synTaskType;

    public static void setSynTaskType(int type) {
        SynRecoverHelper.synTaskType = type;
    }

    /**
     * Reports 0 whenever the top activity is not a sync screen, whatever type is stored.
     */
    public static int getSynTaskType() {
        if (!isSynStatus()) {
            return 0;
        }
        return SynRecoverHelper.synTaskType;
    }

    public static volatile boolean isPreEnterSync = false;

    /**
     * Must run on a thread with a Looper, because init creates the Handler with the no-argument
     * constructor bound to the calling thread's looper. Every method that arms or cancels the
     * timer needs register to have run first.
     */
    public void register(BaseActivity activity) {
        this.activity = activity;
        init();
    }

    public void register(BaseActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Elapsed time shows which wait expired, because each wait resets start. After the
                // 6-second wait it is about 6000 ms, below 7000, giving the channel-disconnected
                // toast; after the 15-second wait it is about 15000, giving the
                // teacher-data-timeout toast.
                if (msg.what == MSG_FINISH) {
                    long time = System.currentTimeMillis() - start;
                    if (time < 1000 * 7) {
                        ToastUtils.showShort("通道服务断开!");
                    } else {
                        ToastUtils.showShort("获取老师数据超时");
                    }
                    log("离线超时，退出同步 " + time);
                    finishActivity();
                    ContextMessage.sendMsg("update_student_noconnection_status_again", "");
                }
            }
        };
        ContextMessage.addMessageListener(messageListener);
        // Unregistering on destroy drops the listener and any pending timer, so neither outlives
        // the activity.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                unregister();
            }
        });
    }

    private void finishActivity() {
        // Unregistered before finish so that no timer or broadcast acts on the finishing activity.
        unregister();
        activity.finish();
    }

    public static void setSyncActivityNames(String... names) {
        // Replaces the whole list. Null or no names leave it empty, and isSynStatus then reports
        // false for every activity.
        syncClass.clear();
        if (names != null && names.length > 0) {
            syncClass.addAll(Arrays.asList(names));
        }
    }

    /**
     * A null task ID never matches; otherwise the top activity must be a sync screen and the ID
     * must equal the stored sync task ID.
     */
    public static boolean verifySynStatusAndTaskId(String taskId) {
        if (taskId == null) {
            return false;
        }
        return isSynStatus() && taskId.equals(getSynTaskId());
    }

    public static boolean isSynStatus() {
        // Checks only the top activity reported by AppManager; no activity means not syncing.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return false;
        }
        return syncClass.contains(activity.getClass().getSimpleName());
    }

    public static boolean isSynActivity(String simpleClassName) {
        return syncClass.contains(simpleClassName);
    }

    private void unregister() {
        ContextMessage.removeMessageListener(messageListener);
        // A null token removes every pending message and callback, which cancels the timeout.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean ignore() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        return config.isFormalToOne() || config.isAutoClass();
    }

    private void log(String msg) {
        HLog.d("chf", activity + " " + msg);
    }

    /**
     * Cancelling MSG_FINISH first means a timer that has not yet fired can no longer finish the
     * activity.
     */
    public void recoverComplete() {
        log("恢复数据成功 " + (System.currentTimeMillis() - start));
        handler.removeMessages(MSG_FINISH);
        closeDialog();
    }

    /***
     * 学生向老师获取同步信息
     */

    public static void stuGetTeaSyncTask() {
        //自动化模式课中不需要请求同步任务
        if (StudentClassRoomConfig.getInstance().isAutoClass()
                || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            return;
        }
        boolean bigScreenOnLine = BigScreenOnLineStatusHelper.getInstance().isOnLine();
        HLog.d("123", "bigScreenOnLine:" + bigScreenOnLine);
        //大屏在线的时候不要向老师端发送socket连接请求
        if (bigScreenOnLine) {
            return;
        }
        //向老师获取当前任务
        ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = new ClassRoomTaskSyncRecovery();
        classRoomTaskSyncRecovery.setStudentId(StudentClassRoomConfig.getInstance().getStudentId());
        classRoomTaskSyncRecovery.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(classRoomTaskSyncRecovery);
        socketMessage.setMessageType(ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION);
        // Routing: formal-to-class sends to the server under a fixed ID, an assistant student
        // sends to the presenter teacher, and any other student sends to the class teacher.
        if (StudentClassRoomConfig.getInstance().isFormalToClass()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToServer(socketMessage, "00001");
        } else if (StudentClassRoomConfig.getInstance().isAssistantStu()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getPresenterTeaId());
        } else {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    /**
     * Builds a feedback bean from arg, the student ID and the sync teacher ID. Assistant students
     * send it to the presenter teacher, while the bean still names the sync teacher.
     */
    public static void sendOnLineNotification(String arg) {
        int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(arg, StudentClassRoomConfig.getInstance().getStudentId(), teaId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synStuFeedbackToTeaBean);
        socketMessage.setMessageType(ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER);
        socketMessage.setMessageCreateByWwz();
        if (StudentClassRoomConfig.getInstance().isAssistantStu()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getPresenterTeaId());
        } else {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teaId);
        }
    }

    private void waitTimeout() {
        waitTimeout(1000 * 6);
    }

    public void waitTimeoutLong() {
        waitTimeout(1000 * 15);
    }

    /**
     * Only one timer exists at a time, because arming clears any pending one. For example, teacher
     * offline at 0 ms sets a deadline at 6000 ms, and teacher online at 2000 ms moves it to 17000
     * ms.
     */
    private void waitTimeout(long milliseconds) {
        start = System.currentTimeMillis();
        handler.removeMessages(MSG_FINISH);
        handler.sendEmptyMessageDelayed(MSG_FINISH, milliseconds);
    }

    private void showOffLineDialog(boolean isTea) {
        // Returns when the activity is finishing or a dialog is already showing, so repeated
        // offline events neither stack dialogs nor change the text of the one shown.
        if (activity.isFinishing()) {
            return;
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.tea_off_line_dialog, null);
        TextView teaOffLineTv = view.findViewById(R.id.tea_off_line_tv);
        teaOffLineTv.setText(isTea ? "老师网络断开,稍等下哦~" : "重新连接中!");
        mCustomDialog = activity.showDialog(view);
        // Non-cancelable, so only closeDialog, reached through recoverComplete, removes it.
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setCancelable(false);
    }

    private void closeDialog() {
        try {
            if (mCustomDialog == null || !mCustomDialog.isShowing()) {
                return;
            }
            mCustomDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismiss throws, so the next offline event builds a fresh dialog.
            mCustomDialog = null;
        }
    }
}
