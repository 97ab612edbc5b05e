/*
 * Builds a panel that lists the students for a task's review and attaches it to the parent view
 * when show() is called. Construction inflates the layout, wires up the RecyclerView and starts a
 * review-detail request at once, with the refresh spinner showing. On success the list is filled
 * and its first row is clicked after 200 ms. On failure a toast is shown and pull-to-refresh is
 * enabled so the user can retry. Visibility is held in isShow; each show or hide path sets it and
 * then puts the container and the show button into opposite states.
 */
package com.xh.pdf.doc.homework.manager

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.adapter.DocReviewStudentListAdapter
import com.xh.pdf.doc.homework.adapter.DocStudentListAdapter
import com.xh.pdf.doc.homework.bean.res.ReviewDetailResBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager
import frame.utils.ViewUtil

/**
 * 复盘管理类
 * Function:
 * 1、管理学生列表的展示；
 * 2、管理复盘的展示；
 */
class DocReviewManager(private val parent: ViewGroup, private val taskId: String) : View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var ivShowContentView: View? = null
    private var rvStudentList: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Inflated without attaching, so show() adds it to parent later; it is declared before the
     * init block so initView can read from it.
     */
    private val rootView: ViewGroup = LayoutInflater.from(parent.context).inflate(R.layout.layout_doc_review_student_list, parent, false) as ViewGroup
    private var container: View? = null
    private var docStudentListAdapter: DocReviewStudentListAdapter? = null

    /**
     * Starts false, but initView never applies it, so the first visible state comes from the
     * layout until show or setVisible runs.
     */
    private var isShow = false

    init {
        initView()
    }

    private fun initView() {
        container = rootView.findViewById(R.id.container)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Pull-to-refresh stays disabled unless a request fails.
        swipeRefreshLayout!!.isEnabled = false

        val contentView = rootView.findViewById<View>(R.id.layout_content_view)
        val hideContentView = rootView.findViewById<View>(R.id.iv_hide_content_view)
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view)
        ivShowContentView!!.setOnClickListener(this)
        hideContentView.setOnClickListener(this)

        rvStudentList = rootView.findViewById(R.id.rv_student_list)
        rvStudentList!!.layoutManager = LinearLayoutManager(contentView.context)

        //学生列表初始化
        docStudentListAdapter = DocReviewStudentListAdapter(null)
        rvStudentList!!.adapter = docStudentListAdapter


        // The spinner's end offset is 24dp converted to pixels, e.g. 48 px at density 2.0.
        swipeRefreshLayout!!.setProgressViewOffset(false, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, rootView.resources.displayMetrics).toInt())
        // The first load runs inside the constructor, so the request is in flight before show() is
        // called.
        swipeRefreshLayout!!.isRefreshing = true
        onRefresh()
    }

    /**
     * 设置是否显示
     *
     * @param visible 是否展示
     */
    fun setVisible(visible: Boolean) {
        // Unlike show(), this never attaches rootView to parent.
        if (visible) {
            showInner()
        } else {
            hideInner()
        }
    }

    override fun onClick(v: View) {
        // Either button toggles the panel; the click is tracked afterwards in both cases.
        if (v.id == R.id.iv_hide_content_view) {
            hideInner()
        } else if (v.id == R.id.iv_show_content_view) {
            showInner()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * 外部调用显示
     */
    fun show() {
        // The parent check keeps rootView from being added twice; later calls only re-show the
        // panel.
        if (rootView.parent == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM)
        }
        showInner()
    }

    /**
     * 内部调用显示
     */
    private fun showInner() {
        setShow(true)
        switchContentViewVisibility()
    }

    /**
     * 内部调用隐藏
     */
    private fun hideInner() {
        setShow(false)
        switchContentViewVisibility()
    }

    /**
     * setDismiss(false) does nothing, so this simply stores show.
     */
    private fun setShow(show: Boolean) {
        isShow = show
        if (show) {
            setDismiss(false)
        }
    }

    /**
     * Only a true argument has any effect, clearing isShow.
     */
    private fun setDismiss(dismiss: Boolean) {
        if (dismiss) {
            isShow = false
        }
    }

    /**
     * 改变布局可见性
     * 如果是显示，则content显示，按钮隐藏
     * 如果是隐藏，则content隐藏，按钮显示
     */
    private fun switchContentViewVisibility() {
        // INVISIBLE rather than GONE, so the container keeps its layout space while hidden.
        container!!.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        ivShowContentView!!.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The callback passed in is ignored.
     */
    fun setStuListCallBack(stuListAdapterCallBack: DocStudentListAdapter.StuListAdapterCallBack) {

    }

    /**
     * 请求复盘详情，成功后刷新学生列表并默认点击第一个学生；失败时允许下拉重试
     */
    override fun onRefresh() {

        DocReqManager.getReviewDetail(taskId, object : DocReqManager.DocCallBack<ReviewDetailResBean>() {
            override fun onSuccess(result: ReviewDetailResBean?) {
                // Stops the spinner and disables pull-to-refresh again after a success.
                swipeRefreshLayout!!.isRefreshing = false
                swipeRefreshLayout!!.isEnabled = false
                // A null result or missing data is passed to the adapter as null.
                docStudentListAdapter!!.setNewData(result?.data?.cloudBeanAnswerDTOs)
                // The delay lets the new rows be laid out first; with no rows, nothing is clicked.
                rvStudentList!!.postDelayed({
                    if (rvStudentList!!.childCount > 0) {
                        rvStudentList!!.getChildAt(0).performClick()
                    }
                }, 200)
            }

            // Re-enabling swipe lets the user pull down, which calls onRefresh again.
            override fun onFails(code: Int, reason: String) {
                ToastUtils.showShortSafe(reason)
                swipeRefreshLayout!!.isRefreshing = false
                swipeRefreshLayout!!.isEnabled = true
            }
        })
    }


}
