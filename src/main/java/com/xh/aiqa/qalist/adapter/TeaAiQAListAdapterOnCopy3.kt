package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils

/**
 * 引入至AI回答区：发送复制收集消息并提示
 * */
internal object TeaAiQAListAdapterOnCopy3 : () -> Unit {
    /**
     * Sends the same action key as Copy1, but always with a null payload.
     */
    override fun invoke() {
        ContextMessage.sendMsg("action_copy_collect_msg", null)
        // Only this toast text sets this apart from Copy1's collection-area message.
        ToastUtils.showShort("已引入至AI回答区")
    }
}
