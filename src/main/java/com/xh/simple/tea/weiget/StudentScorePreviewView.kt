/*
 * Shows a student's final score in a text view with the typeface from TypeBrushScriptManager,
 * choosing between a list layout and a standalone layout from an XML attribute. The constructor
 * finds the text view that setScoreText later fills with the converted online score.
 */
package com.xh.simple.tea.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.xh.comm.utils.ScoreUtil
import com.xh.common.manager.TypeBrushScriptManager
import com.xh.simple_module.R

class StudentScorePreviewView : FrameLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // sspv_is_list defaults to false, so the standalone layout is used unless the attribute is
        // true; the typed array is recycled right after reading.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.StudentScorePreviewView)
        val isList = attributes.getBoolean(R.styleable.StudentScorePreviewView_sspv_is_list, false)
        attributes.recycle()
        LayoutInflater.from(context).inflate(
            if (isList) R.layout.layout_final_student_score_view_list else R.layout.layout_final_student_score_view,
            this
        )
        tvStudentScore = this.findViewById(R.id.tv_student_final_score)

        val mTypefaceScriptManager = TypeBrushScriptManager.getInstance()
        tvStudentScore!!.typeface = mTypefaceScriptManager.typeFace
    }


    var tvStudentScore: TextView? = null
    /**
     * Requires tvStudentScore to be non-null; the text is whatever ScoreUtil.courseScoreText
     * returns for the given online score, turned into a string.
     */
    fun setScoreText(onlineScore: Int) {
        tvStudentScore!!.text = ScoreUtil.courseScoreText(onlineScore).toString()
    }

}
