/*
 * Lists the student's most recent tasks in a paged RecyclerView with pull-to-refresh and
 * load-more. The adapter is filled from StuRecentNewTaskViewModel callbacks, and an empty-state
 * label is toggled to match. Task taps arrive as messages in onMsgEvent: the tapped TaskDetail is
 * stored, some item types first wait for a download check, and then the classroom status is
 * queried. Status 2 shows a toast; any other status broadcasts a message. A later
 * real_enter_class_detail message opens the stored task only if its classroom ID matches, then
 * clears it.
 */
package com.xh.smartclassstu.hometask

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.db.TaskDetail
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.CourseListLoadMoreView
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclassstu.R
import com.xh.studesktop.helper.StuTaskJumpHelper
import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView

/**
 * 描述：学生端，最新任务列表
 */
class StuRecentNewTaskActivity : FrameActivity() {

    /**
     * Starts with no data; its contents are replaced for the first page and appended for later
     * pages.
     */
    val newTaskAdapter = StuRecentNewTaskListAdapter(null)
    /**
     * Resolved on first use and scoped to this activity, so paging state such as mCurrPage lives
     * in the view model.
     */
    private val viewModel: StuRecentNewTaskViewModel by lazy {
        ViewModelProviders.of(this).get(StuRecentNewTaskViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_recent_new_task_layout
    }

    override fun initView() {
        super.initView()
        findViewById<AlphaImageView>(R.id.ivBack).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initAdapter()
        HLog.d("StuRecentNewTaskActivity", "学生进入最新任务界面")
        // The first load runs as a refresh, so the spinner shows until the first page arrives.
        getTeaRecentNewTaskList(true)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)?.setOnRefreshListener {
            getTeaRecentNewTaskList(true)
        }
    }

    /**
     * 获取教师端首页最新任务列表
     *
     * @param isRefresh
     */
    private fun getTeaRecentNewTaskList(isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)?.isRefreshing = true
        }
        viewModel.getTeaRecentNewTaskList(isRefresh, {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)?.isRefreshing = false
            // A null result is passed to setNewData and the empty label is rechecked, while
            // load-more state is left as it was.
            if (it == null) {
                newTaskAdapter.setNewData(it)
                checkListEmpty()
                return@getTeaRecentNewTaskList
            } else {
                // When the view model reports page 0, the data replaces the list. Later pages are
                // appended, and an empty page ends load-more, e.g. page 2 returning an empty list
                // shows the end footer.
                if (viewModel.mCurrPage == 0) {
                    newTaskAdapter.setNewData(it)
                } else {
                    newTaskAdapter.addData(it)
                    if (it.isEmpty()) {
                        newTaskAdapter.loadMoreEnd()
                    } else {
                        newTaskAdapter.loadMoreComplete()
                    }
                }
            }
            checkListEmpty()
        }, { code, msg ->
            newTaskAdapter.loadMoreEnd()
            // Any failure ends load-more, so the footer stops requesting pages; the empty label
            // still reflects whatever data was already shown.
            checkListEmpty()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)?.isRefreshing = false
            ToastUtils.showShort("失败code:$code,msg:$msg")
        })
    }

    /**
     * 设置列表空视图显示状态
     *
     */
    private fun checkListEmpty() {
        // Reads the adapter's current data, so it must run after setNewData or addData to reflect
        // the new page.
        if (newTaskAdapter.data.size > 0) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * 设置任务adapter
     *
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        // 20 is the spacing passed to the decoration; the first item gets no leading space.
        val linearManagerSpaceItem = LinearManagerSpaceItem(20)
        linearManagerSpaceItem.setNeedFirstSpace(false)
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(linearManagerSpaceItem)
        (findViewById<RecyclerView>(R.id.recycleView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycleView).adapter = newTaskAdapter
        newTaskAdapter.setLoadMoreView(CourseListLoadMoreView())
        // Load-more asks for a non-refresh page, so the spinner stays hidden and the results are
        // appended.
        newTaskAdapter.setOnLoadMoreListener({
            getTeaRecentNewTaskList(false)
        }, findViewById<RecyclerView>(R.id.recycleView))
        // Keeps load-more from triggering when the first page does not fill the screen.
        newTaskAdapter.disableLoadMoreIfNotFullPage()
    }

    /**
     * Holds the last tapped task between the tap message and the later real_enter_class_detail
     * message.
     */
    private var taskDetail: TaskDetail? = null
    private fun checkClassroomStatus( classroomId: String){
        viewModel.checkClassroomStatus(classroomId) {
            // Status 2 blocks entry with the in-class toast; any other status broadcasts the
            // status object under tea_recent_new_task_enter_classroom.
            if (it.classroomConsumeStatus == 2) {
                ToastUtils.showShort("该任务所属课堂正在上课，请从课堂列表进入")
            } else {
                ContextMessage.sendMsg("tea_recent_new_task_enter_classroom", it)
            }
        }
    }
    override fun onMsgEvent(action: String?, any: Any?) {
        super.onMsgEvent(action, any)
        when (action) {
            "stu_recent_new_task_click" -> {
                // Stored before the network and quick-click checks, so even a rejected tap
                // replaces the pending task.
                taskDetail = any as TaskDetail
                if (getHasNoNetWorkStatus()) return
                //增加点击多次的处理
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
                // The local copy keeps one value for the async callbacks below, even if a later
                // tap overwrites taskDetail.
                val taskDetailTemp = taskDetail ?: return

                // These item types must pass the download check first; if it reports incomplete,
                // nothing happens and the classroom status is never queried.
                if (taskDetailTemp.itemType == 4 || taskDetailTemp.itemType == 24
                        || taskDetailTemp.itemType == 8 || taskDetailTemp.itemType == 10
                        || taskDetailTemp.itemType == 11 || taskDetailTemp.itemType == 14
                        || taskDetailTemp.itemType == 18 || taskDetailTemp.itemType == 28
                ) {
                    //这些类型需先确认已下载完成，再判断课堂状态
                    viewModel.checkPptHasDownLoad(taskDetailTemp){isComplete->
                        if(isComplete){
                            checkClassroomStatus(taskDetailTemp.classroomId)
                        }
                    }
                    return
                }

                //其余类型直接请求判断课堂状态
                val currentClassRoomId = taskDetailTemp.classroomId
                checkClassroomStatus(currentClassRoomId)
            }
            "real_enter_class_detail" -> {
                // The cast expects the message to carry the classroom ID as a String.
                val curClassroomId = any as String
                taskDetail?.let {
                    HLog.d("StuRecentNewTaskActivity", "最新任务进入任务详情detail： " + it + ", 当前课堂ID：" + curClassroomId)
                    // Opens the task only if it belongs to the classroom being entered; a stored
                    // task with another classroomId is dropped.
                    if (it.classroomId == curClassroomId) {
                        StuTaskJumpHelper.getInstance().jumpToTask(it)
                    }
                }
                // Cleared in every case, so a stale task cannot be opened by a later message.
                taskDetail = null
            }
        }

    }
}
