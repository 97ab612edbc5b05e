/*
 * Handles the teacher's student-list socket messages on the student side. After initListener, it
 * receives socket messages through the base class and app-wide ContextMessage events. A teacher
 * call request opens StudentCommunicateDialog with this manager as click observer, and confirming
 * sends message type 102 back to the teacher. A repeated connection-loss event closes that dialog.
 */
package com.xh.studentlist.manager;

import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.student_list_module.R;
import com.xh.studentlist.weiget.StudentCommunicateDialog;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 学生端：接收通话请求
 */
public class StudentListStuManager extends BaseStudentListManager implements StudentCommunicateDialog.ClickObserver {


    private static final String TAG = "StudentListStuManager";
    private static StudentListStuManager instance;

    private StudentListStuManager(){}

    public static StudentListStuManager getInstance(){
        if(instance == null){
            // The second null check inside the lock stops a thread that waited for the lock from
            // building another instance.
            synchronized (StudentListStuManager.class){
                if(instance == null){
                    instance = new StudentListStuManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void initListener() {
        super.initListener();

        // Registers the connection-status listener alongside the socket listener. clearListener
        // removes both, so the two methods should be called in pairs.
        ContextMessage.addMessageListener(messageListener);
    }

    @Override
    public void clearListener() {
        super.clearListener();

        ContextMessage.removeMessageListener(messageListener);
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String string, Object data) {
            // The first connection-loss event only logs. The dialog is dismissed on the "again"
            // event, which the log text ties to a failed retry.
            if("update_student_noconnection_status".equals(string)){

                Log.d(TAG, "onMessage: 学生第一次掉线了，重试连接。。。...");
            }else if("update_student_noconnection_status_again".equals(string)){

                Log.d(TAG, "onMessage: 名单监听，学生掉线重试也失败了，关闭收到通话...");
                StudentCommunicateDialog.dismissDialog();

            }

        }
    };

    /**
     * 处理消息
     */
    @Override
    public boolean onMessageHandler(SocketMessage socketMessage) {
        // Starts true and is set to false only in the default branch, so the result reports
        // whether the type was 100, 101 or 105.
        boolean result = true;
        switch (socketMessage.getType()) {
            case StudentListChannelManager.MESSAGE_TEACHER_SEND_COMMUNICATE:
                HLog.d(TAG, "onMessageHandler: 收到老师通话请求");
                StudentCommunicateDialog.showDialog(this);
                break;
            case StudentListChannelManager.MESSAGE_TEACHER_SEND_CANCEL:
                HLog.d(TAG, "onMessageHandler: 收到老师取消通话");
                StudentCommunicateDialog.dismissDialog();
                ToastUtils.showShort(R.string.teacher_attention_to_you_please_listen_carefully);
                break;

            case StudentListChannelManager.MESSAGE_TEACHER_SEND_ATTENTION_STATE:
                ToastUtils.showShort(R.string.teacher_attention_to_you_please_listen_carefully);
                break;
            default:
                result = false;
                break;
        }


        return result;
    }

    /**
     * 通话确定
     */
    @Override
    public void onConfirmCommunicateClick() {
        // Sends the confirmation, carrying this student's ID and nickname, to the teacher ID from
        // StudentClassRoomConfig.
        StudentListChannelManager.getInstance().studentSendConfirmCommunicate();
    }

}
