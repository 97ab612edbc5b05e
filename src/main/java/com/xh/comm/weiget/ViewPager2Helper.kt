/*
 * Reaches ViewPager2's private inner RecyclerView by reflection. Any failure, including a missing
 * field or a wrong type, yields null.
 */
package com.xh.comm.weiget

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object ViewPager2Helper {
    fun getRecyclerView(viewPager2: ViewPager2): RecyclerView? {
        var recyclerView: RecyclerView? = null
        try {
            val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            recyclerView = field[viewPager2] as RecyclerView
        } catch (e: Exception) {
            // 反射失败时返回 null
        }
        return recyclerView
    }
}
