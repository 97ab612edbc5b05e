/*
 * Runs a two-step dialog for inviting a random group of students to help correct one work.
 * initView builds both panels and opens on the count panel. There the user picks a count, kept
 * between 1 and the size of either the designated list or the whole list, as mIsDecreaseRandom
 * selects. "Next" saves the count under a key built from mWorkId, fills the grid with
 * DecreaseSettingHelper.getRandomStudentList and switches to the confirm panel. Sending posts the
 * shown students' ids, and on success it records them, closes through closeRandomInviteLayout and
 * shows RemindInviteSuccessDialog.
 */
package com.xh.pdf.doc.homework.weiget

import android.util.Log
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.util.AppendStringUtil
import com.xh.xhcore.common.util.XHSPUtil

class RandomInviteCorrectDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Taken from RandomInviteCorrectLayout's class name; used as the tag passed to
         * removeAndShowDialog after a successful send.
         */
        val TAG: String = RandomInviteCorrectLayout::class.java.simpleName
        /**
         * Only a prefix: the work id is appended, so each work keeps its own saved count.
         */
        private const val SP_RANDOM_NUM = "sp_random_num"
    }

    private var mRandomAdapter: RandomInviteAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRadioGroupInvite: RadioGroup? = null
    var mTvDecreaseSetting: AppCompatTextView? = null
    private var mLayoutStart: View? = null
    private var mLayoutConfirm: View? = null
    private var mTvRandomTitleNum: AppCompatTextView? = null
    private var mTvDesignateNum: AppCompatTextView? = null
    private var mBtnDecreaseSetting: AppCompatImageView? = null
    private var mBtnDecreaseRandomNum: AppCompatImageView? = null
    private var mBtnIncreaseRandomNum: AppCompatImageView? = null
    private var mBtnChangeBatch: AppCompatImageView? = null
    private var mBtnCancelInvite: AppCompatTextView? = null
    private var mBtnSendInvite: AppCompatTextView? = null
    private var mBtnCancel: AppCompatTextView? = null
    private var mBtnNext: AppCompatTextView? = null

    var mWorkId: String? = null
    /**
     * Set only through setRandomNum, which caps it at the current pool size.
     */
    private var mRandomNum: Int = 1  // 随机邀请人数

    // 随机是否有指定
    private var mIsDecreaseRandom: Boolean = false

    /**
     * Invoked when the designate-setting button is tapped, so the host can show the setup for
     * designated students.
     */
    var mOpenDecreaseSettingLayout: (() -> Unit)? = null

    /**
     * Called by closeRandomInviteLayout: it gets the invited ids after a successful send and null
     * after either cancel button.
     */
    var mHideRandomInviteLayout: ((correctUserId: List<Int>?) -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_random_invite_correct_dialog
    }

    /**
     * Returns false here and in getOnCancelTouchOutside; this class itself dismisses only from the
     * cancel buttons or after a successful send.
     */
    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun initView() {
        initStartLayout()
        initInviteLayout()
        // Both panels are bound first, then the count panel is shown and the confirm panel hidden.
        toggleStartLayout(false)
    }

    /**
     * Exactly one panel is visible after each call: true shows the confirm panel, false the count
     * panel.
     */
    private fun toggleStartLayout(isInviteLayout: Boolean) {
        if (isInviteLayout) {
            mLayoutStart?.visibility = View.GONE
            mLayoutConfirm?.visibility = View.VISIBLE
        } else {
            mLayoutStart?.visibility = View.VISIBLE
            mLayoutConfirm?.visibility = View.GONE
        }
    }

    private fun initStartLayout() {
        mLayoutStart = mRootView.findViewById(R.id.layout_random_invite_start)
        mBtnDecreaseSetting = mRootView.findViewById(R.id.btn_designate_setting)
        mTvDecreaseSetting = mRootView.findViewById(R.id.tv_designate_setting)
        mRadioGroupInvite = mRootView.findViewById(R.id.radio_group_invite)
        mBtnDecreaseRandomNum = mRootView.findViewById(R.id.btn_decrease_designate_num)
        mTvDesignateNum = mRootView.findViewById(R.id.tv_designate_num)
        mBtnIncreaseRandomNum = mRootView.findViewById(R.id.btn_increase_designate_num)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnNext = mRootView.findViewById(R.id.btn_next)

        // Shows how many designated students exist.
        mTvDecreaseSetting!!.text = DecreaseSettingHelper.getDecreaseListSize().toString()
        val spRandomNum = XHSPUtil.getInt("${SP_RANDOM_NUM}_${mWorkId}")
        // A stored 0 counts as no saved value; the default then becomes max(1, pool size), e.g. 25
        // students gives 25 and an empty pool gives 1.
        val initialRandomNum = spRandomNum.takeIf { it != 0 }
            ?: run {
                val totalStuSize = if (mIsDecreaseRandom) {
                    DecreaseSettingHelper.getDecreaseListSize(true)
                } else {
                    DecreaseSettingHelper.getTotalSortListSize(true)
                }
                1.coerceAtLeast(totalStuSize)
            }
        // Clamps the start value, e.g. a saved 30 with 25 students becomes 25.
        setRandomNum(initialRandomNum)

        mBtnCancel!!.setOnClickListener(this)
        // The title, the saved count and the drawn batch all use the already clamped mRandomNum.
        mBtnNext!!.setOnClickListener {
            toggleStartLayout(true)
            mTvRandomTitleNum?.text = "随机邀请${mRandomNum}人"
            XHSPUtil.put("${SP_RANDOM_NUM}_${mWorkId}", mRandomNum)
            refreshRandomData()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Choosing "designated" with no designated students re-checks the total option, which
        // fires this listener again and resets the flag to false.
        mRadioGroupInvite!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.btn_random_in_total) {
                mIsDecreaseRandom = false
                // The no-argument call re-clamps the current count to the newly chosen pool, e.g.
                // 20 with 5 designated becomes 5.
                setRandomNum()
            } else if (checkedId == R.id.btn_random_in_designate) {
                val decreaseStudentSize = DecreaseSettingHelper.getDecreaseListSize()
                if (decreaseStudentSize == 0) {
                    mRadioGroupInvite?.check(R.id.btn_random_in_total)
                    ToastUtils.showShort("请先设置指定人～")
                } else {
                    mIsDecreaseRandom = true
                    setRandomNum()
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId)
        }

        mBtnDecreaseSetting!!.setOnClickListener {
            mOpenDecreaseSettingLayout?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnDecreaseRandomNum!!.setOnClickListener {
            // Taps rejected by the quick-click guard are still tracked but do not change the
            // count.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            setRandomNum(mRandomNum - 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnIncreaseRandomNum!!.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            setRandomNum(mRandomNum + 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // A long press jumps straight to the lower bound of 1.
        mBtnDecreaseRandomNum!!.setOnLongClickListener {
            setRandomNum(1)
            true
        }
        // A long press jumps to the pool size, read from the pool that the mode flag selects.
        mBtnIncreaseRandomNum!!.setOnLongClickListener {
            val maxRandomNum = if (mIsDecreaseRandom) {
                DecreaseSettingHelper.getDecreaseListSize()
            } else {
                DecreaseSettingHelper.getTotalSortListSize()
            }
            setRandomNum(maxRandomNum)
            true
        }
    }

    /**
     * Caps the value at the pool size but sets no lower bound. With an empty pool, 1 > 0 gives 0,
     * and both buttons are disabled. The default reuses the current count, so a call with no
     * argument only re-applies the cap and refreshes the buttons.
     */
    fun setRandomNum(randomNum: Int = mRandomNum) {
        val totalStuSize = if (mIsDecreaseRandom) {
            DecreaseSettingHelper.getDecreaseListSize()
        } else {
            DecreaseSettingHelper.getTotalSortListSize()
        }
        mRandomNum = if (randomNum > totalStuSize) totalStuSize else randomNum
        mTvDesignateNum?.text = mRandomNum.toString()
        // Decrease works only above 1 and increase only below the pool size, so the buttons cannot
        // move the count out of range.
        mBtnDecreaseRandomNum?.isClickable = mRandomNum > 1
        mBtnDecreaseRandomNum?.isEnabled = mRandomNum > 1
        mBtnIncreaseRandomNum?.isClickable = mRandomNum < totalStuSize
        mBtnIncreaseRandomNum?.isEnabled = mRandomNum < totalStuSize
    }

    private fun initInviteLayout() {
        mLayoutConfirm = mRootView.findViewById(R.id.layout_random_invite_confirm)
        mTvRandomTitleNum = mRootView.findViewById(R.id.tv_random_title_num)
        mBtnChangeBatch = mRootView.findViewById(R.id.btn_change_batch)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mBtnCancelInvite = mRootView.findViewById(R.id.btn_cancel_invite)
        mBtnSendInvite = mRootView.findViewById(R.id.btn_send_invite)

        // Shows the drawn students in three columns.
        mRecyclerView!!.layoutManager = GridLayoutManager(context, 3)
        mRandomAdapter = RandomInviteAdapter(null)
        // The empty layout shows when the drawn batch has no students.
        mRandomAdapter!!.setEmptyView(R.layout.layout_empty_random,mRecyclerView)
        mRandomAdapter!!.bindToRecyclerView(mRecyclerView)

        // Draws a new batch with the same count and mode, without going back to the count panel.
        mBtnChangeBatch?.setOnClickListener {
            refreshRandomData()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnCancelInvite!!.setOnClickListener(this)
        mBtnSendInvite!!.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            // With no network the tap is tracked and nothing is sent.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            onInviteOrCancelHelpCorrect()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun onInviteOrCancelHelpCorrect() {
        // The ids come from the batch on screen, and students without an id are dropped. The list
        // is null when the adapter or its data is null.
        val data: MutableList<DecreaseSettingHelper.DecreaseStudentBean>? = mRandomAdapter?.data
        val inviteCorrectStuList =
            if (mRandomAdapter == null || data == null) null
            else data.mapNotNull { it.studentId }.toMutableList()
        DocCorrectReqManager.inviteOrCancelStudentCorrect(
            true,
            DocCorrectReqManager.InviteCorrectReqBean(
                mWorkId?.toLong() ?: 0L, AppendStringUtil.appendStuIds(inviteCorrectStuList)
            ), {
                // 记录已邀请的学生
                HelpCorrectUserIdsHelper.addCorrectUserId(mWorkId, inviteCorrectStuList)
                // Runs only in the success callback. It closes the dialog with the invited ids,
                // after they have been recorded for this work.
                closeRandomInviteLayout(inviteCorrectStuList)
                RemindInviteSuccessDialog().removeAndShowDialog(TAG)
            }
        ) {

        }
    }

    /**
     * Replaces the grid's contents with a fresh draw sized by mRandomNum from the pool that
     * mIsDecreaseRandom selects.
     */
    private fun refreshRandomData() {
        mRandomAdapter?.setNewData(
            DecreaseSettingHelper.getRandomStudentList(mIsDecreaseRandom, mRandomNum)
        )
    }

    /**
     * Shared by both cancel buttons. A click rejected by the quick-click guard is only tracked.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val vId = v?.id

        // Only the two cancel buttons close the dialog; other ids fall through to tracking.
        val isClosePopup = vId == R.id.btn_cancel || vId == R.id.btn_cancel_invite
        if (isClosePopup) {
            closeRandomInviteLayout()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Resets to the count panel, dismisses without failing on saved state, and then tells the
     * host, in that order.
     */
    private fun closeRandomInviteLayout(correctUserId: List<Int>? = null) {
        toggleStartLayout(false)
        dismissAllowingStateLoss()
        mHideRandomInviteLayout?.invoke(correctUserId)
    }

    inner class RandomInviteAdapter(data: MutableList<DecreaseSettingHelper.DecreaseStudentBean>?) :
        BaseQuickAdapter<DecreaseSettingHelper.DecreaseStudentBean, BaseViewHolder>(
            R.layout.layout_item_random_invite, data
        ) {
        /**
         * Binds only the student's name; a null item leaves the cell as it is.
         */
        override fun convert(helper: BaseViewHolder?, item: DecreaseSettingHelper.DecreaseStudentBean?) {
            Log.d(BaseQuickAdapter.TAG, "convert: name=${item?.studentName} id=${item?.studentId}")
            item ?: return
            helper?.setText(R.id.tv_random_student_name, item.studentName)
        }
    }
}
