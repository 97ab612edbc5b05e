/*
 * Shows an AI answer detail in a read-only share mode on top of the student detail page, swapping
 * drawing and refresh for a recommend / not-recommend pair. initView runs the parent setup first
 * and then hides or disables what the share view must not offer. Each click sends the vote through
 * viewModel, and the callback redraws both buttons from the returned count and state. Once any
 * vote has come back, leaving the page broadcasts a message.
 */
package com.xh.aiqa.qadetail.ui

import android.view.View
import android.widget.TextView
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage

/**
 * description: 分享ai答案详情页面
 */
class ShareAiDetailActivity : StuAiQADetailActivity() {
    private var btnRecommend: TextView? = null
    private var btnUnRecommend: TextView? = null
    var isRecommendChanged = false

    override fun initView() {
        // Set before super.initView so the flag is already true while the parent chain
        // initializes.
        isShareMode = true
        super.initView()
        HLog.d("ShareAiDetailActivity", "ShareAiDetailActivity 页面开启")
        val tvTitle = findViewById<View>(R.id.tvTitle)
        val llShareRecommend = findViewById<View>(R.id.llShareRecommend)
        btnRecommend = findViewById(R.id.btnRecommend)
        btnUnRecommend = findViewById(R.id.btnUnRecommend)
        tvTitle.visibility = View.GONE
        // Must come after super.initView, because the student parent turns pull-to-refresh on
        // there.
        swipeRefreshLayout?.isEnabled = false
        aiHandWritingViewTool?.visibility = View.GONE
        aiHandWritingView?.setCanDraw(false)
        aiHandWritingView?.visibility = View.GONE
        llShareRecommend.visibility = View.VISIBLE
    }

    override fun setUpClassStatus() {
        // 分享页面不处理上课同步状态
    }


    override fun initListener() {
        super.initListener()
        btnRecommend?.onNetAndQuickCheckClick {
            // The current selected state is passed along; e.g. clicking an already selected
            // recommend button gets cancelLike true back, which maps to likeType null and clears
            // both buttons.
            viewModel.setLikeStatus(btnRecommend?.isSelected == true, chatId) { cancelLike, likeCount ->
                isRecommendChanged = true
                setAiRecommendStatus(likeCount, if (cancelLike) null else 0)
            }
        }
        btnUnRecommend?.onNetAndQuickCheckClick {
            viewModel.setUnLikeStatus(btnUnRecommend?.isSelected == true, chatId) { cancelLike, likeCount ->
                isRecommendChanged = true
                setAiRecommendStatus(likeCount, if (cancelLike) null else 1)
            }
        }
    }

    /**
     * likeType 0 selects recommend, 1 selects not-recommend and null selects neither; a null count
     * is shown as 0.
     */
    override fun setAiRecommendStatus(likeCount: Long?, likeType: Int?) {
        btnRecommend?.isSelected = likeType == 0
        btnRecommend?.text = "推荐 ${likeCount ?: 0}"
        btnUnRecommend?.isSelected = likeType == 1
    }

    override fun onStop() {
        super.onStop()
        // The flag is never reset, so every later stop of this page sends the message again.
        if (isRecommendChanged) {
            ContextMessage.sendMsg("ai_detail_share_recommend_status", "")
        }
    }
}
