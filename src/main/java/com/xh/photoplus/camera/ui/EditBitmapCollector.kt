package com.xh.photoplus.camera.ui

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import com.xh.photoplus.PPAction
import com.xh.photoplus.R
import com.xh.photoplus.widget.IMGView
import kotlinx.coroutines.flow.FlowCollector

/**
 * 编辑页 Bitmap 异步加载收集：
 *  - null → toast 提示缺少图片信息并 finish
 *  - 非 null → 写入 [PPImageEditActivity.mEditBitmap]，绑定到编辑视图，单图 + clip 时直接触发裁剪。
 *
 * 内部依次调用 IMGView.setImageBitmap → setPenColor（用 context 取 ContextCompat）；
 * 仅有一个 action 且为 PP_CLIP_ACTION 时调用 onClipClick。
 */
internal class EditBitmapCollector(private val activity: PPImageEditActivity) : FlowCollector<Bitmap?> {
    override suspend fun emit(bitmap: Bitmap?) {
        // Without a bitmap there is nothing to edit, so the screen closes.
        if (bitmap == null) {
            activity.showToast("缺少图片信息")
            activity.finish()
            return
        }
        // Stored first, so it is already set when onClipClick runs below.
        activity.mEditBitmap = bitmap
        val editIMG = activity.findViewById<IMGView>(R.id.editIMG)
        editIMG.setImageBitmap(bitmap)
        editIMG.setPenColor(ContextCompat.getColor(editIMG.context, R.color.color_white))
        // Cropping starts at once only when clip is the sole action; with more actions the user
        // chooses.
        if (activity.imageActions.size == 1) {
            // 只有裁切功能的，直接开始图片裁切
            val firstActionData = activity.imageActions.first()
            if (firstActionData.action == PPAction.PP_CLIP_ACTION) {
                activity.onClipClick(firstActionData)
            }
        }
    }
}
