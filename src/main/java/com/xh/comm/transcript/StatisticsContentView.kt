/*
 * Custom ConstraintLayout that inflates its own child layout into itself while it is constructed,
 * then exposes the two text views from it for callers to fill. @JvmOverloads lets it be created
 * from code or from XML.
 */
package com.xh.comm.transcript

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.business_module.R

/**
 * @description: the wrapper of each title
 * mTvTitle is the title name
 * mTvContent is the content
 */
class StatisticsContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    var mTvContent :AppCompatTextView? = null
    var mTvTitle :AppCompatTextView? = null

    init {
        // Passing this as root attaches the inflated children, so the lookups below can find them;
        // a missing id leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.layout_statistics_content_view, this)
        mTvContent = findViewById(R.id.tv_statistics_content)
        mTvTitle = findViewById(R.id.tv_statistics_title)
    }
}
