/*
 * Moves the view by translation as the finger drags, clamping it so its frame stays inside the
 * parent. The drag deltas come from raw screen coordinates, so the view's own movement does not
 * feed back into them. The parent's size is cached on the first touch and refreshed by
 * resetDimension.
 */
package com.xh.photoplus.camera

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The thumbnail of the last photo over the camera preview: the user may drag it anywhere on the
 * screen; it stays inside its parent.
 */
class DragImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var lastX = 0f
    private var lastY = 0f
    private var parentWidth = 0
    private var parentHeight = 0

    /** Reads the parent's size again (after a rotation) and pulls the view back inside it. */
    fun resetDimension() {
        post {
            val parent = parent as? View ?: return@post
            parentWidth = parent.width
            parentHeight = parent.height
            // Posted so that the parent's new size is known. coerceAtLeast keeps the range valid
            // when the view is wider than its parent, which pins the view to the left edge.
            translationX = translationX.coerceIn(-left.toFloat(), (parentWidth - right).toFloat().coerceAtLeast(-left.toFloat()))
            translationY = translationY.coerceIn(-top.toFloat(), (parentHeight - bottom).toFloat().coerceAtLeast(-top.toFloat()))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                if (parentWidth == 0) {
                    (parent as? View)?.let {
                        parentWidth = it.width
                        parentHeight = it.height
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                val minX = -left.toFloat()
                // The bounds are relative to the layout position. For example, with left 100 and
                // right 200 in a 500-wide parent, translationX can range from -100 to 300.
                val maxX = (parentWidth - right).toFloat().coerceAtLeast(minX)
                val minY = -top.toFloat()
                val maxY = (parentHeight - bottom).toFloat().coerceAtLeast(minY)
                translationX = (translationX + dx).coerceIn(minX, maxX)
                translationY = (translationY + dy).coerceIn(minY, maxY)
            }
        }
        // Always consumes the event, so the later MOVE events keep arriving.
        return super.onTouchEvent(event) || true
    }
}
