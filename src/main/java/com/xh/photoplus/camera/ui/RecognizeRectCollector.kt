/*
 * Turns every content item of every page and subject into one RectF, and passes the list to the
 * edit view only if any were built.
 */
package com.xh.photoplus.camera.ui

import android.graphics.RectF

import com.xh.photoplus.R
import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import com.xh.photoplus.widget.IMGView2

import kotlinx.coroutines.flow.FlowCollector

class RecognizeRectCollector(private val activity: PPImageEditActivity2) :
    FlowCollector<RecognizeEduPaperDataBean> {
    override suspend fun emit(value: RecognizeEduPaperDataBean) {
        if (value.page_list.isEmpty())
            return
        val list = arrayListOf<RectF>()
        value.page_list.forEach { page ->
            page.subject_list.forEach { subject ->
                subject.content_list_info.forEach { info ->
                    list.add(RectF().apply {
                        // pos[0] gives left/top and pos[2] gives right/bottom, so each pos needs
                        // at least three points; e.g. pos[0]=(10,20), pos[2]=(110,80) gives
                        // RectF(10,20,110,80).
                        left = info.pos[0].x
                        top = info.pos[0].y
                        right = info.pos[2].x
                        bottom = info.pos[2].y
                    })
                }
            }
        }
        if (list.size > 0) {
            activity.findViewById<IMGView2?>(R.id.editIMG2)?.setRecognizeList(list)
        }
    }
}
