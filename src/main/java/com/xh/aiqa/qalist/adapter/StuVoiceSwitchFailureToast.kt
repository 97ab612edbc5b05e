/*
 * A singleton String-to-Unit callback that displays its argument through ToastUtils as a short
 * toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 切换学生语音开关时展示返回的提示信息
 * */
internal object StuVoiceSwitchFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // The switch state is never read here; only the given text is shown.
        ToastUtils.showShort(text)
    }
}
