/*
 * Opens the image gallery screen from whichever activity the app manager reports as current,
 * asking for a single picture and marking the request with a source flag.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.content.Intent

import com.xh.common.base.AppManager
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 在[AiQuestionBoxLayout.showTakePhotoPopWindow]中使用，用于调起相册选择拍照图片的动作。
 * @suppress
 */
internal object TakePhotoGalleryAction : () -> Unit {

    override fun invoke() {
        // The gallery is started from this activity, so it needs to be the one the user is
        // currently looking at.
        val currentActivity = AppManager.getAppManager().currentActivity() as Context
        XHActivityUtil.startActivity(
            currentActivity,
            ImageGalleryActivity::class.java,
            Intent().apply {
                putExtra("max_selected_image_count", 1)
                putExtra("IS_FROM_TEA_AI_TAKE_PHOTO", true)
            },
            false
        )
    }
}
