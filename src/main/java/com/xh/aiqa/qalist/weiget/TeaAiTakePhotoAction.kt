/*
 * Wraps a request to show the photo popup anchored at a given view, so the request can be passed
 * around and run later.
 */
package com.xh.aiqa.qalist.weiget

import android.view.View

/**
 * 在[AiQuestionBoxLayout]的老师端AI详情布局中使用，用于回调显示拍照弹窗的动作。
 * @suppress
 */
internal class TeaAiTakePhotoAction(
    private val layout: AiQuestionBoxLayout,
    private val view: View,
    private val onTakePhotoCallback: ((imageUrl: String) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        // The stored callback later receives the uploaded image URL.
        layout.showTakePhotoPopWindow(view, onTakePhotoCallback)
    }
}
