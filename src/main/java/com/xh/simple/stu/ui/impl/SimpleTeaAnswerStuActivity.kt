/*
 * Student-side screen for viewing a teacher answer. setTeacherOrStudentUI hides the writing-type
 * switch, the handwriting tools and the save button, closes the soft keyboard and registers a
 * force-hand-in receiver, which onDestroy unregisters. Message events go to the base class first
 * and then to the presenter. When a force-hand-in broadcast matches the presenter's current task,
 * the receiver takes the broadcast and replaces any single dialog with a prompt. The prompt's
 * button forwards the bean and finishes this activity.
 */
package com.xh.simple.stu.ui.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import com.xh.common.bean.ChannelForceHandInBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.simple.comm.ui.impl.BaseSimpleTeaAnswerActivity
import com.xh.xhcore.common.util.XHActivityUtil

class SimpleTeaAnswerStuActivity : BaseSimpleTeaAnswerActivity() {

    override fun setTeacherOrStudentUI() {
        if (null != mWriteTypeViewGroup) {
            mWriteTypeViewGroup!!.visibility = View.GONE
        }
        if (null != mHandWritingToolView) {
            mHandWritingToolView!!.visibility = View.GONE
        }
        if (null != mBtnSave) {
            mBtnSave!!.visibility = View.GONE
        }
        hideSoftKeyboard()

        // The receiver is created only here, so it exists only after this hook has run; this is
        // why unRegisterReceiver checks it for null.
        registerReceiver()
    }

    override fun saveAndSubmitTeacherAnswer(isSubmit: Boolean) {

    }

    override fun onMsgEvent(action: String, value: Any?) {
        super.onMsgEvent(action, value)
        presenter.onMsgEvent(action, value)
    }

    ///////////////////////////////////////// 广播接收器部分 ///////////////////////////////////////
    private var mForceHandInReceiver: ForceHandInReceiver?= null

    override fun onDestroy() {
        unRegisterReceiver()
        super.onDestroy()
    }

    /**
     * 接收广播 发消息弹框 强制提交
     *
     */
    private fun registerReceiver() {
        mForceHandInReceiver = ForceHandInReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in")
        // Priority matters only for ordered broadcasts. A value of 400 places this receiver ahead
        // of lower-priority ones, so its abortBroadcast call can stop them.
        intentFilter.priority = 400
        registerReceiver(mForceHandInReceiver, intentFilter)
    }

    /**
     * 注销广播接收器
     */
    private fun unRegisterReceiver() {
        if (null != mForceHandInReceiver) {
            unregisterReceiver(mForceHandInReceiver)
        }
    }

    /**
     * desc   : 强制提交
     */
    inner class ForceHandInReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val channelMsgBean: ChannelForceHandInBean? = intent.getParcelableExtra("force_hand_in_bean")
            if (null != channelMsgBean && presenter.isCurrentTaskId(channelMsgBean)) {
                // Aborting keeps lower-priority receivers from also handling this hand-in for the
                // current task.
                abortBroadcast()
                CommonDialogHelper.getInstance().dissmissSingleDialog()
                CommonDialogHelper.getInstance()
                    .setMsgContent("老师正在收取作业")
                    .setFirstButtonText("去上交")
                    .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener{
                        override fun firstButtonClick() {
                            // The same bean received in the broadcast is sent on with the message
                            // before this screen finishes.
                            ContextMessage.sendMsg("action_teacher_open_force_submit_answer", channelMsgBean)
                            XHActivityUtil.finish(this@SimpleTeaAnswerStuActivity)
                        }

                        override fun secButtonClick() {

                        }

                    })
                    .showSingleDialog(false)
            }
        }
    }
}
