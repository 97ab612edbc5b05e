/*
 * Turns a recognized handwritten score into the layout's correction score. The text loses spaces
 * and sign characters, is parsed, checked against the answer card score, clamped to the view's
 * maximum and zero, and rounded to one decimal. The layout is notified and reset only when the
 * result differs from its newest score.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.hw.recognition.HWScoreCallback
import com.xh.hw.recognition.HWScoreView

class HandScoreCallback(
    private val layout: DocTeaCorrectLayout,
    private val handScoreView: HWScoreView
) : HWScoreCallback {
    override fun onRecognitionError(e: Throwable) {

    }

    override fun onRecognitionScoreCompleted(
        srcResult: String,
        validateResult: String,
        scoreResult: Double
    ) {
        HLog.d("ggg", "onRecognitionScoreCompleted: $srcResult scoreResult $scoreResult")
        var newScore: Float? = null
        try {
            // 处理 +5 -5 这种分数,将+-号过滤
            newScore = srcResult.replace(" ", "").replace("[+-]+".toRegex(), "").toFloat()
            // A score below the answer card score is refused and replaced by the newest score, so
            // the final check finds no change.
            if (newScore < layout.mStuHomeworkBean?.answerCardScore ?: 0f) {
                ToastUtils.showShort("无效分数")
                newScore = layout.getNewestScore()
            } else {
                if (newScore > handScoreView.maxScore) {
                    newScore = handScoreView.maxScore.toFloat()
                }
                if (newScore < 0) {
                    newScore = 0f
                }
                // For example 7.46 formats to "7.5" and parses back to 7.5.
                newScore = String.format("%.1f", newScore).toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            // If parsing throws, newScore stays null and nothing is updated.
            if (newScore != null && newScore != layout.getNewestScore()) {
                layout.mCorrectChangeObserver?.invoke()
                layout.resetCorrectScoreLayout(newScore)
            }
        }
    }
}
