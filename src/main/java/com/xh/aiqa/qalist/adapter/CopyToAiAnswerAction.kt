/*
 * A no-argument function object that broadcasts the copy-collect action through ContextMessage,
 * then confirms with a fixed short toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils

/**
 * 引入至AI回答区：发送复制收集消息并提示
 * */
internal object CopyToAiAnswerAction : () -> Unit {
    /**
     * Sends the same action key as CopyToCollectAction, but always with a null payload.
     */
    override fun invoke() {
        ContextMessage.sendMsg("action_copy_collect_msg", null)
        // Only this toast text sets this apart from CopyToCollectAction's collection-area message.
        ToastUtils.showShort("已引入至AI回答区")
    }
}
