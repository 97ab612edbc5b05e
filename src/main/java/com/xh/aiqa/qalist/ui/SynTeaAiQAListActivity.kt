/*
 * Teacher version of the AI Q&A list used while a sync task runs. On start it marks the classroom
 * as playing and requests sync state 0 through SynStateHelper. When that succeeds, it broadcasts
 * the task to all students. The back button becomes a close button that opens a quit menu. Its
 * close action requests state 1 and finishes once that succeeds. Students who ask for the running
 * task are answered one by one. onDestroy always sends the stop message, but calls
 * prepareSynFinish only if the prepare event has not already done so.
 */
package com.xh.aiqa.qalist.ui

import android.view.View
import android.widget.ImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qalist.manager.AiQAChannelHelper
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.QuitSynMenu
import com.xh.business_module.desktophelper.KeepSyncManager
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.helper.SynStateHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.signtip.SignTipTeaManager
import frame.utils.KeyBoardUtils

/**
 * desc:教师端 ai同步界面
 */
class SynTeaAiQAListActivity : TeaAiQAListActivity() {

    //是否结束
    private var isSynDestroy = false

    override fun initView() {
        super.initView()
        // Cleared again in onDestroy and on the prepare event.
        ClassRoomConfig.getInstance().isInPlaying = true
        HLog.d("SynTeaAiQAListActivity", "SynTeaAiQAListActivity 老师AI问答同步页面开启")
        findViewById<ImageView>(R.id.ivSynLock).run {
            visibility = View.VISIBLE
            setImageResource(R.drawable.icon_tea_ai_syn_lock)
        }
        mBtnBack?.setImageResource(R.drawable.ic_syn_close)
        mBtnBack?.setOnClickListener {
            showQuitSynMenu(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        setSynStatus(0)
    }

    private fun showQuitSynMenu(v: View) {
        QuitSynMenu.show(this,v, object : QuitSynMenu.Listener {
            override fun onClose() {
                setSynStatus(1)
            }

            override fun onEndClass() {
                // Ending class here only opens the sign-tip confirm dialog.
                SignTipTeaManager.getInstance().showClickConfirmDialog()
            }

            override fun onDismiss() {
            }

        })
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
        // Only loss of network is handled. Regaining it does nothing, and super is not called.
        if (!hasNetWork) {
            HLog.d("SynTeaAiQAListActivity", "没有网络，退出ai问答相关页面!")
            ToastUtils.showShort("网络断开")
            finish()
        }
    }

    override fun onMsgEvent(code: String?, object_: Any?) {
        super.onMsgEvent(code, object_)
        when (code) {
            "prepare_existence_syn" -> {
                // This flag stops onDestroy from calling prepareSynFinish a second time.
                isSynDestroy = true
                ClassRoomConfig.getInstance().isInPlaying = false
                PrePareToolManager.prepareSynFinish(mTaskId)
            }
            "action_socket_stu_get_sync_task_action" -> {
                // Replies only during class and only to requests from this classroom. It sends the
                // listed user ids the same values that entering sync broadcast to everyone.
                if (UpClassStateHelper.isUpClass()) {
                    val recovery = object_ as ClassRoomTaskSyncRecovery
                    if (ClassRoomConfig.getInstance().classRoomId == recovery.classRoomId) {
                        AiQAChannelHelper.sendSynToSingleStu(
                            22,
                            mTaskId!!,
                            30,
                            recovery.userIds
                        )
                    }
                }
            }
        }
    }

    private fun setSynStatus(synStatus: Int) {
        // The failure callback is empty, so a failed enter or quit leaves the screen as it is.
        SynStateHelper().setSynState(synStatus, mTaskId, object :
            SynStateHelper.SynStateListener {
            override fun setSynStateSuccess(synState: Int) {
                // Any state other than 0 counts as leaving, so the quit request with 1 ends in
                // finish.
                if (synState == 0) {//进入同步
                    //激活同步任务信息
                    AiQAChannelHelper.sendSynMsgToAllStu(
                        22,
                        mTaskId!!,
                        30
                    )
                    KeepSyncManager.setSynTaskInfo(22, mTaskId)
                    PrePareToolManager.prepareSynStatus(mTaskId, true)
                } else {//退出同步
                    finish()
                }
            }

            override fun setSynStateFailed(
                synState: Int,
                taskId: String?,
                code: Int,
                msg: String?,
                errorMsg: String?
            ) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isSynDestroy) {
            PrePareToolManager.prepareSynFinish(mTaskId)
        }
        ClassRoomConfig.getInstance().isInPlaying = false
        KeyBoardUtils.closeKeyboard(this)
        // mTaskId!! throws here if the task id is null.
        AiQAChannelHelper.sendStopAiSynMsg(mTaskId!!)
    }

    /**
     * Back is ignored. Leaving goes through the quit menu or through network loss.
     */
    override fun onBackPressed() {
    }
}
