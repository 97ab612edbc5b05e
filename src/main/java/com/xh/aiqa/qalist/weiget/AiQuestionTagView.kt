/*
 * Shows a small tag in one of three modes: a pinned label, a like count with an icon, or an index
 * number. The constructor inflates the layout and caches three child views, and setTagText then
 * sets their visibility, text and color, so each call fully replaces the state left by an earlier
 * call.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.xh.aiqa.R
import com.xh.common.util.Utils

import frame.view.alpha.AlphaConstraintLayout

 class AiQuestionTagView : AlphaConstraintLayout {
    private var mTvQuestionIndex: AppCompatTextView? = null
    private var mIvLikeIcon: AppCompatImageView? = null
    private var mTvLikeNum: AppCompatTextView? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating with this view as root attaches the layout's children here, so the three
        // lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_ai_question_tag_view, this)
        mTvQuestionIndex = findViewById(R.id.tv_question_index)
        mIvLikeIcon = findViewById(R.id.iv_like_icon)
        mTvLikeNum = findViewById(R.id.tv_like_num)
    }


    /**
     * 设置标签文字
     * @param isShowLikeNum 是否是点赞模式，不是就是序号模式
     */
    fun setTagText(isShowLikeNum: Boolean?, isTop: Boolean?, likeCountOrIndex: Long?, isLiked: Boolean?) {
        // Pinned mode takes priority over the other two modes, and a null flag counts as false
        // here and below.
        if (isTop == true) {
            mTvQuestionIndex?.visibility = View.GONE
            mIvLikeIcon?.visibility = View.GONE
            mTvLikeNum?.setTextColor(Utils.getColor(R.color.color_333333))
            mTvLikeNum?.text = "置顶"
            mTvLikeNum?.visibility = View.VISIBLE
        } else if(isShowLikeNum == true) {
            mTvQuestionIndex?.visibility = View.GONE
            // The icon's selected state follows isLiked, and the count takes the liked color only
            // when isLiked is true.
            mIvLikeIcon?.isSelected = isLiked == true
            mIvLikeIcon?.visibility = View.VISIBLE
            mTvLikeNum?.setTextColor(Utils.getColor(if (isLiked == true) R.color.color_3082FC else R.color.color_333333))
            mTvLikeNum?.text = likeCountOrIndex?.toString() ?: "0"
            mTvLikeNum?.visibility = View.VISIBLE
        } else {
            // A null value shows as 0, the same as in the like-count branch.
            mTvQuestionIndex?.text = likeCountOrIndex?.toString() ?: "0"
            mTvQuestionIndex?.visibility = View.VISIBLE
            mIvLikeIcon?.visibility = View.GONE
            mTvLikeNum?.visibility = View.GONE
        }
    }
}
