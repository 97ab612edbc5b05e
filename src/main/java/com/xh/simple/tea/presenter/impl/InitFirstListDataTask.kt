/*
 * Loads the answer-sheet state for the first page and then sets up the teacher's total-correction
 * screen. call reads the sheet for the presenter's task id, copies its count maps and times into
 * fields, writes permission and mode flags directly onto the presenter, and builds the list header
 * when answers were passed in. onResult hides the progress dialog, sets button, chart and drawer
 * visibility, and shows either an empty-state view or the answer list through the presenter. The
 * two halves share state only through these fields and the presenter, and onResult changes nothing
 * else when no sheet was found.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.ShortAnswerSheetBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.Utils
import com.xh.simple_module.R
import com.xh.tea.bean.TotalCorrectAnswerHeadBean

/**
 * 初始化第一页列表数据
 *
 */
internal class InitFirstListDataTask(
    private val studentAnswerList: List<SimpleStuAnswersBean>?,
    private val presenter: TotalCorrectPresenter
) : AbstractRxAsyncTask<Int>() {
    private var mAnswerSheetBean: ShortAnswerSheetBean? = null
    private var mTotalListSize: Int = 0
    private var isHandWriting: Boolean = false

    /**
     * Count maps from the sheet: submit and corrected counts go into the header, self-comment
     * counts feed the chart, and viewed counts at keys 0 and 1 supply the empty-state numbers.
     */
    private var mSubmitMap: Map<Int, Int>? = null
    private var mCorrectMap: Map<Int, Int>? = null
    private var mSelfCommentMap: Map<Int, Int>? = null
    private var mViewedMap: Map<Int, Int>? = null

    /**
     * An end time of 0 means forced submit is not open, and it is also the only case in which the
     * submit-total button is enabled.
     */
    private var mEndTime: Long = 0
    private var mCostTime: Long = 0
    private var mLocalStartTime: Long = 0
    private var mMaterialInfoEntity: MaterialInfoEntity? = null

    override fun call(): Int {
        val listSize = studentAnswerList?.size ?: 0
        val answerSheetBean =
            TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(presenter.mTaskId)
        mAnswerSheetBean = answerSheetBean
        if (mAnswerSheetBean != null) {
            mTotalListSize = mAnswerSheetBean!!.totalCount
            mSubmitMap = mAnswerSheetBean!!.submitMap
            mCorrectMap = mAnswerSheetBean!!.correctedMap
            mSelfCommentMap = mAnswerSheetBean!!.selfCommentMap
            mViewedMap = mAnswerSheetBean!!.viewedMap
            presenter.mScorePermission = mAnswerSheetBean!!.finalScoreStart
            val modifyStart = mAnswerSheetBean!!.modifyStart
            presenter.mModifyCount = mAnswerSheetBean!!.modifyCount
            isHandWriting = mAnswerSheetBean!!.writeType == 0
            mEndTime = mAnswerSheetBean!!.endTime
            presenter.mForcedSubmitIsOpen = mEndTime != 0L
            mMaterialInfoEntity =
                MaterialInfoEntityDaoHelper.newInstance().query(presenter.mTaskId)
            val createTime = mAnswerSheetBean!!.createTime
            // 时间差值（答题卡时间(服务器时间) - 客户端时间）
            val dValue = mAnswerSheetBean!!.nowTime - System.currentTimeMillis()
            mLocalStartTime = createTime - dValue
            mCostTime = mEndTime - createTime

            presenter.mOneKeyCorrectIsOpen = mAnswerSheetBean!!.isOneKeyCorrect == 1

            // The header bean is built only when answers were passed in; otherwise the presenter
            // keeps the header it already had.
            if (listSize > 0) {
                // Forced submit open gives 1 when modifyCount is 0, else 3; otherwise modifyStart
                // gives 2, else 0. For example, an end time set and one modification gives 3.
                val correctType =
                    if (presenter.mForcedSubmitIsOpen) {
                        if (presenter.mModifyCount == 0) 1 else 3
                    } else if (modifyStart) 2 else 0
                presenter.mCorrectAnswerHeadBean = TotalCorrectAnswerHeadBean(
                    correctType, mLocalStartTime, mCostTime, mSubmitMap, mCorrectMap
                )
            }
            // A stuSearch value of 0 grants permission to look at the answer list.
            presenter.mLookAnswerListPermission = mAnswerSheetBean!!.stuSearch == 0
        }

        return listSize
    }

    override fun onResult(listSize: Int) {
        CommonDialogHelper.getInstance().hideProgress()

        // With no sheet, hiding the progress dialog is the only effect of this method.
        if (mAnswerSheetBean != null) {
            val selfCommentList = presenter.calculateSelfCommentList(mSelfCommentMap)
            // The search and submit-total buttons show only for a non-assistant role outside
            // preview and prepare-desktop modes.
            presenter.mView?.setSearchStudentBtnVisibility(
                (!RoleJudgmentHelper.getInstance().isAssistant()
                        && !presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop)
            )
            presenter.mView?.setSubmitTotalBtnVisibility((!RoleJudgmentHelper.getInstance().isAssistant()
                    && !presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop))
            presenter.mView?.setSlidingDrawerVisibility(mTotalListSize != 0)
            presenter.mView?.setChoiceListTypeVisibility(!presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop)
            presenter.mView?.setMoreButtonVisibility(!presenter.mIsPreviewMode)
            presenter.setSelfCommentChartViewData(selfCommentList, mTotalListSize)

            // The empty state depends on the sheet's totalCount, not on the size of the passed
            // list.
            if (mTotalListSize == 0) {
                if (presenter.mFilterType == 0) {
                    // Without a viewed count at key 0, this falls back to total students minus the
                    // receive count as it stands before the next line replaces it with key 1, or 0
                    // when absent, so these two lines must keep their order.
                    val correctedStuNum = mViewedMap?.get(0)
                        ?: (presenter.mTotalStuCount - presenter.mReceiveStuNum)
                    presenter.mReceiveStuNum = mViewedMap?.get(1) ?: 0
                    //没加载数据但是有提交的人数
                    presenter.mView?.initTotalEmptyStudentAnswerList(
                        presenter.mIsPreviewMode || presenter.mIsPrepareDesktop,
                        presenter.mForcedSubmitIsOpen,
                        mLocalStartTime,
                        mCostTime,
                        presenter.mReceiveStuNum,
                        correctedStuNum
                    )
                } else {
                    // Filter types 1 to 3 choose the label placed in the not-available message;
                    // any other value keeps R.string.empty.
                    var itemTypeNameId = R.string.empty
                    when (presenter.mFilterType) {
                        1 -> itemTypeNameId = R.string.corrected_student
                        2 -> itemTypeNameId = R.string.uncorrect_student
                        3 -> itemTypeNameId = R.string.modified_student
                    }
                    presenter.mView?.initOtherEmptyStudentAnswerList(
                        Utils.getString(
                            R.string.not_available, Utils.getString(itemTypeNameId)
                        )
                    )
                }
            } else {
                // A non-zero total hands the passed list to the presenter to show it with its
                // header.
                presenter.initAnswerListWithHead(studentAnswerList)
            }
            presenter.mView?.initListAdapterHandWriting(isHandWriting)
            //材料按钮
            presenter.mView?.initMaterialButton(
                presenter.mIsPreviewMode,
                presenter.mTaskId,
                presenter.mTaskType,
                mMaterialInfoEntity
            )

            presenter.mView?.setBtnSubmitTotalEnable(mEndTime == 0L)

            // The page index goes up only when a sheet was found.
            presenter.mPageIndex += 1
        }
    }

}
