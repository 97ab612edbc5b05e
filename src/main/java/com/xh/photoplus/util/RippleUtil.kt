/*
 * Wraps backgrounds in RippleDrawable. A resolved color goes through getColorStateList to give one
 * color for every state. The given drawable or the view's current background becomes the content
 * layer, and no mask is passed, so the ripple is clipped to that content. setHotspotBounds then
 * places the ripple area on an existing RippleDrawable.
 */
package com.xh.photoplus.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.xh.photoplus.PhotoPlus
import kotlin.jvm.JvmStatic

object RippleUtil {
    /**
     * 获取水波纹的效果的drawable
     *
     * @param drawable 需要设置的背景
     * @param pressed  水波纹颜色
     * @return 带水波纹效果的drawable
     */
    @JvmStatic
    fun getRippleDrawable(@DrawableRes drawable: Int, @ColorRes pressed: Int): Drawable {
        // Resources come from the application object, not from a themed caller context.
        val application = PhotoPlus.application()
        return RippleDrawable(
                getColorStateList(application.resources.getColor(pressed)),
                application.getDrawable(drawable),
                null
        )
    }

    /**
     * 直接修改view的背景为水波纹效果
     *
     * @param view    需要设置的view
     * @param pressed 水波纹颜色
     */
    @JvmStatic
    fun convertToRippleDrawable(view: View, @ColorRes pressed: Int) {
        // The view's current background, which may be null, becomes the content; with no content
        // and no mask the ripple is not clipped.
        view.background = RippleDrawable(
                getColorStateList(view.context.resources.getColor(pressed)),
                view.background, null
        )
    }

    /**
     * 将原来的drawable转换为水波纹的效果
     *
     * @param context    应用的上下文
     * @param background 需要处理的drawable
     * @param pressed    水波纹的颜色
     * @return 带水波纹效果的drawable
     */
    @JvmStatic
    fun convertToRippleDrawable(context: Context, background: Drawable, @ColorRes pressed: Int): Drawable {
        return RippleDrawable(
                getColorStateList(context.resources.getColor(pressed)),
                background, null
        )
    }

    /**
     * 设置水波纹的中心和半径
     *
     * @param centerX        中心点x坐标
     * @param centerY        中心点y坐标
     * @param radius         圆形水波纹的半径
     * @param rippleDrawable 需要处理的水波纹的drawable
     */
    @JvmStatic
    fun setHotspotBounds(centerX: Int, centerY: Int, radius: Int, rippleDrawable: RippleDrawable) {
        // delta is half the side of a square whose corners lie on the circle of the given radius,
        // truncated: radius 100 gives delta 70 and bounds from center minus 70 to center plus 70.
        val delta = (radius / Math.sqrt(2.0)).toInt()
        rippleDrawable.setHotspotBounds(centerX - delta, centerY - delta, centerX + delta, centerY + delta)
    }

    /**
     * Takes a resolved color value, not a resource id.
     */
    @JvmStatic
    fun getColorStateList(pressed: Int): ColorStateList {
        return ColorStateList.valueOf(pressed)
    }
}
