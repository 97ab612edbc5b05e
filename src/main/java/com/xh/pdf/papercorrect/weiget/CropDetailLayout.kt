/*
 * Full-screen black viewer for a list of screenshots. The caller stores the list with setData and
 * then shows one picture with setIndex, which loads that picture's url with Glide. The left and
 * right arrows step the index by one, and tapping the picture removes this whole layout from its
 * parent.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.example.ppt_module.R
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.ScreenShot
import com.xh.xhcore.common.util.DensityUtil
import frame.utils.ViewUtil

/**
 * 答案截图的大图浏览：铺满屏幕显示一张截图，左右箭头切换，点击图片关闭
 */
class CropDetailLayout(context: Context) : FrameLayout(context) {

    private val mImageView = ImageView(context)
    private val mBtnLeft = ImageView(context)
    private val mBtnRight = ImageView(context)
    private var mData: List<ScreenShot> = emptyList()
    private var mIndex = 0

    init {
        setBackgroundColor(Color.BLACK)
        // Being clickable makes the layout consume taps on the black background, so they do not
        // reach views beneath it.
        isClickable = true
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(mImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = DensityUtil.dp2px(48f)
        mBtnLeft.setBackgroundResource(R.drawable.ic_crop_list_left)
        addView(mBtnLeft, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        mBtnRight.setBackgroundResource(R.drawable.ic_crop_list_right)
        addView(mBtnRight, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        mImageView.setOnClickListener { ViewUtil.removeFromParent(this) }
        mBtnLeft.setOnClickListener { setIndex(mIndex - 1) }
        mBtnRight.setOnClickListener { setIndex(mIndex + 1) }
    }

    /**
     * This only stores the list; nothing is shown until setIndex is called.
     */
    fun setData(data: List<ScreenShot>) {
        mData = data
    }

    fun setIndex(index: Int) {
        // With an empty list, the index, the arrows and the picture are all left as they were.
        if (mData.isEmpty()) {
            return
        }
        // Out-of-range steps are clamped to the ends: with 3 shots, -1 becomes 0 and 5 becomes 2.
        // The arrow that points past an end is hidden.
        mIndex = index.coerceIn(0, mData.size - 1)
        mBtnLeft.visibility = if (mIndex > 0) VISIBLE else GONE
        mBtnRight.visibility = if (mIndex < mData.size - 1) VISIBLE else GONE
        Glide.with(context).load(mData[mIndex].url).into(mImageView)
    }
}
