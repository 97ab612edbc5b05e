/*
 * After a successful submission, stores the submitted content on the fragment's paper bean,
 * disables the modify button and sends a submit-success message for the work.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.pdf.doc.homework.manager.DocChannelHelper

//提交答案成功回调
internal class SubmitSuccessAction(
    private val fragment: PagerCompleteFragment,
    private val appendSubmitContent: String
) : () -> Unit {


    override fun invoke() {
        fragment.mStuPagerBean?.submitContent = appendSubmitContent
        //提交成功后禁用修改按钮
        fragment.mBtnSendModify?.isEnabled = false
        //提交成功  发送提交成功消息
        DocChannelHelper.stuSendSubmitSuccessMsg(fragment.mWorkId)
    }
}
