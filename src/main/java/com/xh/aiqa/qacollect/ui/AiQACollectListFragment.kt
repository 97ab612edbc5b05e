/*
 * Shows the user's collected items in a pull-to-refresh list, either Q&A or chat entries chosen by
 * an int argument. The host supplies the adapter through mOnBindToRecyclerView, and binding it
 * starts the first load. Pull-to-refresh and the adapter's own refresh hook both call the host's
 * mOnRefresh rather than loading directly. swipeRefresh does the actual request, replaces the
 * adapter data and then installs a matching empty or error view.
 */
package com.xh.aiqa.qacollect.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.manager.AiQACollectReqManager
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl
import com.xh.aiqa.qalist.adapter.BaseAiQAListAdapter
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.widget.SimpleRefreshLayout

/**
 * 收藏列表Fragment
 */
class AiQACollectListFragment : BaseFragment<ISimpleView, SimplePresenter>() {

    companion object {
        private val TAG = AiQACollectListFragment::class.java.simpleName
        const val COLLECT_TYPE = "collect_type"
    }

    var mOnRefresh: (() -> Unit)? = null
    /**
     * Host-supplied hook that receives a setter lambda and should call it with the adapter. It is
     * read only in initView, so it must be assigned before the view is created or no adapter is
     * ever bound.
     */
    var mOnBindToRecyclerView: ((adapter: (BaseAiQAListAdapter) -> Unit) -> Unit)? = null

    private var mCollectType = 0 // 0:问答收藏; 1:聊天收藏

    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: BaseAiQAListAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_ai_q_a_collect_list_layout
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        // If the arguments or the key are missing, the type falls back to 0. Any nonzero value is
        // treated as chat in swipeRefresh.
        mCollectType = if (arguments != null) requireArguments().getInt(COLLECT_TYPE) else 0
    }

    override fun initView() {
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)

        // 设置adapter
        mOnBindToRecyclerView?.invoke {
            mAdapter = it
            // The adapter's refresh request is routed to the same host callback as the pull
            // gesture.
            mAdapter?.mSwipeRefreshRecyclerView = {
                // 触发刷新
                mOnRefresh?.invoke()
            }
            // 绑定adapter
            mAdapter?.bindToRecyclerView(mRecyclerView)
            // 开始加载
            swipeRefresh(null)
        }
        mRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // When offline, the spinner is closed and no refresh is sent.
                if (hasNoNetWorkStatus) {
                    mRefreshLayout?.finishRefresh()
                } else {
                    mOnRefresh?.invoke()
                }
            }

            // Load-more does nothing because the whole list comes back from a single request.
            override fun onLoadMore() {
            }
        })
    }

    /**
     * 触发下拉刷新
     */
    fun swipeRefresh(searchText: String?) {
        // A null searchText sends no keyword filter. A non-null one also switches the empty view
        // to the search icon.
        AiQACollectReqManager.getCollectAskList(IAiQACollectReqUrl.AiQACollectListReqBean(
            mCollectType, keywords = searchText
        ), {
            val dataList = mutableListOf<IAiQACollectReqUrl.QACollectContent>()
            val list = if (mCollectType == 0) {
                it?.askCollectPage?.content
            } else {
                it?.chatCollectPage?.content
            }
            // If the response or its page is null, dataList stays empty, so the adapter is cleared
            // and the "no data" view is shown.
            list?.forEach { data ->
                data.type = if (mCollectType == 0) 5 else 6
                dataList.add(data)
            }
            // Passing a copy means later changes to dataList cannot affect the adapter.
            mAdapter?.setNewData(dataList.toList())
            mRefreshLayout?.finishRefresh()
            setEmptyLayout(false, searchText)
        }, {
            mRefreshLayout?.finishRefresh()
            setEmptyLayout(true, searchText)
        })
    }

    /**
     * Inflates a new empty view on every call. On error it adds a retry button that repeats the
     * same search text.
     */
    private fun setEmptyLayout(isError: Boolean, searchText: String?) {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_common, null)
        val iv = emptyView.findViewById<ImageView>(R.id.iv_empty)
        val tv = emptyView.findViewById<TextView>(R.id.tv_empty)
        val btn = emptyView.findViewById<TextView>(R.id.btn_try_again)
        if (searchText == null) {
            iv.setImageResource(R.drawable.icon_empty_common)
        } else {
            iv.setImageResource(R.drawable.icon_empty_search)
        }
        if (isError) {
            tv.text = "加载失败"
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                // Rapid clicks or clicks while offline are still tracked but do not reload.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
                swipeRefresh(searchText)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            tv.text = "暂无数据"
            btn.visibility = View.GONE
        }
        mAdapter?.setEmptyView(emptyView)
        // The full notify is needed so the newly set empty view is shown.
        mAdapter?.notifyDataSetChanged()
    }

}
