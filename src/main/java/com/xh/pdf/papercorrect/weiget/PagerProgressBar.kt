/*
 * Shows loading progress for one PDF, identified by a tag, using an inflated text and progress bar
 * layout. setMasSteps starts a run for a new tag by setting the text and maximum and showing the
 * view. setProgressSteps and setIncrementalStep then advance the bar and hide the view once the
 * step reaches the maximum. Every state change is posted to the view's queue, so changes apply on
 * the UI thread in call order. Call setMasSteps first, because setProgressSteps ignores any tag
 * but the registered one.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.common.log.HLog

/**
 * 页面加载进度条
 */

class PagerProgressBar : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_pager_progress_bar, this)
        mTvRemindContent = findViewById(R.id.tv_remind_content)
        mProgressBar = findViewById(R.id.progress_bar)
        mPdfTag = ""
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    companion object {
        private const val TAG = "PagerProgressBar"
    }

    private var mTvRemindContent: AppCompatTextView? = null
    private var mProgressBar: ProgressBar? = null
    private var mPdfTag: String? = ""
    private var mCurrStep = 0
    private var mMaxSteps = 0

    fun setMasSteps(pdfTag: String?, remindContent: String = "加载中", maxSteps: Int = 120) {
        HLog.d(
            TAG, "setProgressSteps: pdfTag=" + pdfTag + " remindContent=" + remindContent
                    + " maxSteps=" + maxSteps
        )
        // This check runs on the caller's thread, while mPdfTag is updated only inside the posted
        // block. Two quick calls with the same new tag can therefore both post. A repeat call with
        // the current tag leaves the text and maximum unchanged.
        if (mPdfTag == pdfTag) {
            return
        }

        post {
            mPdfTag = pdfTag
            mTvRemindContent?.text = remindContent
            mMaxSteps = maxSteps
            mProgressBar?.max = mMaxSteps
            visibility = View.VISIBLE
        }
    }

    fun setProgressSteps(pdfTag: String?, currStep: Int) {
        HLog.d(TAG, "setProgressSteps: pdfTag=$pdfTag currStep=$currStep")

        post {
            // Progress for another tag is dropped. For example, with "a" registered,
            // setProgressSteps("b", 5) has no effect.
            if (mPdfTag != pdfTag) {
                return@post
            }
            mCurrStep = currStep
            mProgressBar?.progress = currStep

            // With maxSteps 120, a step of 119 keeps the bar visible and a step of 120 hides it.
            if (mCurrStep >= mMaxSteps) {
                visibility = View.GONE
            }
        }
    }


    /**
     * There is no tag check, so this advances whichever run is current. Before any setMasSteps the
     * maximum is 0, so the first call hides the view.
     */
    fun setIncrementalStep() {
        post {
            mProgressBar?.progress = ++mCurrStep
            if (mCurrStep >= mMaxSteps) {
                visibility = View.GONE
            }
        }
    }
}
