/*
 * Builds the student AI Q&A detail page: on top of the base page it hides the question box, loads
 * data and turns on pull-to-refresh, which reloads with initData(true). While a class is running
 * and the sync state is SYN, it registers a SynRecoverHelper for this page's taskId, and tryFinish
 * lets callers close the page under that same condition. It also closes itself on a matching
 * new-sync-task message. It supplies a footer of up to three Markdown-rendered recommended
 * questions.
 */
package com.xh.aiqa.qadetail.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xh.aiqa.R
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.common.log.HLog
import com.xh.communits.OnSyncStatusHelper
import java.util.ArrayList

/**
 * 学生版本的AI问答详情页面
 */
open class StuAiQADetailActivity : BaseAiQADetailActivity() {
    override fun initView() {
        super.initView()
        HLog.d(TAG, "StuAiQADetailActivity 页面开启")
        detailQuestionBoxLayout?.visibility = View.GONE
        // Data loading starts before the sync check, so a page closed by class sync may already
        // have requested its data.
        initData()
        setUpClassStatus()
        swipeRefreshLayout?.isEnabled = true
        swipeRefreshLayout?.setOnRefreshListener { initData(true) }
    }

    /**
     * Open so subclasses can skip class sync; the share page overrides it with an empty body.
     */
    open fun setUpClassStatus() {
        if (UpClassStateHelper.isUpClass() && OnSyncStatusHelper.getInstance().synState == OnSyncStatusHelper.SynState.SYN) {
            HLog.d(TAG, "StuAiQADetailActivity 设置同步状态")
            SynRecoverHelper(30, taskId)
                .register(this, null)
        }
    }

    /**
     * Returns true only when it has called finish, so the caller can tell whether the page closed.
     */
    fun tryFinish(): Boolean {
        // 上课中老师没有同步，心跳过来后检测到学生在同步页面，则关闭
        if (UpClassStateHelper.isUpClass() && OnSyncStatusHelper.getInstance().synState == OnSyncStatusHelper.SynState.SYN) {
            HLog.d(TAG, "上课中老师没有同步，心跳过来后检测到学生在同步页面，则关闭")
            finish()
            return true
        }
        return false
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // Closes only when the new sync task's id equals this page's taskId.
        if (action == "action_new_syn_task" && taskId == obj) {
            finish()
        }
    }

    /**
     * Inflated without a parent, so whoever receives the view attaches it. Rows two and three keep
     * the layout's own visibility until the list is long enough to need them; e.g. a list of two
     * renders rows one and two and leaves row three as laid out.
     */
    override fun getFootRecommendView(recommendList: ArrayList<String>): View {
        val footView = LayoutInflater.from(this).inflate(R.layout.foot_three_recommend_layout, null)
        val tvRecommendOne = footView.findViewById<TextView>(R.id.tvRecommendOne)
        val ivRefreshRecommend = footView.findViewById<ImageView>(R.id.ivRefreshRecommend)
        // The footer never offers a refresh of the recommendations on this page.
        ivRefreshRecommend.visibility = View.GONE
        val tvRecommendTow = footView.findViewById<TextView>(R.id.tvRecommendTwo)
        val tvRecommendThree = footView.findViewById<TextView>(R.id.tvRecommendThree)
        when (recommendList.size) {
            1 -> {
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
            }

            2 -> {
                tvRecommendTow.visibility = View.VISIBLE
                // If markdownRenderer is null the rows are still made visible but get no rendered
                // text.
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTow, recommendList[1])
            }

            3 -> {
                tvRecommendTow.visibility = View.VISIBLE
                tvRecommendThree.visibility = View.VISIBLE
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTow, recommendList[1])
                markdownRenderer?.render(tvRecommendThree, recommendList[2])
            }

            else -> {
                // Lists longer than three show only their first three items.
                tvRecommendTow.visibility = View.VISIBLE
                tvRecommendThree.visibility = View.VISIBLE
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTow, recommendList[1])
                markdownRenderer?.render(tvRecommendThree, recommendList[2])
            }
        }
        return footView
    }

    companion object {
        private const val TAG = "StuAiQADetailActivity"
    }
}
