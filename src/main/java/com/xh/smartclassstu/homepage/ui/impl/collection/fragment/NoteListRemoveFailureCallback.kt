/*
 * Shows a short toast with the failure code and message, using the same text as the hide failure
 * callback.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.common.util.ToastUtils

internal object NoteListRemoveFailureCallback : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        ToastUtils.showShort("隐藏失败code：$code,msg:$msg")
    }
}
