/*
 * Shows a popup for one paper-review task that lists the task's answers in a horizontal list. For
 * the teacher client outside preview mode, it also offers three ways to add an answer and deletion
 * by long press. showAnswer drives every step: it stores the task id and callback, inflates and
 * configures the views, starts the load, wires the listeners and then places the popup above or
 * below the anchor. The load result decides which one of the loading text, empty text, list or
 * failure icon is shown. While attached, the popup listens on ContextMessage so it can reload
 * after an answer is created.
 */
package com.xh.pdf.papercorrect.ui.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.ppt_module.R
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.papercorrect.adapter.PaperReviewAnswerAdapter
import com.xh.pdf.papercorrect.bean.PaperWorkTask
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.ui.GoodPagerShowActivity
import com.xh.pdf.papercorrect.util.onNetCheckClick
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHActivityUtil
import frame.utils.ScreenUtil
import kotlin.concurrent.thread

class PaperAnswerPop : PopupWindow(),
    ContextMessage.IMessageListener {
    /**
     * Set from the anchor in showAnswer and used for inflation and activity start, so it stays
     * null until then.
     */
    var context: Context? = null
    val tvLocalPhoto: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_local_photo) }
    val tvResourceDownload: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_resource_download) }
    val tvWhitePaper: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_white_paper) }
    val ivCancel: ImageView by lazy { contentView.findViewById<ImageView>(R.id.iv_cancel) }
    val ivFail: ImageView by lazy { contentView.findViewById<ImageView>(R.id.iv_fail) }
    val tvNoAnswer: TextView by lazy { contentView.findViewById<TextView>(R.id.iv_no_answer) }
    /**
     * Read with !! by getData and every create click, so showAnswer must have set it before any of
     * them run.
     */
    var taskId: String? = null
    /**
     * Invoked after the create-done message so the caller can update its displayed answer count.
     */
    var refreshCount: (() -> Unit)? = null
    /**
     * When true, the top row is hidden, and neither item clicks nor long-press deletion are
     * registered.
     */
    var isPreviewMode = false
    val recyclerView: RecyclerView by lazy { contentView.findViewById<RecyclerView>(R.id.rv) }
    val srl: SwipeRefreshLayout by lazy { contentView.findViewById<SwipeRefreshLayout>(R.id.srl) }
    val tvLoad: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_load) }
    /**
     * These three values are forwarded to GoodPagerShowActivity for student answers; they remain
     * null unless initStuAnswerData was called.
     */
    private var mWorkId: String? = null
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null
    /**
     * Its detach callback is where the message listener gets removed.
     */
    val llTop: PaperAnswerLinearLayout by lazy { contentView.findViewById<PaperAnswerLinearLayout>(R.id.ll_top) }

    companion object {
        private const val TAG = "PaperAnswerPop"
        const val TYPE_IMAGE = 1
        const val TYPE_RESOURCE = 2
        const val TYPE_WHITE_PAPER = 3

        //布置答案
        const val OPEN_PAPER_REVIEW_ANSWER = "OPEN_PAPER_REVIEW_ANSWER"

        //生成批阅册
        const val CREATE_PAPER_REVIEW_ANSWER = "CREATE_PAPER_REVIEW_ANSWER"
    }

    /**
     * Starts at dp_260, but initView overwrites it by role before showAnswer copies it into the
     * popup height.
     */
    private var mLayoutHeight = Utils.getDimension(R.dimen.dp_260)

    fun showAnswer(
        anchor: View,
        taskId: String?,
        refreshAnswerCount: () -> Unit,
        isPreviewMode: Boolean = false
    ) {
        this.taskId = taskId
        this.isPreviewMode = isPreviewMode
        context = anchor.context
        refreshCount = refreshAnswerCount
        initView()
        getData()
        setListener()
        // The height is assigned after initView so that it picks up the role-dependent value
        // rather than the default.
        this.width = DensityUtil.dp2px(768f)
        this.height = mLayoutHeight

        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs on a plain background thread, so the popup is shown without waiting for this
        // request.
        thread {
            savePaperAnswer(taskId)
        }
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        val screenHeight = ScreenUtil.getScreenHeight(context)
        // Free space below the anchor once the popup is placed there; for example, screen 1200,
        // anchor top 900, anchor height 100 and popup 260 give -60, so the popup is drawn above at
        // y = 900 - 260 = 640.
        val offH = screenHeight - loc[1] - anchor.height - this.height
        if (offH < 0) {
            showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                loc[0] - DensityUtil.dp2px(60f),
                loc[1] - this.height
            )
        } else {
            // Both branches shift the popup left by the same 60dp so the horizontal position
            // matches either way.
            showAsDropDown(anchor, -DensityUtil.dp2px(60f), 0, Gravity.LEFT)
        }
        HLog.d(TAG, "addMessageListener: taskId=$taskId this=${this}")
        // A listener is added on every call to showAnswer and removed only through llTop's detach
        // callback.
        ContextMessage.addMessageListener(this)
    }

    /**
     * 把本任务所在桌面的任务存入本地任务表（与点开答案时同一请求），点开答案时从本地表读取
     */
    private fun savePaperAnswer(taskId: String?) {
        taskId ?: return
        // The callback is empty, so only the request's own effect matters here.
        PaperReviewTask.getPaperAnswerTaskByTaskId(taskId) {}
    }

    private fun getData() {
        // The loading placeholder replaces the content only when the list is hidden; a
        // pull-to-refresh on a visible list keeps it on screen under the spinner.
        if (recyclerView.visibility == View.GONE) {
            tvLoad.visibility = View.VISIBLE
            tvNoAnswer.visibility = View.INVISIBLE
            recyclerView.visibility = View.GONE
            ivFail.visibility = View.GONE
        }
        srl.isRefreshing = true
        // On success, the view state is chosen before the adapter receives data; on failure, the
        // retry icon is shown.
        PaperReviewTask.getTaskDetail(taskId!!, {
            setEmptyView(it)
            srl.isRefreshing = false
            paperReviewAnswerAdapter.setNewData(it)
        }, {
            tvNoAnswer.visibility = View.GONE
            recyclerView.visibility = View.GONE
            tvLoad.visibility = View.GONE
            ivFail.visibility = View.VISIBLE
            srl.isRefreshing = false
        })
    }

    /**
     * A null or empty list shows the no-answer text, anything else shows the list, and the loading
     * and failure views are hidden in both cases.
     */
    internal fun setEmptyView(it: List<Any>?) {
        if (it.isNullOrEmpty()) {
            tvNoAnswer.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            tvLoad.visibility = View.GONE
            ivFail.visibility = View.GONE
        } else {
            tvNoAnswer.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            tvLoad.visibility = View.GONE
            ivFail.visibility = View.GONE
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (RoleJudgmentHelper.getInstance().isTeacherClient) {//老师APP
        } else {//学生APP
        }
    }

    private fun initView() {
        // The layout is inflated once and reused across repeated showAnswer calls, and every lazy
        // view property resolves against it, so this must run before any of them is touched.
        if (contentView == null) contentView =
            LayoutInflater.from(context).inflate(R.layout.pop_paper_answer, null)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.adapter = paperReviewAnswerAdapter
        // This guard stops a second divider from stacking up when initView runs again on a reused
        // popup.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            RecyclerViewDivider.Builder(context).setOrientation(0)
                .setStyle(3).setColor(Color.TRANSPARENT)
                .setSize(10f).build()
        )
        var layoutTop = View.VISIBLE
        // Teacher outside preview: 260 height with the top row; every other case: 208 height with
        // the top row gone.
        if (RoleJudgmentHelper.getInstance().isTeacherClient && !isPreviewMode) {//老师APP
            mLayoutHeight = Utils.getDimension(R.dimen.dp_260)
        } else {//学生APP
            mLayoutHeight = Utils.getDimension(R.dimen.dp_208)
            layoutTop = View.GONE
        }
        llTop.visibility = layoutTop
    }


    private fun setListener() {
        // Each create option first runs checkAnswerCount; only inside its callback does it start
        // the creation action and close the popup.
        tvLocalPhoto.onNetCheckClick {
            PaperReviewTask.checkAnswerCount(taskId!!) {
                CreatePaperReviewAnswerFromLocalPhoto(this@PaperAnswerPop).invoke()
                dismiss()
            }
        }
        tvResourceDownload.onNetCheckClick {
            PaperReviewTask.checkAnswerCount(taskId!!) {
                CreatePaperReviewAnswerFromResource(this@PaperAnswerPop).invoke()
                dismiss()
            }
        }
        tvWhitePaper.onNetCheckClick {
            PaperReviewTask.checkAnswerCount(taskId!!) {
                CreatePaperReviewAnswerOnWhitePaper(this@PaperAnswerPop).invoke()
                dismiss()
            }
        }
        ivCancel.onClick {
            dismiss()
        }
        // Tapping the failure icon retries the same load as pull-to-refresh.
        ivFail.onNetCheckClick(R.drawable.image_load_failed) {
            getData()
        }
        srl.setOnRefreshListener {
            getData()
        }
        if (RoleJudgmentHelper.getInstance().isTeacherClient && !isPreviewMode) {//老师APP
            // Confirming the dialog hands the adapter and position to the delete listener;
            // returning true consumes the long press.
            paperReviewAnswerAdapter.setOnItemLongClickListener { adapter, view, position ->
                CommonDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确认")
                    .setTitle("")
                    .setMsgContent("删除答案")
                    .setCallBackListener(PaperAnswerDeleteClickListener(adapter, position, this)).show(false)
                true
            }
        }
        if (!isPreviewMode) {
            // Taps are ignored when the network check reports no connection or when the tap comes
            // too soon after the previous one.
            paperReviewAnswerAdapter.setOnItemClickListener { adapter, view, position ->
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnItemClickListener
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnItemClickListener
                }
                // Items with a taskId open the stored answer task; items without one are treated
                // as a student answer whose JSON is parsed and shown in GoodPagerShowActivity.
                if ((adapter.data[position] as PaperWorkTask).taskId != null) {
                    PaperReviewTask.getPaperAnswerTaskByTaskId(
                        (adapter.data[position] as PaperWorkTask).taskId, OpenReviewAnswerAction
                    )
                } else {
                    //显示学生答案
                    val stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean? =
                        GsonUtil.fromJson(
                            DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean::class.java,
                            (adapter.data[position] as PaperWorkTask).studentAnswer
                        )
                    XHActivityUtil.startActivity(
                        context,
                        GoodPagerShowActivity::class.java,
                        GoodPagerShowActivity.initIntent(
                            taskId,
                            mWorkId,
                            mTeaWidth,
                            mTeaHeight,
                            stuHomeworkBean
                        )
                    )
                }
            }

        }
        // This pairs with the addMessageListener call in showAnswer, so reloads stop once the
        // popup's view leaves the window.
        llTop.mOnDetachedFromWindow = {
            ContextMessage.removeMessageListener(this)
            HLog.d(TAG, "mOnDetachedFromWindow: taskId=$taskId this=${this}")
        }
    }

    /**
     * A single adapter per popup, kept and reattached when the popup is shown again.
     */
    val paperReviewAnswerAdapter: PaperReviewAnswerAdapter by lazy {
        PaperReviewAnswerAdapter()
    }

    /**
     * Returns this so it can be chained before showAnswer; the values are used only for
     * student-answer taps.
     */
    fun initStuAnswerData(
        workId: String?,
        teaWidth: Int?,
        teaHeight: Int?
    ): PaperAnswerPop {
        mWorkId = workId
        mTeaWidth = teaWidth
        mTeaHeight = teaHeight
        return this
    }

    override fun onMessage(action: String?, `object`: Any?) {
        // Any other action is ignored; this one reloads the list and then updates the caller's
        // count.
        if (action == "paper_view_task_create_done_message") {
            getData()
            refreshCount?.invoke()
        }
    }
}
