/*
 * Handles a click on the speech button in the teacher AI detail layout. It either toggles speech
 * recognition directly, or hands that toggle to an interceptor.
 */
package com.xh.aiqa.qalist.weiget

import android.view.View

/**
 * 老师端AI详情布局中语音按钮的点击回调。
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TeaAiDetailClickListener(
    private val onAnsweringIntercept: ((() -> Unit) -> Unit)?,
    private val layout: AiQuestionBoxLayout
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (onAnsweringIntercept != null) {
            // The interceptor receives the toggle as a deferred action, so it decides whether and
            // when recognition is switched.
            onAnsweringIntercept.invoke(TeaAiToggleRecognizerAction(layout))
        } else {
            layout.toggleSpeechRecognizer()
        }
    }
}
