/*
 * Gives the teacher its own list adapter and handles losing the network. A toast is shown every
 * time the network drops, and the screen closes only if class is in session.
 */
package com.xh.aiqa.qacollect.ui

import com.xh.aiqa.qalist.adapter.TeaAiQAListAdapter
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils

/**
 * AI问答-老师-收藏Activity
 */
class TeaAiQACollectActivity : BaseAiQACollectActivity() {

    override fun initAdapterLayout(): TeaAiQAListAdapter {
        return TeaAiQAListAdapter(mTaskId, null)
    }

    /**
     * Only a lost connection is handled, and a restored connection does nothing here.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
        if (!hasNetWork) {
            ToastUtils.showShort("网络断开")
            //上课中
            if (UpClassStateHelper.isUpClass()) {
                HLog.d(
                    "TeaAiQACollectActivity",
                    "没有网络，退出ai问答相关页面!"
                )
                finish()
            }
        }
    }
}
