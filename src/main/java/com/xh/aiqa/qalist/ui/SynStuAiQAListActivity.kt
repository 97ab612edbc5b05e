/*
 * Locked student version of the AI Q&A list used while a sync task runs. On start it hides and
 * disables the back button, shows the lock icon, keeps the screen on, sets the global sync status
 * on and the player status off, closes the sync reminder dialog and registers recovery for this
 * task. Back presses are ignored. Leaving restores both statuses, unless a matching new sync task
 * already did so.
 */
package com.xh.aiqa.qalist.ui

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.xh.aiqa.R
import com.xh.business_module.askanswer.StuPlayerStatusHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.common.log.HLog
import com.xh.common.util.ViewHandler
import com.xh.communits.OnSyncStatusHelper
import com.xh.stu.manager.DialogFragmentManager
import frame.utils.KeyBoardUtils

/**
 * desc:学生端 ai同步界面
 */
class SynStuAiQAListActivity : StuAiQAListActivity() {

    //是否结束同步
    private var isSynDes = false

    override fun initView() {
        super.initView()
        HLog.d("SynStuAiQAListActivity", "ai任务同步开启")
        mBtnBack?.visibility = View.INVISIBLE
        mBtnBack?.isEnabled = false
        findViewById<ImageView>(R.id.ivSynLock).run {
            visibility = View.VISIBLE
            setImageResource(R.drawable.icon_stu_ai_syn_lock)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        OnSyncStatusHelper.getInstance().doSyncStatus(true)
        StuPlayerStatusHelper.getInstance().doChangedStatus(false)
        ViewHandler.runOnMain {
            DialogFragmentManager.removeFragmentDialog("RemindSynchronousDialog")
        }

        // Recovery is registered against this activity, and the task id is then stored as the
        // current sync task.
        SynRecoverHelper(30, mTaskId).register(this, null)
        //记录当前同步任务id
        SynRecoverHelper.setSynTaskId(mTaskId)
        SynRecoverHelper.isPreEnterSync = false
    }

    override fun onMsgEvent(code: String?, object_: Any?) {
        super.onMsgEvent(code, object_)
        //新的同步任务
        if (code == "action_new_syn_task") {
            // Cleanup runs before isSynDes is set, so this call restores the statuses. Any later
            // onMyDestroy then returns right after super and does not restore them again.
            if ((object_ is Int) && (taskId == object_)) {
                onMyDestroy()
                isSynDes = true
            }
        }
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        if (isSynDes) {
            return
        }
        KeyBoardUtils.closeKeyboard(this)
        OnSyncStatusHelper.getInstance().doSyncStatus(false)
        StuPlayerStatusHelper.getInstance().doChangedStatus(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back is swallowed, so the student cannot leave the sync screen this way.
     */
    override fun onBackPressed() {//屏蔽 返回

    }
}
