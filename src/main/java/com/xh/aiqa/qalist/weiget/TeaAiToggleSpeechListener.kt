/*
 * Forwards a speech-mode toggle to the layout synchronously, without posting it.
 */
package com.xh.aiqa.qalist.weiget

/**
 * 语音按钮切换回调回调处理：切换输入模式
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TeaAiToggleSpeechListener(
    private val layout: AiQuestionBoxLayout
) : (Boolean) -> Unit {

    override fun invoke(isSpeech: Boolean) {
        layout.onCallbackToggleSpeech(isSpeech)
    }
}
