/*
 * Passes each volume reading, truncated and cut to a Short, to the layout's wave view when that
 * view exists.
 */
package com.xh.aiqa.qalist.weiget

/**
 * 声音大小变化
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TeaAiVolumeListener(
    private val layout: AiQuestionBoxLayout
) : (Float) -> Unit {

    override fun invoke(volume: Float) {
        layout.mSpeechButtonView?.mWaveView?.addData(volume.toInt().toShort())
    }
}
