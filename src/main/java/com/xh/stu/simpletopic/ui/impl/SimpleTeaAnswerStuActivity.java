/*
 * Student-side screen for a teacher's answer, built on BaseSimpleTeaAnswerActivity, that hides the
 * handwriting and keyboard controls, the tool view and the save button. It also listens for a
 * force-hand-in broadcast at priority 300. When the broadcast's task matches the presenter's task,
 * the receiver aborts it and shows a one-button dialog. That button sends
 * action_teacher_open_force_submit_answer with the received bean and closes this screen.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.xh.comm.simple.ui.impl.BaseSimpleTeaAnswerActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;

public class SimpleTeaAnswerStuActivity extends BaseSimpleTeaAnswerActivity {
    private static final String TAG = "SimpleTeaAnswerStuActivity";
    private ForceHandInReceiver mForceHandInReceiver;

    @Override
    protected void setTeacherOrStudentUI() {
        mBtnHandwriting.setVisibility(View.GONE);
        mBtnHandwritingUnder.setVisibility(View.GONE);
        mBtnKeyboard.setVisibility(View.GONE);
        mBtnKeyboardUnder.setVisibility(View.GONE);
        mHandwritingToolView.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        hideSoftKeyboard();
        // The receiver is registered only here, which is why unRegisterReceiver checks for null.
        registerReceiver();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        presenter.onMsgEvent(action, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver is never left registered once the
        // activity is gone.
        unRegisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com_xh_smart_class_stu_local_broadcast_force_hand_in");
        intentFilter.setPriority(300);
        registerReceiver(mForceHandInReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    @Override
    protected boolean saveLocalTeacherAnswer() {
        // Returns false, so this screen stores no local teacher answer.
        return false;
    }

    public class ForceHandInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean channelForceHandInBean =
                    intent.getParcelableExtra("force_hand_in_bean");

            // Only a broadcast for the current task is handled. abortBroadcast stops
            // lower-priority receivers of an ordered broadcast from getting it too.
            if (presenter.isCurrentTaskId(channelForceHandInBean)) {
                abortBroadcast();
                // Any single dialog already shown is dismissed first, so this prompt replaces it.
                CommonDialogHelper.getInstance().dissmissSingleDialog();

                CommonDialogHelper.getInstance()
                        .setMsgContent("老师正在收取作业")
                        .setFirstButtonText("去上交")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                ContextMessage.sendMsg(
                                        "action_teacher_open_force_submit_answer",
                                        channelForceHandInBean);
                                SimpleTeaAnswerStuActivity.this.finish();
                            }

                            @Override
                            public void secButtonClick() {

                            }
                        })
                        .showSingleDialog(false);
            }
        }
    }

}
