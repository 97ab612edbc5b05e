/*
 * Shows a dialog that plays the frame animation held by its image view, then fires onPlayOver and
 * removes itself once the animation's total frame time has passed.
 */
package com.xh.simple.stu.weiget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.xh.common.base.BaseDialogFragment
import com.xh.simple_module.R

/**
 *  描述：点赞帧动画弹窗
 */
class DianZanAnimViewPopup2 : BaseDialogFragment() {

    //点赞帧动画完成回调
    var onPlayOver: (() -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_dian_zan_anim_view_popup2
    }

    private var contentView: ImageView? = null
    private var mDrawable: AnimationDrawable? = null
    override fun initView() {
        contentView = mRootView.findViewById(R.id.imageView)
        // The layout's image must hold an AnimationDrawable, or this cast throws.
        mDrawable = contentView?.drawable as AnimationDrawable
        show()
    }

    private fun show() {
        mDrawable?.start()
        // The delay is the sum of every frame's duration, e.g. 10 frames of 50 ms give 500 ms.
        var duration = 0
        for (index in 0 until mDrawable!!.numberOfFrames) {
            duration += mDrawable!!.getDuration(index)
        }
        contentView?.postDelayed({
            contentView?.clearAnimation()
            onPlayOver?.invoke()
            removeDialog("DianZanAnimViewPopup2")
        }, duration.toLong())
    }
}
