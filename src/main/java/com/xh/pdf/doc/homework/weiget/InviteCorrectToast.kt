package com.xh.pdf.doc.homework.weiget

import com.xh.common.util.ToastUtils

// 以短提示展示消息
internal val invite_correct_toast = { s : String -> ToastUtils.showShort(s) }
