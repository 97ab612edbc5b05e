/*
 * Pauses Glide requests for the list's context while it is dragged or settling, and resumes them
 * once scrolling is idle.
 */
package com.xh.pdf.papercorrect.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 照片列表滑动时暂停图片加载，停下后恢复
 */
internal class ListScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView.context).resumeRequests()
        } else {
            Glide.with(recyclerView.context).pauseRequests()
        }
    }
}
