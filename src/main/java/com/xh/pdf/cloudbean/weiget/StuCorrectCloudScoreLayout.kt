/*
 * A score panel for correcting work that shows either a score button or the chosen score text.
 * Tapping either view opens StuCorrectScoreDialog. Confirming updates the display through
 * toggleTextScore and passes the score string to mConfirmGrade. Callers can reset the panel by
 * calling toggleTextScore(null).
 */
package com.xh.pdf.cloudbean.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R

class StuCorrectCloudScoreLayout: ConstraintLayout {

    private var mBtnScore: AppCompatTextView? = null
    var mTvScore: AppCompatTextView? = null
    var mConfirmGrade: ((grade: String) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_stu_correct_cloud_layout, this)

        mBtnScore = findViewById(R.id.tvScoreTip)
        mTvScore = findViewById(R.id.tvHandScore)
        // Both views open the same dialog, so a score that has been set can be changed by tapping
        // it.
        mTvScore!!.setOnClickListener {
            showScoreDialog()
        }
        mBtnScore!!.setOnClickListener {
            showScoreDialog()
        }
        // Every new panel starts in the no-score state with the button showing.
        toggleTextScore(null);
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun showScoreDialog() {
        val correctScoreDialog = StuCorrectScoreDialog()
        // A null or empty result returns the panel to the button state and is reported to
        // mConfirmGrade as an empty string.
        correctScoreDialog.mOnConfirmScore = { scoreString ->
            toggleTextScore(if (scoreString.isNullOrEmpty()) null else scoreString)
            mConfirmGrade?.invoke(scoreString ?: "")
        }
        correctScoreDialog.removeAndShowDialog("StuCorrectScoreDialog")
    }

    /**
     * 切换批改分数按钮与分数显示
     * */
    fun toggleTextScore(scoreString: String?) {
        // Null means no score: the text is cleared and hidden so the button takes its place.
        if (scoreString == null) {
            mBtnScore?.visibility = View.VISIBLE
            mTvScore?.text = ""
            mTvScore?.visibility = View.GONE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the score appears.
            mBtnScore?.visibility = View.INVISIBLE
            mTvScore?.text = scoreString
            mTvScore?.visibility = View.VISIBLE
        }
    }

}
