/*
 * Static helpers for detaching and attaching Android views, reading a child by index, and
 * switching visibility among siblings. The layered addView reads each sibling's ViewLevel from the
 * R.id.view_level tag and counts the siblings whose level is at or below the new view's level. It
 * then detaches the view, tags it, and inserts it at that count. Children without a tag count as
 * NONE.
 */
package frame.utils

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.xh.business_module.R
import com.xh.common.log.HLog

object ViewUtil {

    @JvmStatic
    fun removeFromParent(view: View?) {
        if (view == null) return
        val parent = view.parent
        // Only a ViewGroup parent is handled; any exception from removeView is printed and
        // swallowed.
        if (parent is ViewGroup) {
            try {
                parent.removeView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun addView(view: View?, viewGroup: ViewGroup): Boolean {
        return addView(view, viewGroup, -1)
    }

    @JvmStatic
    fun addView(view: View?, viewGroup: ViewGroup, index: Int): Boolean {
        if (view == null) return false
        // Returns true whenever the view had no parent, even if the insert threw. A view already
        // attached elsewhere is left in place and false is returned. Index -1 appends.
        if (view.parent == null) {
            try {
                viewGroup.addView(view, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun addView(viewGroup: ViewGroup, view: View?, viewLevel: ViewLevel) {
        addView(viewGroup, view, viewLevel, null)
    }

    @JvmStatic
    fun addView(
        viewGroup: ViewGroup,
        view: View?,
        viewLevel: ViewLevel,
        layoutParams: RelativeLayout.LayoutParams?
    ) {
        if (view == null) return
        val childCount: Int = viewGroup.childCount
        val level: Int = viewLevel.level
        var curIndex = 0
        // Example: children tagged NONE, LOW, HIGH and a MEDIUM view give curIndex 2, since 0 and
        // 1 are at most 100. The view lands before HIGH, and after any child of equal level.
        for (i in 0 until childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt === view) continue
            val viewLevelTag = childAt.getTag(R.id.view_level)
            val childLevel: Int = if (viewLevelTag is ViewLevel) {
                viewLevelTag.level
            } else {
                ViewLevel.NONE.level
            }
            if (childLevel <= level) {
                curIndex++
            }
        }
        // The count is taken before removal and skips this view itself; the index is
        // clamped below.
        removeFromParent(view)
        view.setTag(R.id.view_level, viewLevel)
        HLog.d("ViewUtil", "addView: childSize = $childCount curIndex = $curIndex")
        if (layoutParams == null) {
            viewGroup.addView(view, curIndex.coerceAtMost(viewGroup.childCount))
        } else {
            viewGroup.addView(view, curIndex.coerceAtMost(viewGroup.childCount), layoutParams)
        }
    }

    @JvmStatic
    fun getViewByIndex(viewGroup: ViewGroup?, index: Int): View? {
        if (viewGroup != null && index >= 0 && index < viewGroup.childCount) {
            return viewGroup.getChildAt(index)
        }
        return null
    }

    @JvmStatic
    fun setShowOnlyView(isShow: Boolean, specifyView: View?) {
        if (specifyView != null) {
            val parent: ViewGroup = specifyView.parent as ViewGroup? ?: return
            val childCount: Int = parent.childCount
            for (i in 0 until childCount) {
                val childAt = parent.getChildAt(i)
                if (childAt === specifyView) {
                    // True shows only specifyView and makes every sibling INVISIBLE, which keeps
                    // their layout space; false does the reverse.
                    childAt.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
                } else {
                    childAt.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }

    /**
     * addView compares only the numeric level, so the order of these values sets the stacking
     * order.
     */
    enum class ViewLevel(var level: Int) {
        NONE(0), LOW(1), MEDIUM(100), HIGH(1000), HIGH_2(2000), HIGH_3(3000), HIGH_4(3100);

    }

}
