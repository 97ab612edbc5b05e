/*
 * Inflates a hand-scoring panel into this layout and keeps the current score only as the text of
 * one TextView. A handwriting view recognizes a written score, and its callback strips, clamps and
 * rounds the result. When the result differs from the shown score, the callback notifies
 * mScoreChangeObserver and then shows the new score through resetCorrectScoreLayout. The cancel
 * button clears the text and notifies too. Callers load a saved score with isInitialScore set, and
 * getHandScore uses that baseline to tell a cleared score from one never given.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.business_module.customview.DragLayout
import com.xh.common.log.HLog
import com.xh.hw.recognition.HWScoreCallback
import com.xh.hw.recognition.HWScoreView
import com.xh.pdf.weiget.StickyView
import java.util.Locale

/**
 * 老师批改作业手动打分弹窗布局
 */
class TeaHandScoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * 初始的分数(为null表示之前未打过分)，用于记录关闭窗口之前是否有手动修改分数
     */
    private var mInitialScore: Float? = null

    /**
     * 分数改变的回调方法
     */
    var mScoreChangeObserver: (() -> Unit)? = null

    private var dlRemindInCorrect: DragLayout? = null
    private var mStickyView: StickyView? = null
    private var mTvHandScore: TextView? = null
    private var mTvScoreTip: View? = null
    private var mIvCancelScore: View? = null

    init {
        // Passing this as the root attaches the inflated views, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_tea_hand_score_layout, this)
        dlRemindInCorrect = findViewById(R.id.dlRemindInCorrect)
        mStickyView = findViewById(R.id.stickyView)
        mTvHandScore = findViewById(R.id.tvHandScore)
        mTvScoreTip = findViewById(R.id.tvScoreTip)
        mIvCancelScore = findViewById(R.id.ivCancelScore)
        // The score is cleared first, so the observer sees the empty score.
        mIvCancelScore!!.setOnClickListener {
            resetCorrectScoreLayout()
            mScoreChangeObserver?.invoke()
        }
        (findViewById<View>(R.id.handScoreView) as HWScoreView).apply {
            // The callback reads this back through getMaxScore to cap recognized scores.
            setMaxScore(150.0)
            setScoreCallback(object : HWScoreCallback {
                override fun onRecognitionError(e: Throwable) {}
                override fun onRecognitionScoreCompleted(
                    srcResult: String,
                    validateResult: String,
                    scoreResult: Double
                ) {
                    HLog.d(TAG, "onRecognitionScoreCompleted: $srcResult scoreResult $scoreResult")
                    var score: Float? = null
                    try {
                        // Spaces and runs of plus or minus signs are removed before parsing, so "-
                        // 8" becomes 8.0. Any other non-numeric text throws and goes to the catch.
                        score = srcResult.replace(" ", "")
                            .replace(Regex("[+-]+"), "")
                            .toFloat()
                        // Clamps to the range 0 to the max score, so a recognized 180 becomes 150.
                        if (score > getMaxScore()) {
                            score = getMaxScore().toFloat()
                        }
                        if (score < 0f) {
                            score = 0f
                        }
                        // 保留一位小数
                        score = String.format(Locale.US, "%.1f", score).toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        score = null
                        return
                    } finally {
                        // Also runs after the catch's return, with score null. An unreadable
                        // result leaves the shown score as it is. A result equal to the shown
                        // score fires nothing.
                        if (score != null && score != getHandScore()) {
                            // The observer runs before the new score is written, so getHandScore
                            // inside it still returns the previous value. The cancel path behaves
                            // differently.
                            mScoreChangeObserver?.invoke()
                            resetCorrectScoreLayout(score)
                        }
                    }
                }
            })
        }
    }

    /**
     * 重置批改打分view
     */
    fun resetCorrectScoreLayout(showScore: Float? = null, isInitialScore: Boolean = false) {
        // Only a call with isInitialScore moves the loaded baseline.
        // Later user edits leave it unchanged.
        if (isInitialScore) {
            this.mInitialScore = showScore
        }
        // A null score shows empty text and the tip and hides the cancel button. A value is shown
        // through Float.toString, so 12 appears as "12.0".
        if (showScore == null) {
            mTvHandScore?.text = ""
            mIvCancelScore?.visibility = View.GONE
            mTvScoreTip?.visibility = View.VISIBLE
        } else {
            mTvHandScore?.text = showScore.toString()
            mIvCancelScore?.visibility = View.VISIBLE
            mTvScoreTip?.visibility = View.GONE
        }
    }

    /**
     * 获取打手写分数
     */
    fun getHandScore(): Float? {
        // Empty text with a loaded non-null baseline means a saved score was cancelled, and that
        // reads as 0. Empty text with no baseline reads as null, meaning never scored.
        return if (TextUtils.isEmpty(mTvHandScore?.text)) {
            if (mInitialScore != null) {
                0f
            } else {
                null
            }
        } else {
            // The text is only set from Float.toString or to empty, so this parse reads back the
            // value that was shown.
            mTvHandScore?.text?.toString()?.toFloat()
        }
    }

    companion object {
        private const val TAG = "TeaHandScoreLayout"
    }

}
