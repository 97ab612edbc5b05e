/*
 * Builds a full-screen overlay that shows a student's class-record list beside the detail of the
 * selected record, and attaches it to an activity's content view. show inflates the layout and
 * wires the list, the pull-to-refresh and a SingleStuClassRecordFragment driven over the same root
 * view; hide detaches it. Tapping a list item, or receiving new list data, asks
 * OnGetDetailListener for that record's detail. The caller then passes beans back through the
 * setters, which fill in the public-answer title and the score image and reveal the hand-writing
 * tool. The modify button starts disabled, turns on when the fragment reports stroke changes, and
 * a click sends the fragment's local stroke file path to OnSendClickListener.
 */
package com.xh.newclassrecord.stu.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.db.RecordDetailDataBean
import com.xh.classrecord_module.R
import com.xh.comm.weiget.CommonShapeButton
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.newclassrecord.stu.adapter.StuClassRecordListAdapter
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean
import com.xh.newclassrecord.stu.ui.impl.SingleStuClassRecordFragment
import com.xh.xhcore.common.base.XhBasePresenter

import frame.utils.TextUtil
import frame.utils.ViewUtil
import frame.view.alpha.AlphaImageView

/**
 * Acts as the modify button's click listener and as the fragment's stroke observer, so both
 * callbacks land in this object.
 */
class StuClassRecordLayout : View.OnClickListener, SingleStuClassRecordFragment.ILocalStokesObserver {

    private val TAG = "StuClassRecordLayout"
    /**
     * Root of the inflated layout; it and every view field below stay null until show runs init,
     * and all of them are replaced on each show.
     */
    private var contentView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var stuRecordRecyclerView: RecyclerView? = null
    private var mStuClassRecordListAdapter: StuClassRecordListAdapter? = null
    private var mOnSendClickListener: OnSendClickListener? = null
    private var mOnGetDetailListener: OnGetDetailListener? = null

    /**
     * Set to null in hide, after which every method that forwards to it does nothing.
     */
    private var singleStuClassRecordFragment: SingleStuClassRecordFragment? = null

    private var mIvPublic: ImageView? = null
    private var mTvPublic: TextView? = null
    private var mBtnModify: CommonShapeButton? = null
    private var mHandWritingToolView: HandWritingToolView? = null
    private var mIvScore: ImageView? = null

    /**
     * The fragment's initView must run before initHandView, because initHandView reads the
     * fragment's writing view.
     */
    private fun init(activity: BaseActivity<Any, XhBasePresenter<Any>>) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.stu_class_record_layout, null)
        refreshLayout = contentView?.findViewById(R.id.refreshLayout)
        stuRecordRecyclerView = contentView?.findViewById(R.id.stuRecordRecyclerView)

        singleStuClassRecordFragment = SingleStuClassRecordFragment()
        singleStuClassRecordFragment?.setRootView(contentView)
        singleStuClassRecordFragment?.initView()

        // Each required view throws at once when its id is missing, so a bad layout fails here
        // rather than at a later !! call.
        mIvPublic = contentView?.findViewById(R.id.iv_public_single_stu_class_record) ?: throw NullPointerException()
        mTvPublic = contentView?.findViewById(R.id.tv_public_single_stu_class_record) ?: throw NullPointerException()
        mBtnModify = contentView?.findViewById(R.id.csb_modify_single_stu_class_record) ?: throw NullPointerException()
        mHandWritingToolView = contentView?.findViewById(R.id.hand_tool_view_single_stu_class_record) ?: throw NullPointerException()
        mIvScore = contentView?.findViewById(R.id.iv_score_single_stu_class_record) ?: throw NullPointerException()

        val mAivClose: AlphaImageView? = contentView?.findViewById(R.id.aiv_close_single_stu_class_record) ?: throw NullPointerException()
        val viewPager: ViewPagerSlide? = contentView?.findViewById(R.id.view_pager_single_stu_class_record) ?: throw NullPointerException()
        // The pager and close icon from the shared layout stay hidden on this screen.
        viewPager!!.visibility = View.GONE
        mAivClose!!.visibility = View.GONE

        initRefresh()
        initAdapter(activity)
        initHandView()
        initListener()
    }

    private fun initRefresh() {
        refreshLayout?.setOnRefreshListener {
            // The spinner is stopped only by setNewData, through setRefresh(false).
            StuClassRecordManager.refreshList(false)
        }
    }

    private fun initAdapter(activity: BaseActivity<Any, XhBasePresenter<Any>>) {
        stuRecordRecyclerView?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with no data; rows arrive through setNewData.
        mStuClassRecordListAdapter = StuClassRecordListAdapter(null)
        mStuClassRecordListAdapter?.setSingleTaskMode(true)
        stuRecordRecyclerView?.adapter = mStuClassRecordListAdapter
        // Single selection: every row is cleared, then the tapped one is set, a full redraw
        // follows and the detail is requested. For example, tapping position 2 of 5 leaves rows 0,
        // 1, 3 and 4 unselected.
        mStuClassRecordListAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            HLog.d(TAG, "点击了，item")
            val classRecordDataBean: StuTotalRecordListResBean.ClassRecordDataBean = adapter.getItem(position) as StuTotalRecordListResBean.ClassRecordDataBean
            mStuClassRecordListAdapter?.data!!.forEach {
                it.isSelected = false
            }
            classRecordDataBean.isSelected = true
            mStuClassRecordListAdapter?.notifyDataSetChanged()
            mOnGetDetailListener?.onDetail(classRecordDataBean)
        }
    }

    private fun initHandView() {
        // The button starts in its disabled look until local strokes change.
        setBtnModifyIsEnabled(false)
        val singleStuClassRecordCanvasFragment = singleStuClassRecordFragment?.handWritingViewStu
        // The observer is registered only when the fragment exposes a writing view; without it,
        // nothing here enables the modify button on stroke changes.
        if (singleStuClassRecordCanvasFragment != null) {
            mHandWritingToolView!!.setHandWritingView(singleStuClassRecordCanvasFragment)
            singleStuClassRecordFragment?.setStokesObserver(this)
        }
    }

    private fun initListener() {
        mBtnModify!!.setOnClickListener(this)
    }

    private fun setRefresh(isRefreshing:Boolean) {
        refreshLayout?.isRefreshing = isRefreshing
    }

    /**
     * Must be called before the other public methods, since the views are created here; each call
     * inflates a fresh layout and builds a new fragment.
     */
    fun show(activity: BaseActivity<Any, XhBasePresenter<Any>>) {
        HLog.d(TAG, "StuClassRecordLayout show")
        init(activity)

        val contentView = activity.contentView as ViewGroup
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Layout params are set here because the layout was inflated without a parent.
        this.contentView!!.layoutParams = lp
        ViewUtil.addView(contentView, this.contentView, ViewUtil.ViewLevel.MEDIUM)
    }

    fun hide() {
        ViewUtil.removeFromParent(contentView)
        // Clearing the observer stops the fragment from calling back into this overlay once it is
        // hidden.
        singleStuClassRecordFragment?.setStokesObserver(null)
        singleStuClassRecordFragment = null
    }

    fun setOnSendClickListener(onSendClickListener: OnSendClickListener) {
        mOnSendClickListener = onSendClickListener
    }

    fun setOnGetDetailListener(onGetDetailListener: OnGetDetailListener) {
        mOnGetDetailListener = onGetDetailListener
    }


    /**
     * The first item is marked selected and its detail is requested before the adapter receives
     * the list. Other items keep whatever isSelected they already had. An empty list only clears
     * the adapter and stops the spinner.
     */
    fun setNewData(data: List<StuTotalRecordListResBean.ClassRecordDataBean>) {
        /**
         * 默认显示第一个
         */
        if (data.isNotEmpty()) {
            data[0].isSelected = true
            mOnGetDetailListener?.onDetail(data[0])
        }
        mStuClassRecordListAdapter?.setNewData(data)
        setRefresh(false)
    }

    fun setClassRecordDataBean(recordData: StuTotalRecordListResBean.ClassRecordDataBean) {
        singleStuClassRecordFragment?.setClassRecordDataBean(recordData)
    }

    /**
     * Forwards the detail to the fragment, then updates the title, the score and the tool
     * visibility from it.
     */
    fun setRecordDetailDataBean(detailData: RecordDetailDataBean) {
        singleStuClassRecordFragment?.setRecordDetailDataBean(detailData)
        setTitleVisibilityAndContent(detailData)
        setScoreImageVisibility(detailData)
        setHandWritingToolAndCorrectVisibility()
    }

    /**
     * isSelected is always the opposite of isEnabled, so the selected state gives the disabled
     * look.
     */
    fun setBtnModifyIsEnabled(isEnabled: Boolean) {
        mBtnModify!!.isEnabled = isEnabled
        mBtnModify!!.isSelected = !isEnabled
    }

    fun updateOriginalStuStrokes(eventId: String, stuId: Int) {
        singleStuClassRecordFragment?.updateOriginalStuStrokes(eventId, stuId)
    }

    /**
     * Quick repeat clicks are still tracked but then ignored. Only the modify button acts, and a
     * null or empty stroke path sends nothing.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v!!.id) {
            R.id.csb_modify_single_stu_class_record -> {
                val strokesLocalFile = singleStuClassRecordFragment?.getMineStrokesFileLocalPath()
                if (!TextUtil.isEmpty(strokesLocalFile)) {
                    mOnSendClickListener?.onSend(strokesLocalFile!!)
                }
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Called by the fragment when local strokes change.
     */
    override fun onLocalStrokesChanged() {
        setBtnModifyIsEnabled(true)
    }

    /**
     * With empty content the title is forced visible and shows a hint naming the event type: 0, 1
     * and 2 map to labels and any other type inserts an empty string. For example, eventType 1
     * puts the quick_write text into my_answer_detail_without_answer. With content, the title
     * shows only when publicFlag is true. The icon and the text always share the same visibility.
     */
    private fun setTitleVisibilityAndContent(recordDetailDataBean: RecordDetailDataBean) {
        var isPublic = recordDetailDataBean.publicFlag
        var content = ""
        if (TextUtils.isEmpty(recordDetailDataBean.content)) {
            //没有题目内容时，按事件类型显示提示
            isPublic = true
            val contentType = when (recordDetailDataBean.eventType) {
                0 -> Utils.getString(R.string.quick_answer)
                1 -> Utils.getString(R.string.quick_write)
                2 -> Utils.getString(R.string.quick_choice)
                else -> ""
            }
            content = Utils.getString(R.string.my_answer_detail_without_answer, contentType)
        } else {
            isPublic = recordDetailDataBean.publicFlag
            content = if (isPublic) {
                Utils.getString(R.string.your_answer_has_been_made_public)
            } else {
                ""
            }
        }
        mIvPublic!!.visibility = if (isPublic) View.VISIBLE else View.GONE
        mTvPublic!!.visibility = if (!isPublic) View.GONE else View.VISIBLE
        mTvPublic!!.setText(content)
    }

    /**
     * Scores 0 to 10 pick an image, which is shown only if the record is checked. For example,
     * score 7 with checked false sets ic_score7 but hides the view. Any other score leaves the
     * image view exactly as it was.
     */
    private fun setScoreImageVisibility(recordDetailDataBean: RecordDetailDataBean) {
        var drawable = -1
        when (recordDetailDataBean.score) {
            0 -> drawable = R.drawable.ic_score0
            1 -> drawable = R.drawable.ic_score1
            2 -> drawable = R.drawable.ic_score2
            3 -> drawable = R.drawable.ic_score3
            4 -> drawable = R.drawable.ic_score4
            5 -> drawable = R.drawable.ic_score5
            6 -> drawable = R.drawable.ic_score6
            7 -> drawable = R.drawable.ic_score7
            8 -> drawable = R.drawable.ic_score8
            9 -> drawable = R.drawable.ic_score9
            10 -> drawable = R.drawable.ic_score10
            else -> drawable = -1
        }
        if (drawable != -1) {
            mIvScore!!.visibility = if (recordDetailDataBean.checked) View.VISIBLE else View.GONE
            mIvScore!!.setImageResource(drawable)
        }
    }

    /**
     * Both views become visible once any detail has been set.
     */
    private fun setHandWritingToolAndCorrectVisibility() {
        mHandWritingToolView!!.visibility = View.VISIBLE
        mBtnModify!!.visibility = View.VISIBLE
    }

    /**
     * 发送按钮点击监听
     */
    interface OnSendClickListener {
        /**
         * Receives only a non-empty path.
         */
        fun onSend(strokesLocalFile: String)
    }

    /**
     * Called when a row is tapped, and for the first item whenever setNewData gets a non-empty
     * list.
     */
    interface OnGetDetailListener {
        fun onDetail(recordData: StuTotalRecordListResBean.ClassRecordDataBean)
    }
}
