/*
 * A centered score text view, styled at construction with a fixed size, the shared
 * TypeBrushScriptManager typeface, a red color and a selector background.
 */
package com.xh.comm.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.xh.business_module.R
import com.xh.common.manager.TypeBrushScriptManager
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.Utils

/**
 * @desc
 *  比分样式
 */
class ScoreTextView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    //本地比分
    private var localScore: Int = 0

    //线上比分
    private var onlineScore: Int = 0


    /**
     * 设置录入数据
     */
    fun setLocalAndOnlineScore(
        localScore: Int,
        onlineScore: Int,
    ) {
        // Both scores are stored, but only the local one is shown; for example (3, 5) displays
        // "3".
        this.localScore = localScore
        this.onlineScore = onlineScore
            text = "$localScore"
    }

    init {
        // The setter taking a float uses scale-independent pixels, so the size follows the user's
        // font scale.
        textSize = 34F
        gravity = Gravity.CENTER
        typeface = TypeBrushScriptManager.getInstance().typeFace
        setTextColor(Utils.getColor(R.color.color_DB1212))
        background = OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.shape_single_correct_score_background_selector)
    }
}
