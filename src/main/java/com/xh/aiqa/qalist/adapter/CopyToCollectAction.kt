/*
 * A function object that takes a nullable Long, broadcasts it under the copy-collect action key,
 * then shows a fixed confirmation toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils

/**
 * 引入至提问收集区：发送复制收集消息并提示
 * */
internal object CopyToCollectAction : Function1<Long?, Unit> {
    /**
     * The value is forwarded even when null, so receivers of this action must accept a null
     * payload.
     */
    override fun invoke(value: Long?) {
        //发送复制消息的事件
        ContextMessage.sendMsg("action_copy_collect_msg", value)
        ToastUtils.showShort("已引入至提问收集区")
    }
}
