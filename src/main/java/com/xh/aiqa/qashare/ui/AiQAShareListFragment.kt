/*
 * Shows a refreshable list of shared chat items and opens the detail screen for a tapped item. The
 * fragment never starts a load by itself. On resume and on pull-to-refresh it only invokes
 * mSwipeRefresh with its tab position. Apart from that, swipeRefresh is called only from the retry
 * button. swipeRefresh picks the teacher or student request by client role and puts the result
 * into AiShareListAdapter. It then stops the refresh animation and rebuilds the empty view in
 * either its error or its no-data form. Each row shows the title and a relative time from
 * calculateTimeAgo.
 */
package com.xh.aiqa.qashare.ui

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.ui.ShareAiDetailActivity
import com.xh.aiqa.qashare.manager.AiShareReqManager
import com.xh.common.base.BaseFragment
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.xhcore.common.util.XHActivityUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import java.text.SimpleDateFormat
import java.util.Date

class AiQAShareListFragment : BaseFragment<ISimpleView, SimplePresenter>() {

    /**
     * Set from the arguments in getBundleData. It is passed to mSwipeRefresh and to the teacher
     * request only; the student request ignores it.
     */
    var mTabPosition = 0


    private var mAdapter: AiShareListAdapter? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null

    private var mRecyclerView: RecyclerView? = null

    /**
     * If this stays null, neither onResume nor pull-to-refresh loads anything, and a pull only
     * ends when the host finishes it or the device is offline.
     */
    var mSwipeRefresh: ((Int) -> Unit)? = null

    override fun layoutId(): Int {
        return R.layout.fragment_ai_q_a_collect_list_layout
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        mTabPosition = arguments?.getInt(TAB_POSITION) ?: 0

    }

    override fun initView() {

        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data; each successful request replaces the whole list through
        // setNewData.
        mAdapter = AiShareListAdapter(null)
        mAdapter?.bindToRecyclerView(mRecyclerView)

        // Only item_content reaches this listener, because convert registers a child click for
        // that id alone.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_content -> {
                    //点击整个item
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return@setOnItemChildClickListener
                    }

                    // Taps that come too fast or happen while offline are dropped silently, with
                    // no message.
                    if (hasNoNetWorkStatus) return@setOnItemChildClickListener

                    mAdapter?.getItem(position)?.apply {
                        XHActivityUtil.startActivity(
                            context, ShareAiDetailActivity::class.java,
                            Intent().apply {
                                putExtra("taskId", taskId)
                                putExtra("chat_id", chatId)
                            })
                    }
                }
            }
        }
        mRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                if (hasNoNetWorkStatus) {
                    // The refresh has to be finished here, or the spinner would keep running,
                    // since no request is made.
                    mRefreshLayout?.finishRefresh()
                    return
                }
                mSwipeRefresh?.invoke(mTabPosition)
            }

            // Left empty: paging is not used, and every refresh replaces the list in full.
            override fun onLoadMore() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mSwipeRefresh?.invoke(mTabPosition)
    }

    /**
     * 刷新列表数据
     */
    fun swipeRefresh(
        grades: Int? = null,
        subjects: Int? = null
    ) {

        HLog.d(TAG, "swipeRefresh: 请求接口数据 mTabPosition = $mTabPosition")
        // Teachers get a list filtered by tab, grades and subjects; students only by grades and
        // subjects.
        if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            //教师端
            AiShareReqManager.teaGetShareChatList(
                mTabPosition, grades, subjects,
                {
                    mAdapter?.setNewData(it)

                    mRefreshLayout?.finishRefresh()
                    // Success and failure both end the refresh and rebuild the empty view; only
                    // the failure form offers a retry.
                    setEmptyLayout(false, grades, subjects)
                },
                {
                    ToastUtils.showShort(it)

                    mRefreshLayout?.finishRefresh()
                    setEmptyLayout(true, grades, subjects)

                }
            )
        } else {
            //学生端
            AiShareReqManager.stuGetShareChatList(grades, subjects,
                {
                    mAdapter?.setNewData(it)

                    mRefreshLayout?.finishRefresh()
                    setEmptyLayout(false, grades, subjects)
                },
                {
                    ToastUtils.showShort(it)

                    mRefreshLayout?.finishRefresh()
                    setEmptyLayout(true, grades, subjects)

                })
        }
    }

    /**
     * Inflates a fresh empty view on every call. The retry button captures grades and subjects, so
     * a retry repeats the same filtered request.
     */
    private fun setEmptyLayout(isError: Boolean, grades: Int?, subjects: Int?) {
        val inflate = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_empty_common, null)

        val iv_empty = inflate.findViewById<ImageView>(R.id.iv_empty)
        val tv_empty = inflate.findViewById<TextView>(R.id.tv_empty)
        val btn_try_again = inflate.findViewById<TextView>(R.id.btn_try_again)

        iv_empty.setImageResource(R.drawable.icon_empty_common)
        if (isError) {
            tv_empty.text = "加载失败"
            btn_try_again.visibility = View.VISIBLE
            btn_try_again.setOnClickListener {
                if ((QuickClickCheckHelper.getInstance().interceptQuickClickEvent())) {
                    // trackViewOnClick runs on every exit path, so each click is tracked even when
                    // it is ignored.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
                swipeRefresh(grades, subjects)
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        } else {
            tv_empty.text = "暂无数据"
            btn_try_again.visibility = View.GONE
        }
        mAdapter?.setEmptyView(inflate)
        // Refreshes the adapter so the new empty view appears when the list has no items.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 列表的adapter
     */
    inner class AiShareListAdapter(data: MutableList<AiShareReqManager.ShareChatContent>?) :
        BaseQuickAdapter<AiShareReqManager.ShareChatContent, BaseViewHolder>(
            R.layout.layout_item_ai_share_content,
            data
        ) {
        override fun convert(helper: BaseViewHolder, item: AiShareReqManager.ShareChatContent) {
            helper.addOnClickListener(R.id.item_content)
            helper?.setText(R.id.tv_question_content, item.title)
            //计算 X分钟前 X小时前 X天前 或日期
            val tvDate = helper.getView<TextView>(R.id.tv_date)
            tvDate.text = calculateTimeAgo(item.createdTime)
            // The typeface is looked up again each time a row is bound.
            val DINRegularTypeface: Typeface? = FontProvider.getTypeface(FontType.DIN_REGULAR)
            tvDate.typeface = DINRegularTypeface
        }
    }

    /**
     * 传入时间戳，返回现在时间与该时间的差值描述
     */
    private fun calculateTimeAgo(createdTime: Long): String {
        val givenTime = Date(createdTime)
        val currentTime = Date()

        // Whole seconds, truncated. A createdTime in the future gives a negative value, which
        // shows as "刚刚".
        val diffInSeconds = (currentTime.time - givenTime.time) / 1000

        // Integer division floors the value, e.g. 5000 s becomes 5000/3600 = "1小时前". 100000 s
        // falls in 86400..172799 and gives "一天前". From 345600 s (four days) on, the date is
        // printed as yyyy.MM.dd.
        return when {
            diffInSeconds < 60 -> "刚刚"
            diffInSeconds < 3600 -> "${diffInSeconds / 60}分钟前"
            diffInSeconds < 86400 -> "${diffInSeconds / 3600}小时前"
            diffInSeconds < 172800 -> "一天前"
            diffInSeconds < 259200 -> "两天前"
            diffInSeconds < 345600 -> "三天前"
            else -> SimpleDateFormat("yyyy.MM.dd").format(givenTime)
        }
    }

    companion object {
        /**
         * Argument key read in getBundleData. If it is missing, the tab position defaults to 0.
         */
        const val TAB_POSITION = "tab_position"

        private val TAG = "AiQAShareListFragment"

    }

}
