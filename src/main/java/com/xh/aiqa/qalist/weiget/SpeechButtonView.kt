/*
 * A compound button that inflates its own layout. It swaps between a toggle icon and a wave view
 * to show whether speech is active. It starts in the idle state, with the icon shown. The wave
 * view stays public so callers can drive it directly.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatImageView

import com.xh.aiqa.R

import frame.view.alpha.AlphaConstraintLayout

class SpeechButtonView : AlphaConstraintLayout {

    private var mBtnToggleSpeech: AppCompatImageView? = null
    var mWaveView: WaveView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_speech_button_view, this)
        mBtnToggleSpeech = findViewById(R.id.btn_toggle_speech)
        mWaveView = findViewById(R.id.wave_view)
        // Hides the wave view at creation, whatever the layout file declares.
        setIsSpeechState(false)
    }

    /**
     * Only true shows the wave. False and null both restore the icon, and exactly one of the two
     * views is visible after each call.
     */
    fun setIsSpeechState(isSpeech: Boolean?) {
        if (isSpeech == true) {
            mBtnToggleSpeech?.visibility = GONE
            mWaveView?.visibility = VISIBLE
        } else {
            mBtnToggleSpeech?.visibility = VISIBLE
            mWaveView?.visibility = GONE
        }
    }

}
