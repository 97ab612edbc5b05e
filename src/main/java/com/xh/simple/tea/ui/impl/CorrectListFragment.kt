/*
 * Shows a paged grid of student answers for one task, loading pages through the remark query when
 * isRemark is true and through the total-answer query otherwise. initView builds the grid and
 * adapter, wires pull-to-refresh and load-more, sets the page size, then calls swipeRefresh to
 * load page 0. Each successful response goes to a save task that stores it and then calls
 * querySuccess, which replaces or appends adapter data and decides whether more pages remain.
 * Failures go to queryFailure. The host receives row clicks through mItemClick and can highlight
 * one student with setCurrStuId.
 */
package com.xh.simple.tea.ui.impl

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.networkclient.HttpRequest
import com.xh.simple.tea.adapter.TotalCorrectMarkAnswerListAdapter
import com.xh.comm.bean.resBean.RemarkAnswerDataBean
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean
import com.xh.simple.tea.manager.SimpleTeaReqManager
import com.xh.simple_module.R
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean
import java.util.Locale

/**
 * 描述: 老师端 总批-详情学生列表 布局管理器可配置 单列表和栅格
 */
class CorrectListFragment(
    /**否是阅卷界面*/
    var isRemark: Boolean,
    var mTaskId: String?,
    /**查询-已提交还是全部*/
    var mFilterType: Int,
    /**排名规则*/
    var mSortTag: Int,
    var spanCount: Int
) : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        internal const val TAG = "CorrectListFragment"
        val SINGLE_CORRECT_GRID_SPAN_COUNT = "single_correct_grid_span_count"
    }

    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Called with this fragment's isRemark and the clicked row's stuId; if it is unset, a click
     * does nothing.
     */
    var mItemClick: ((isRemark: Boolean, stuId: Int)->Unit)? = null
    /**
     * Invoked by StudentDetailSaveTask only after page 0 of the non-remark query succeeds; the
     * remark path never calls it.
     */
    var mTotalRefresh: ((isRemark: Boolean)->Unit)? = null

    /**
     * Last page that loaded successfully, and load-more asks for mPageIndex + 1. Only querySuccess
     * sets it, so after a failed page the next load-more asks for the same page again.
     */
    private var mPageIndex = 0
    /**
     * Becomes true once a page returns fewer than mSize items; after that, load-more only closes
     * the footer.
     */
    private var mIsComplete: Boolean = false
    private var mAdapter: TotalCorrectMarkAnswerListAdapter? = null
    /**
     * Page size, used both in the request and as the threshold for mIsComplete; initView sets it
     * to 8 when marking and 12 otherwise.
     */
    private var mSize: Int = 0
    private var mGridLayoutManager: GridLayoutManager? = null

    override fun getBundleData() {
    }

    override fun layoutId(): Int {
        return R.layout.layout_fragment_correct_list
    }

    override fun initPresenter()= SimplePresenter()

    /**
     * Has no effect until initView has created mGridLayoutManager, and it does not update the
     * constructor's spanCount field.
     */
    fun resetGridSpanCount(spanCount: Int) {
        mGridLayoutManager?.spanCount = spanCount
    }

    override fun initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)

        mGridLayoutManager = GridLayoutManager(context, spanCount)
        mRecyclerView!!.layoutManager = mGridLayoutManager

        // The adapter's own callback is left empty; row clicks are handled by
        // setOnItemClickListener below.
        mAdapter = TotalCorrectMarkAnswerListAdapter(null) {_, _ ->

        }
        mAdapter!!.isRemark = isRemark
        mAdapter!!.setEmptyView(R.layout.layout_empty_common, mRecyclerView as ViewGroup)
        mAdapter!!.bindToRecyclerView(mRecyclerView)
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener{
            override fun onLoadMore() {
                // Example: once pages 0 to 2 have come back full, load-more requests page 3; once
                // a short page has arrived, it only stops the loading footer.
                if (!mIsComplete) queryStudentList(mPageIndex + 1) else mRefreshLayout?.finishLoadMore()
            }

            override fun onRefresh() {
                swipeRefresh()
            }
        })
        mAdapter!!.setOnItemClickListener { _, _, position ->
            mAdapter?.getItem(position)?.let { answersBean ->
                val stuId = answersBean.stuId
                mItemClick?.invoke(isRemark, stuId)
            }
        }

        // This must run before swipeRefresh, because both queries read mSize.
        mSize = if(isRemark) 8 else 12

        swipeRefresh()
    }

    /**
     * 重新刷新
     */
    fun swipeRefresh() {
        // Clearing the flag lets load-more work again after an earlier short page had ended the
        // list.
        mIsComplete = false
        queryStudentList(0)
    }

    /**
     * 请求数据
     */
    private fun queryStudentList(pageIndex: Int) {
        if(isRemark) {
            queryOnePageRemarkStudentAnswerList(pageIndex)
        } else {
            queryOnePageStudentAnswerList(pageIndex)
        }
    }

    /**
     * 请求后台查询某一页的学生作答信息
     */
    private fun queryOnePageStudentAnswerList(pageIndex: Int) {
        // Only load-more pages show the progress dialog. Both querySuccess and queryFailure hide
        // it anyway.
        if (pageIndex != 0) {
            CommonDialogHelper.getInstance().showProgress(false)
        }

        val bean = TeacherGetTotalAnswerListReqBean(mTaskId, pageIndex, mSize, mFilterType, mSortTag)
        // The teacher id is formatted with %d, so getTeacherId must return an integer type; the
        // other ids are inserted as strings.
        val url = String.format(
            Locale.getDefault(),
            "/api/v3/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/question/detail",
            bean.getTeacherId(), bean.getClassroomId(), bean.getDesktopId(), bean.getTaskId()
        )
        HLog.d(
            TAG, "查询一页学生答案 " +
                    "请求url: " + url + " 请求参数: " + bean
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, bean,
            object : BaseRequestCallBack<SimpleTaskDetailBean>() {
                override fun successCallBack(resBean: SimpleTaskDetailBean) {
                    // Any code other than 200 shows a toast with the code and message, and
                    // queryFailure then shows its own toast as well.
                    if (resBean.code == 200) {
                        // The task gets this fragment and pageIndex so that its result returns
                        // through querySuccess for the right page.
                        StudentDetailSaveTask(resBean, this@CorrectListFragment, pageIndex).execute()
                    } else {
                        ToastUtils.showShort("code: " + resBean.code + " msg: " + resBean.msg)
                        queryFailure(resBean.code, resBean.msg)
                    }
                }

                /**
                 * 请求失败触发的回调
                 * @param code
                 */
                override fun failedCallBack(code: Int, msg: String) {
                    // The shared helper handles the error first; queryFailure then hides the
                    // dialog and closes the refresh indicators.
                    HttpCallBackHandleHelper.getInstance().doHandleError(
                        code, msg,
                        getHttpMsg(), null
                    )
                    queryFailure(code, msg)
                }
            }
        )
    }


    /**
     * 请求后台查询某一页的学生作答信息 阅卷会单独查询自己的
     */
    private fun queryOnePageRemarkStudentAnswerList(pageIndex: Int) {
        // The request is keyed by the classroom, the undivided desktop id, the task, the current
        // user id (passed twice) and the page and sort tag; mFilterType is not sent on this path.
        val bean = RemarkAnswerReqBean(
            ClassRoomConfig.getInstance().classRoomId, ClassRoomConfig.getInstance().unDividerClassDesktopId,
            mTaskId, ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getUserId(),
            pageIndex, mSize, mSortTag
        )

        SimpleTeaReqManager.getInstance().queryRemarkStudentAnswers(bean, object :
            SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver {
            override fun onQuerySuccess(remarkAnswerDataBean: RemarkAnswerDataBean) {
                //保存数据
                RemarkAnswersSaveTask(remarkAnswerDataBean, this@CorrectListFragment, pageIndex).execute()
            }

            override fun onQueryFail(code: Int, msg: String) {
                queryFailure(code, msg)
            }
        })
    }

    /**
     * 查询成功回调(需要先保存学生信息)
     */
    internal fun querySuccess(pageIndex: Int, studentAnswerList: List<SimpleStuAnswersBean>?) {
        // Page 0 replaces the list and later pages are appended. Example with mSize 12: a page of
        // 7 items sets mIsComplete, and a null later page leaves the data as it is but also ends
        // the list, since its size counts as 0.
        mPageIndex = pageIndex
        if (pageIndex == 0) {
            mAdapter?.setNewData(studentAnswerList)
        } else if (studentAnswerList != null) {
            mAdapter?.addData(studentAnswerList)
        }
        mIsComplete = (studentAnswerList?.size ?: 0) < mSize
        // Both indicators are closed because the caller does not know whether a refresh or a
        // load-more started the request.
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        CommonDialogHelper.getInstance().hideProgress()
    }

    /**
     * mPageIndex and mIsComplete stay as they are, so the same page can be retried.
     */
    private fun queryFailure(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("拉取列表失败 code=$code msg=$msg")
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
    }

    fun setCurrStuId(currStuId: Int?) {
        mAdapter?.let {
            // The previous id is read before it is overwritten, so both the old and the new
            // highlighted rows get redrawn.
            val mCurrStuId = it?.mCurrStuId
            mAdapter?.mCurrStuId = currStuId
            //需要刷新两个地方
            val data = it.getData()
            // Example: if the current id is 5 and the new one is 9, the rows with stuId 5 and 9
            // are notified. If the new id is null, only the old row is redrawn, which clears the
            // highlight.
            for((position, item) in data.withIndex()) {
                val stuId = item.stuId
                if(mCurrStuId != null && stuId == mCurrStuId) {
                    it?.notifyItemChanged(position)
                } else if(currStuId != null && item.stuId == currStuId) {
                    it?.notifyItemChanged(position)
                }
            }
        }
    }
}
