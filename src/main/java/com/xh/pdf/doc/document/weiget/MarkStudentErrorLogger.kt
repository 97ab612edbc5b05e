/*
 * Failure callback for marking or unmarking a student; it only logs the code and message.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import kotlin.jvm.functions.Function2

/**
 * 标记(或取消标记)学生失败的日志
 */
internal object MarkStudentErrorLogger : Function2<Int, String, Unit> {

    override fun invoke(code: Int, msg: String) {
        HLog.d("StudentListLayout", "标记或取消标记失败code:$code,msg:$msg")
    }
}
