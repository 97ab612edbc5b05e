/*
 * Failure handler that logs the code and message at debug level, then toasts the message or a
 * fixed fallback text when it is null.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils

object CollectionSwitchFailure : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        HLog.d(
            "CollectionActivity",
            "获取收藏或笔记科目失败code：$code,msg:$msg"
        )
        ToastUtils.showShort(msg?:"失败")
    }

}
