/*
 * Reports a failed hide request with a short toast that shows the returned code and message.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.common.util.ToastUtils

internal object NoteListHideFailureCallback : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        ToastUtils.showShort("隐藏失败code：$code,msg:$msg")
    }
}
