/*
 * Compound option view used by the self-evaluation dialog. It inflates its own layout and fills
 * the icon and label from XML attributes. It shows selection by setting the label's selected state
 * and showing a cover view, and it exposes the label text for matching.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R

class SelfEvaluationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
                                                     , defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mBtnQualityIcon: AppCompatImageView? = null
    private var mTvQualityText: AppCompatTextView? = null
    private var mClCover: ConstraintLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_self_evaluation_layout, this)
        mBtnQualityIcon = findViewById(R.id.btn_quality_icon)
        mTvQualityText = findViewById(R.id.tv_quality_text)
        mClCover = findViewById(R.id.cl_cover)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelfEvaluationLayout)
        // Without iconSrc the icon falls back to icon_high_quality; without qualityText the label
        // text is set to null.
        val qualityIconId = typedArray.getResourceId(R.styleable.SelfEvaluationLayout_iconSrc, R.drawable.icon_high_quality)
        val qualityText = typedArray.getString(R.styleable.SelfEvaluationLayout_qualityText)
        typedArray.recycle()
        mBtnQualityIcon?.setImageResource(qualityIconId)
        mTvQualityText?.text = qualityText
    }

    /**
     * Passes the selected state on to the label, so its state-based styling follows, and shows
     * cl_cover only while selected; INVISIBLE keeps the cover's space reserved.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mTvQualityText?.isSelected = selected
        mClCover?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    val qualityText: String
        get() {
            // Kotlin's toString on a null receiver gives "null", so a missing text view yields
            // that string rather than throwing.
            return mTvQualityText?.text.toString()
        }
}
