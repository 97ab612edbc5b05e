/*
 * Feeds each volume reading into the layout's wave view if the speech button and the wave view
 * both exist.
 */
package com.xh.aiqa.qalist.weiget

/**
 * 声音大小变化
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class StuVolumeListener(
    private val layout: AiQuestionBoxLayout
) : (Float) -> Unit {

    override fun invoke(volume: Float) {
        // The Float is truncated toward zero, then cut to 16 bits, so 12.7 becomes 12 and 70000
        // wraps to 4464.
        layout.mSpeechButtonView?.mWaveView?.addData(volume.toInt().toShort())
    }
}
