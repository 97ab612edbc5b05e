/*
 * Feeds each volume reading into the wave view as a Short, truncating the fraction first.
 */
package com.xh.aiqa.qalist.weiget

/**
 * 声音大小变化
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TeaVolumeListener(
    private val layout: AiQuestionBoxLayout
) : (Float) -> Unit {

    override fun invoke(volume: Float) {
        layout.mSpeechButtonView?.mWaveView?.addData(volume.toInt().toShort())
    }
}
