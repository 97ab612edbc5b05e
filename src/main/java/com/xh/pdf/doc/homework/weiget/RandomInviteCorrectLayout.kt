/*
 * A two-step panel for inviting a random set of students to help correct a work. The start step
 * picks the pool (all students, or the decrease list) and a count. The confirm step shows a batch
 * that can be re-fetched or sent. The fields mRandomNum and mIsDecreaseRandom are shared by every
 * step: setRandomNum keeps the count within the chosen pool's size, and refreshRandomData passes
 * both to DecreaseSettingHelper to get the batch. Sending posts the batch's student ids through
 * DocCorrectReqManager, and on success hands them to the host callback; cancelling hands it null.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.util.AppendStringUtil
import com.xh.xhcore.common.util.XHSPUtil

class RandomInviteCorrectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {


    private var mTvDecreaseSetting: AppCompatTextView? = null

    private var mRadioGroupInvite: RadioGroup? = null
    private var mBtnDecreaseSetting: AppCompatImageView? = null

    private var mBtnDecreaseRandomNum: AppCompatImageView? = null
    private var mBtnIncreaseRandomNum: AppCompatImageView? = null
    private var mTvDesignateNum: AppCompatTextView? = null
    private var mBtnCancel: AppCompatTextView? = null
    private var mBtnNext: AppCompatTextView? = null

    /* 邀请界面*/

    private var mTvRandomTitleNum: AppCompatTextView? = null
    private var mBtnChangeBatch: AppCompatImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mBtnCancelInvite: AppCompatTextView? = null
    private var mBtnSendInvite: AppCompatTextView? = null

    private var mLayoutStart: View? = null
    private var mLayoutConfirm: View? = null

    /**
     * Count of students to invite. setRandomNum caps it at the current pool size, so it becomes 0
     * when the pool is empty.
     */
    private var mRandomNum = 1
    /**
     * false draws from the whole sorted list; true draws only from the decrease list.
     */
    private var mIsDecreaseRandom = false//是否是减负随机

    private var mRandomAdapter: RandomInviteAdapter? = null

    /**
     * Converted with toLong() when sending; if it is null, 0 is sent as the work id.
     */
    private var mWorkId: String? = null

    //打开减负设置界面的回调
    private var mOpenDecreaseSettingLayout: (() -> Unit)? = null

    //隐藏随机邀请界面的回调
    private var mHideRandomInviteLayout: ((correctUserId: MutableList<Int>?) -> Unit)? = null

    companion object {
        val TAG = RandomInviteCorrectLayout::class.simpleName
        /**
         * Key under which the count is saved each time Next is pressed, so it is restored the next
         * time this view is built.
         */
        private const val SP_RANDOM_NUM = "sp_random_num"
    }

    init {
        // Inflation must come first, because both init methods look up their children with
        // findViewById and dereference some of them with !!.
        LayoutInflater.from(context).inflate(
            R.layout.layout_random_invite_correct_dialog,
            this
        )

        initStartLayout()
        initInviteLayout()

        // Every new instance opens on the start step with the confirm step hidden.
        toggleStartLayout(false)
    }


    fun getMTvDecreaseSetting(): AppCompatTextView? {
        return mTvDecreaseSetting
    }

    fun setMTvDecreaseSetting(mTvDecreaseSetting: AppCompatTextView?) {
        this.mTvDecreaseSetting = mTvDecreaseSetting
    }

    fun getMWorkId(): String? {
        return mWorkId
    }

    fun setMWorkId(mWorkId: String?) {
        this.mWorkId = mWorkId
    }

    fun getMOpenDecreaseSettingLayout(): (() -> Unit)? {
        return mOpenDecreaseSettingLayout
    }

    fun setMOpenDecreaseSettingLayout(mOpenDecreaseSettingLayout: (() -> Unit)?) {
        this.mOpenDecreaseSettingLayout = mOpenDecreaseSettingLayout
    }

    fun getMHideRandomInviteLayout(): ((correctUserId: MutableList<Int>?) -> Unit)? {
        return mHideRandomInviteLayout
    }

    fun setMHideRandomInviteLayout(mHideRandomInviteLayout: ((correctUserId: MutableList<Int>?) -> Unit)?) {
        this.mHideRandomInviteLayout = mHideRandomInviteLayout
    }

    /**
     * Exactly one of the two steps is visible at a time: true shows the confirm step, false shows
     * the start step.
     */
    private fun toggleStartLayout(isInviteLayout: Boolean) {
        if (isInviteLayout) {
            mLayoutStart?.visibility = GONE
            mLayoutConfirm?.visibility = VISIBLE
        } else {
            mLayoutStart?.visibility = VISIBLE
            mLayoutConfirm?.visibility = GONE
        }
    }

    private fun initStartLayout() {
        mLayoutStart = findViewById(R.id.layout_random_invite_start)
        mBtnDecreaseSetting = findViewById(R.id.btn_designate_setting)
        mTvDecreaseSetting = findViewById(R.id.tv_designate_setting)
        mRadioGroupInvite = findViewById(R.id.radio_group_invite)
        mBtnDecreaseRandomNum = findViewById(R.id.btn_decrease_designate_num)
        mTvDesignateNum = findViewById(R.id.tv_designate_num)
        mBtnIncreaseRandomNum = findViewById(R.id.btn_increase_designate_num)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mBtnNext = findViewById(R.id.btn_next)

        // The decrease-list size is read once here and is not refreshed by this class.
        mTvDecreaseSetting!!.text = DecreaseSettingHelper.getDecreaseListSize().toString()

        val sp_random_num = XHSPUtil.getInt(SP_RANDOM_NUM)
        // A stored 0 is replaced by 1. setRandomNum then caps the value, so a saved 8 with a
        // 5-student pool shows 5.
        setRandomNum(if (sp_random_num == 0) 1 else sp_random_num)

        mBtnCancel!!.setOnClickListener(this)
        // The count is already capped by setRandomNum, so the title, the saved value and the
        // fetched batch all use the same number.
        mBtnNext!!.setOnClickListener {
            toggleStartLayout(true)
            mTvRandomTitleNum?.text = "随机邀请$mRandomNum" + "人"
            XHSPUtil.put(SP_RANDOM_NUM, mRandomNum)
            refreshRandomData()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Choosing the designate option with an empty decrease list re-checks the total option.
        // That fires this listener again and takes the total branch, so mIsDecreaseRandom stays
        // false.
        mRadioGroupInvite!!.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.btn_random_in_total -> {
                    mIsDecreaseRandom = false
                    // Calling with the default argument re-caps the current count against the
                    // newly chosen pool. For example, a count of 10 becomes 4 when switching to a
                    // 4-student decrease list.
                    setRandomNum()
                }
                R.id.btn_random_in_designate -> {
                    if (DecreaseSettingHelper.getDecreaseListSize() == 0) {
                        //如果用户没有设置减负名单，就直接全员随机。
                        mRadioGroupInvite?.check(R.id.btn_random_in_total)
                    } else {
                        mIsDecreaseRandom = true
                        setRandomNum()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        mBtnDecreaseSetting!!.setOnClickListener {
            mOpenDecreaseSettingLayout?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnDecreaseRandomNum!!.setOnClickListener {
            // A click the quick-click guard intercepts is still reported to analytics but leaves
            // the count unchanged.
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
    }

    /**
     * The count is only capped from above; nothing here raises it to 1. The buttons keep it in
     * range instead: with a pool of 5, a request for 6 gives 5 and disables increase, and a count
     * of 1 disables decrease. With a pool of 0, both buttons are disabled and 0 is shown.
     */
    fun setRandomNum(
        randomNum: Int = mRandomNum
    ) {
        val totalSortListSize = if (mIsDecreaseRandom) DecreaseSettingHelper.getDecreaseListSize()
        else DecreaseSettingHelper.getTotalSortListSize()
        mRandomNum = if (randomNum > totalSortListSize) totalSortListSize else randomNum

        mTvDesignateNum?.text = mRandomNum.toString()

        val isDecreaseEnable = mRandomNum > 1
        mBtnDecreaseRandomNum?.isClickable = isDecreaseEnable
        mBtnDecreaseRandomNum?.isEnabled = isDecreaseEnable

        val isIncreaseEnable = mRandomNum < totalSortListSize
        mBtnIncreaseRandomNum?.isClickable = isIncreaseEnable
        mBtnIncreaseRandomNum?.isEnabled = isIncreaseEnable
    }

    private fun initInviteLayout() {
        mLayoutConfirm = findViewById(R.id.layout_random_invite_confirm)
        mTvRandomTitleNum = findViewById(R.id.tv_random_title_num)
        mBtnChangeBatch = findViewById(R.id.btn_change_batch)
        mRecyclerView = findViewById(R.id.recycler_view)
        mBtnCancelInvite = findViewById(R.id.btn_cancel_invite)
        mBtnSendInvite = findViewById(R.id.btn_send_invite)

        // Students show in a 3-column grid. The adapter starts with no data, and the empty layout
        // appears whenever a batch comes back empty.
        mRecyclerView!!.layoutManager = GridLayoutManager(context, 3)
        mRandomAdapter = RandomInviteAdapter(null)
        mRandomAdapter!!.setEmptyView(R.layout.layout_empty_random, mRecyclerView)
        mRandomAdapter!!.bindToRecyclerView(mRecyclerView)

        // Fetches a new list from DecreaseSettingHelper using the same pool and count that were in
        // effect when Next was pressed.
        mBtnChangeBatch?.setOnClickListener {
            refreshRandomData()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBtnCancelInvite!!.setOnClickListener(this)
        mBtnSendInvite!!.setOnClickListener {
            onInviteOrCancelHelpCorrect()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    //点击发送邀请
    private fun onInviteOrCancelHelpCorrect() {
        // The ids come from whatever the adapter currently shows, so re-fetching a batch changes
        // who is invited. Students with a null studentId are dropped.
        val selectDataSet = mRandomAdapter?.data
        val correctUserId = selectDataSet?.mapNotNull { it.studentId }?.toMutableList()
        // On success, the ids are first recorded against mWorkId and then passed to the host as
        // the panel closes. On failure, only a toast is shown and the confirm step stays open.
        DocCorrectReqManager.inviteOrCancelStudentCorrect(
            true,
            DocCorrectReqManager.InviteCorrectReqBean(
                mWorkId?.toLong() ?: 0,
                AppendStringUtil.appendStuIds(correctUserId)
            ),
            successInvoke = {
                HelpCorrectUserIdsHelper.addCorrectUserId(mWorkId, correctUserId)
                closeRandomInviteLayout(correctUserId)
            },
            failureInvoke = {
                ToastUtils.showShort(it)
            })
    }

    /**
     * The batch is replaced as a whole with setNewData, so no student from the previous batch
     * stays in the list.
     */
    private fun refreshRandomData() {
        mRandomAdapter?.setNewData(
            DecreaseSettingHelper.getRandomStudentList(
                mIsDecreaseRandom,
                mRandomNum
            )
        )
    }

    /**
     * Only the two cancel buttons use this listener. Both close the panel without ids, and an
     * intercepted quick click is tracked but ignored.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_cancel -> {
                closeRandomInviteLayout()
            }
            R.id.btn_cancel_invite -> {
                closeRandomInviteLayout()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Resetting to the start step before notifying the host means the panel reopens on the start
     * step. A null argument tells the host that nothing was sent.
     */
    private fun closeRandomInviteLayout(correctUserId: MutableList<Int>? = null) {
        toggleStartLayout(false)
        mHideRandomInviteLayout?.invoke(correctUserId)
    }

    /**
     * Binds only the student name into each grid cell. A null item is logged and then left
     * unbound.
     */
    inner class RandomInviteAdapter(data: MutableList<DecreaseSettingHelper.DecreaseStudentBean>?) :
        BaseQuickAdapter<DecreaseSettingHelper.DecreaseStudentBean, BaseViewHolder>(
            R.layout.layout_item_random_invite,
            data
        ) {
        override fun convert(
            helper: BaseViewHolder?,
            item: DecreaseSettingHelper.DecreaseStudentBean?
        ) {
            Log.d(
                TAG,
                "convert: name=${item?.studentName} id=${item?.studentId}"
            )
            if (item == null) {
                return
            }
            helper?.setText(R.id.tv_random_student_name, item.studentName)
        }
    }
}
