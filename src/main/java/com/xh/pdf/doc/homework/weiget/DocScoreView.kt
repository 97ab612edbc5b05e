/*
 * Shows a score in a brush-script typeface taken from FontProvider, with an underline image that
 * appears once a score is set.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.common.util.Utils
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class DocScoreView : ConstraintLayout {

    private var score: Float? = null
    private val tvCloudBeanScore: TextView
    private val ivCloudBeanScoreUnderline: ImageView

    /**
     * Both shorter constructors delegate here, and the layout is inflated into this view before
     * its children are looked up.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_doc_score, this)
        tvCloudBeanScore = findViewById(R.id.tv_doc_score)
        ivCloudBeanScoreUnderline = findViewById(R.id.iv_doc_score_underline)
        tvCloudBeanScore.typeface = FontProvider.getTypeface(FontType.BRUSH_SCRIPT_MT_ITALIC)
        // When the provider returns the default typeface, the text's vertical offset is reset to
        // 0.
        if (Typeface.DEFAULT == tvCloudBeanScore.typeface) {
            tvCloudBeanScore.translationY = 0F
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    /**
     * Shows the Float's plain text, so 5f appears as "5.0". The underline becomes visible on the
     * first call and nothing here hides it again.
     */
    fun setScore(score: Float) {
        this.score = score
        tvCloudBeanScore.text = score.toString()
        ivCloudBeanScoreUnderline.visibility = View.VISIBLE
    }

    companion object {
        /**
         * 格式化云朵币，去掉多余精度
         */
        private fun format(value: Float): String {
            return if (value < 0) "0" else if (isInt(value)) value.toInt().toString() else Utils.getFloatWidth2Point(value).toString()
        }

        private fun isInt(value: Float): Boolean {
            return value.toInt().toFloat() == value
        }
    }
}
