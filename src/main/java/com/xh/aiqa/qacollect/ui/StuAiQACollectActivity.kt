/*
 * Gives the student its own list adapter, and during class it registers a sync recovery helper and
 * closes itself on certain messages. The screen closes when a title is copied, or when a new sync
 * task arrives whose id equals this screen's task id.
 */
package com.xh.aiqa.qacollect.ui

import com.xh.aiqa.qalist.adapter.StuAiQAListAdapter
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.common.log.HLog
import com.xh.communits.OnSyncStatusHelper

/**
 * AI问答-学生-收藏Activity
 */
class StuAiQACollectActivity : BaseAiQACollectActivity() {

    override fun initAdapterLayout(): StuAiQAListAdapter {
        return StuAiQAListAdapter(mTaskId, null)
    }

    override fun initView() {
        super.initView()
        //上课中且处于同步状态时注册同步恢复
        if (UpClassStateHelper.isUpClass() &&
            OnSyncStatusHelper.getInstance().synState == OnSyncStatusHelper.SynState.SYN
        ) {
            // It registers only when class is in session and the sync state is SYN.
            val synRecoverHelper = SynRecoverHelper(30, mTaskId)
            synRecoverHelper.register(this, null)
        }
    }

    override fun onMsgEvent(action: String, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("action_copy_collect_title_msg" == action) {
            finish()
        } else if ("action_new_syn_task" == action) {
            // The message object is compared to mTaskId by equality, so only a task with the same
            // id closes this screen.
            if (mTaskId == obj) {
                finish()
            }
        }
    }

    //收藏中如果正在上课，但是未同步，销毁Activity
    fun tryFinish(): Boolean {
        if (UpClassStateHelper.isUpClass() &&
            OnSyncStatusHelper.getInstance().synState == OnSyncStatusHelper.SynState.SYN
        ) {
            HLog.d(
                "StuAiQACollectActivity",
                "上课中老师没有同步，心跳过来后检测到学生在同步页面，则关闭"
            )
            finish()
            return true
        }
        return false
    }
}
