/*
 * Wraps a call to the layout's recognizer toggle so it can be run as a deferred action.
 */
package com.xh.aiqa.qalist.weiget

/**
 * 在[AiQuestionBoxLayout]的老师端AI详情布局中使用，用于回调打开或关闭语音识别器的动作。
 * @suppress
 */
internal class TeaAiToggleRecognizerAction(
    private val layout: AiQuestionBoxLayout
) : () -> Unit {

    override fun invoke() {
        layout.toggleSpeechRecognizer()
    }
}
