/*
 * Shows one student's paper in preview-only mode, taken either from a single StuHomeworkBean
 * passed in the intent or from a list loaded by DocGoodShowListLayout for the task and work ids.
 * initIntent builds the launching intent, and initLeftStudentListLayout reads it back to choose
 * between the two modes. In list mode, the layout's callbacks feed resetContent. A list change
 * also broadcasts the new count, and an empty list closes the screen through a dialog.
 * resetContent always forces preview and, in list mode only, moves the list's selection to the
 * shown student. Each page is built as a SingleStuPagerFragment.
 */
package com.xh.pdf.papercorrect.ui

import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.example.ppt_module.R
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.util.ContextMessage
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.weiget.DocGoodShowListLayout
import com.xh.pdf.papercorrect.ui.fragment.SinglePagerFragment
import com.xh.pdf.papercorrect.ui.fragment.SingleStuPagerFragment
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper

/**
 * 描述：优展界面
 */
class GoodPagerShowActivity : SinglePagerActivity(), ISimpleView {

    private var mGoodShowListLayout: DocGoodShowListLayout? = null
    /**
     * When non-null, the screen is in single-bean mode and no list layout is used, which
     * resetContent checks before touching list selection.
     */
    private var mStuHomeworkBean: StuHomeworkBean? = null

    companion object {
        private const val TAG = "GoodPagerShowActivity"
        /**
         * Packs task, work and teacher page size plus the scoring flag as extras under plain
         * string keys, logging the ids and sizes.
         */
        @JvmStatic
        fun initIntent(
            taskId: String?,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            enabledScoring: Boolean?
        ): Intent {
            return Intent().apply {
                putExtra("taskId", taskId)
                putExtra("workId", workId)
                putExtra("teaWidth", teaWidth)
                putExtra("teaHeight", teaHeight)
                putExtra("teaHeight", teaHeight)
                putExtra("enabledScoring", enabledScoring)
                HLog.d(
                    TAG,
                    "initIntent: workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight"
                )
            }
        }

        @JvmStatic
        fun initIntent(
            taskId: String?,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            stuHomeworkBean: StuHomeworkBean?
        ): Intent {
            return Intent().apply {
                putExtra("taskId", taskId)
                putExtra("workId", workId)
                putExtra("teaWidth", teaWidth)
                putExtra("teaHeight", teaHeight)
                putExtra("teaHeight", teaHeight)
                // The cast selects the Parcelable overload of putExtra, so the bean can be read
                // back under the same key in initLeftStudentListLayout.
                putExtra("arg_pager_correct_bean", stuHomeworkBean as Parcelable?)
                HLog.d(
                    TAG,
                    "initIntent: workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight"
                )
            }
        }
    }

    /**
     * Returns false for any list and click index.
     */
    override fun checkData(
        pagerCorrectBeanList: ArrayList<StuHomeworkBean>?,
        mClickStuIndex: Int
    ): Boolean {
        return false
    }

    override fun initLeftStudentListLayout(sortType: String) {
        mStuHomeworkBean = intent?.getParcelableExtra("arg_pager_correct_bean")
        // A bean in the intent skips the list entirely and shows just that student.
        if (mStuHomeworkBean != null) {
            resetContent(mStuHomeworkBean, null)
        } else {
            mGoodShowListLayout = findViewById(R.id.good_show_list_layout)
            // Throws if either id is null, so list mode needs both set.
            mGoodShowListLayout?.initRecycler(mTaskId!!, mWorkId!!)
            mGoodShowListLayout?.visibility = View.VISIBLE
            mGoodShowListLayout?.mGoodShowListChange2 =
                fun(
                    goodShowStuHomeworkList: MutableList<StuHomeworkBean>?,
                    positionTriple: Triple<Boolean, Boolean, Int>?
                ) {
                    // Broadcasts the new list size, sending 0 when the list is null.
                    ContextMessage.sendMsg(
                        "message_good_show_num_change",
                        goodShowStuHomeworkList?.size ?: 0
                    )
                    // A non-empty list shows its first entry; null or empty shows a one-button
                    // dialog whose confirm closes the activity.
                    if (!goodShowStuHomeworkList.isNullOrEmpty()) {
                        resetContent(goodShowStuHomeworkList[0], positionTriple)
                    } else {
                        PagerRemindDialogHelper.showOneButtonDialog("优展列表为空", "确定") {
                            finish()
                        }
                    }
                }

            // Tapping a list entry shows that student with the position info supplied by the
            // layout.
            mGoodShowListLayout?.mGoodShowHomeworkClick2 =
                fun(stuHomeworkBean: StuHomeworkBean?, positionTriple: Triple<Boolean, Boolean, Int>?) {
                    resetContent(stuHomeworkBean, positionTriple)
                }
            mGoodShowListLayout?.show(false, false)
        }
    }

    override fun initSwitchButtonLayout() {

    }

    override fun resetContent(
        stuHomeworkBean: StuHomeworkBean?,
        positionTriple: Triple<Boolean, Boolean, Int>?,
        isOnlyPreview: Boolean
    ) {
        // The incoming preview flag is ignored; the base always gets true, so this screen never
        // leaves preview.
        super.resetContent(stuHomeworkBean, positionTriple, true)
        // Only in list mode: highlights the shown student's row by studentId, or clears it when
        // the bean is null.
        if (mStuHomeworkBean == null) {
            mGoodShowListLayout?.mCloudListAdapter?.mSelectStuId = stuHomeworkBean?.studentId
        }
    }

    override fun initSinglePagerFragment(
        stuHomeworkBean: StuHomeworkBean,
        isOnlyPreview: Boolean
    ): SinglePagerFragment {
        // The student fragment is returned through the base fragment type the parent expects.
        return SingleStuPagerFragment.newInstance(
            stuHomeworkBean,
            mWorkId,
            mTeaWidth,
            mTeaHeight,
            mEnabledScoring,
            isOnlyPreview,
        ) as SinglePagerFragment
    }

    override fun isHeadViewGroupVisible(): Boolean {
        return false
    }

    override fun isRestoreLocation(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // The student-name view is disabled here, after the base has set up the views.
        mTvStuName?.isEnabled = false
    }
}
