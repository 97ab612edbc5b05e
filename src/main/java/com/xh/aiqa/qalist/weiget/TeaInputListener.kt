/*
 * Receives input changes from the teacher edit box and posts them back to the layout. handleInput
 * then runs after the current event finishes.
 */
package com.xh.aiqa.qalist.weiget

/**
 * EditText输入变化回调处理：处理发送按钮显示/隐藏问题和发送状态变化的问题
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TeaInputListener(
    private val layout: AiQuestionBoxLayout
    ) : (Boolean, String?) -> Unit {

    override fun invoke(isSendAble: Boolean, text: String?) {
        layout.post {
            layout.handleInput(text)
            // Only sendable input is saved: the text and its selection bounds are stored as the
            // layout's triple.
            if (isSendAble) {
                (layout.mEditText)?.also { editText ->
                    layout.triple = Triple(
                        editText.text?.toString(),
                        editText.selectionStart,
                        editText.selectionEnd
                    )
                }
            }
        }
    }
}
