/*
 * Lesson-prep screen for one paper task, with a back button and a teacher-answer button. The task
 * id is read lazily from the intent. On start, refreshAnswerCount queries the answer count and
 * marks the answer button selected when any answers exist. Tapping the button opens a
 * PaperAnswerPop, passing the task id and the preview flag. The pop's callback re-queries the
 * count.
 */
package com.xh.pdf.papercorrect.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop

/**
 * 描述：试卷备课
 */
class PreparePagerActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    /**
     * Read on first access; a missing extra makes the later taskId!! in refreshAnswerCount throw.
     */
    private val taskId by lazy { intent.getStringExtra("taskId") }

    private var isPreviewMode: Boolean = false
    private var mBtnBack: AppCompatImageView? = null
    private var mBtnTeaAnswer: ConstraintLayout? = null
    private var paperAnswerPop: PaperAnswerPop? = null

    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_prepare_pager
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        // Defaults to false when the flag is absent; it is handed to the answer pop.
        isPreviewMode = intent.getBooleanExtra("class_task_preview", false)
        mBtnBack = findViewById(R.id.btn_back)
        // Throws if the layout has no btn_back.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnTeaAnswer = findViewById(R.id.cl_tea_answer)
        initData()
    }

    private fun initData() {
        refreshAnswerCount()
    }

    private fun refreshAnswerCount() {
        // The button is selected for a count of one or more; a count of 0 leaves it unselected.
        PaperReviewTask.getAnswerCount(taskId!!) { count ->
            mBtnTeaAnswer?.isSelected = count > 0
        }
    }


    override fun initViewListener() {
        mBtnBack?.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnTeaAnswer?.setOnClickListener {
            if (mBtnTeaAnswer != null) {
                // Each tap builds a new pop and replaces the stored reference.
                paperAnswerPop = PaperAnswerPop().apply {
                    // The callback given to the pop re-queries the count, so the button state
                    // follows answers changed there.
                    showAnswer(it, this@PreparePagerActivity.taskId, {
                        refreshAnswerCount()
                    }, this@PreparePagerActivity.isPreviewMode)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
