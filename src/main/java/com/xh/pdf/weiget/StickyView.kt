/*
 * A draggable ConstraintLayout that follows the finger inside its parent, flings on release and,
 * if it ends far enough right, slides to a docked spot while fading in a small image at its own
 * left edge. The constructor posts a setup step that reads the parent size, margins and image
 * width after layout. onTouchEvent moves the view through x and y while dragging and starts the
 * Scroller on release. computeScroll then applies the fling to translationX and translationY each
 * frame and, when it ends, makes one docking decision guarded by pendingSnap.
 */
package com.xh.pdf.weiget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.Scroller

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.ppt_module.R

class StickyView : ConstraintLayout {
    /**
     * Parent limits in pixels, set by setBounds; rightInBound holds the image width and is
     * subtracted from the right-hand limits.
     */
    private var bottomBound = 0f
    private var leftBound = 0f
    private var rightBound = 0f
    private var rightInBound = 0f
    private var topBound = 0f
    /**
     * Copied from this view's layout params; computeScroll adds them when it turns the parent
     * limits into translation offsets.
     */
    private var bottomMargin = 0
    private var rightMargin = 0

    private lateinit var scroller: Scroller
    private var velocityTracker: VelocityTracker? = null
    private var hideLayout: ImageView? = null
    /**
     * Set when a fling starts on release, cleared on the next touch down, and consumed once by
     * computeScroll when the fling ends.
     */
    private var pendingSnap = false

    // 记录起始坐标
    private var initialX = 0f
    private var initialY = 0f
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Posted so it runs after attach and layout, when parent exists and has a size. Example: a
        // 1080 by 1920 parent and a 60 px image give bounds 0, 0, 1080, 1920 and rightInBound 60.
        // The parent and MarginLayoutParams casts throw if they do not hold.
        post(Runnable {
            val viewGroup = parent as ViewGroup
            val drawable = resources.getDrawable(R.drawable.icon_hide_score_layout)
            setBounds(0, 0, viewGroup.width, viewGroup.height, drawable.intrinsicWidth)
            bottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            rightMargin = (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
            hideLayout = ImageView(context)
            hideLayout?.setImageDrawable(drawable)
            // Pins the image to this view's left edge, centers it vertically and starts it fully
            // transparent.
            var layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftToLeft = LayoutParams.PARENT_ID
            layoutParams.topToTop = LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID
            hideLayout?.alpha = 0F
            addView(hideLayout, layoutParams)
        })
        scroller = Scroller(context)
    }

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int, rightInBound: Int) {
        leftBound = left.toFloat()
        topBound = top.toFloat()
        rightBound = right.toFloat()
        bottomBound = bottom.toFloat()
        this.rightInBound = rightInBound.toFloat()
    }


    /**
     * Returning true for every event keeps the rest of the gesture coming to this view after
     * ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any running fling where it is and cancels a pending dock.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                pendingSnap = false
                initialX = x
                initialY = y
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                } else {
                    velocityTracker?.clear()
                }
                velocityTracker?.addMovement(event)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - initialTouchX
                val dy = event.rawY - initialTouchY

                // 计算新的坐标 并限制在屏幕范
                var newX = initialX + dx
                var newY = initialY + dy

                // Example: parent 1080, view 200 and image 60 allow x from 0 to 1220.
                newX = when {
                    newX < 0 -> {
                        0f
                    }

                    newX > rightBound + width - rightInBound -> {
                        rightBound + width - rightInBound
                    }

                    else -> {
                        newX
                    }
                }

                // With a 1920 parent and a 300 high view, y ranges from 0 to 1620.
                newY = when {
                    newY < topBound -> {
                        topBound
                    }

                    newY > bottomBound - height -> {
                        bottomBound - height
                    }

                    else -> {
                        newY
                    }
                }

                x = newX
                y = newY

                // 隐藏hideLayout
                if (newX < rightBound + width - rightInBound) {
                    hideLayout?.alpha = 0F
                }

                velocityTracker?.addMovement(event)
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?.addMovement(event)
                // Units of 1000 give pixels per second, the velocity unit Scroller.fling takes.
                velocityTracker?.computeCurrentVelocity(1000)
                val xVelocity = (velocityTracker?.xVelocity ?: 0F).toInt()
                val yVelocity = (velocityTracker?.yVelocity ?: 0F).toInt()
                velocityTracker?.recycle()
                velocityTracker = null
                // Runs in translation space from the current translation. Example: parent 1080 by
                // 1920, view 200 by 300 and image 60 give limits -880..340 horizontally and
                // -1620..300 vertically.
                scroller.fling(
                    translationX.toInt(),
                    translationY.toInt(),
                    xVelocity.toInt(),
                    yVelocity.toInt(),
                    (width - rightBound).toInt(),
                    (2 * width - rightInBound).toInt(),
                    (height - bottomBound).toInt(),
                    height
                )
                pendingSnap = true
                // Schedules a draw, which makes the framework call computeScroll.
                invalidate()
            }
        }
        return true
    }

    /**
     * Example: parent 1080 and image 60 dock the view at x 1020, with the image fading from 0 to 1
     * over 300 ms.
     */
    private fun animateToRightBound() {
        // 创建一个ObjectAnimator来平滑移动View到rightBound - rightInBound位置
        val animator = ObjectAnimator.ofFloat(this, "x", rightBound - rightInBound)
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()

        val hideLayoutAlphaAnimator = ObjectAnimator.ofFloat(hideLayout, "alpha", 0F, 1F)
        hideLayoutAlphaAnimator.duration = 300
        hideLayoutAlphaAnimator.interpolator = AccelerateDecelerateInterpolator()

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator, hideLayoutAlphaAnimator)

        animatorSet.start()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // 获取Scroller当前位置
            val x = scroller.currX.toFloat()
            val y = scroller.currY.toFloat()

            // 更新View的位置
            if (x < -rightBound + width + rightMargin) {
                translationX = -rightBound + width + rightMargin
            } else if (x > width + rightMargin - rightInBound) {
                translationX = width + rightMargin - rightInBound
            } else {
                translationX = x
            }

            // With height 300, bottom margin 20 and parent 1920, translationY stays within
            // -1600..20.
            if (y < -bottomBound + height + bottomMargin) {
                translationY = -bottomBound + height + bottomMargin
            } else if (y > bottomMargin) {
                translationY = bottomMargin.toFloat()
            } else {
                translationY = y
            }

            invalidate() // 请求重绘视图
        } else if (pendingSnap) {
            pendingSnap = false
            // Here x is the view property, which includes translation: parent 1080 and view 200
            // dock for any x above 880.
            if (x > rightBound - width) {
                animateToRightBound()
            } else {
                hideLayout?.alpha = 0F
            }
        }
    }
}
