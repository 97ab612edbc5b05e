/*
 * Captures the current page's crop view on the IO dispatcher, saves it as a temp bitmap and opens
 * the image crop flow with it, or shows a failure toast. The progress dialog stays up from capture
 * until either outcome.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.imagecrop.ImageCropManager
import frame.toast.UnifiedToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SinglePagerActivity.cropCurrentPage() {
    val sharedModel = mSharedViewModel
    val existingCount = sharedModel.cropList.value?.size ?: 0
    // A null crop list counts as 0. The cap is checked before the dialog is shown, so a rejection
    // leaves nothing to hide.
    if (existingCount >= 40) {
        ToastUtils.showShort("最多可截取40张图")
        return
    }

    CommonDialogHelper.getInstance().showProgress()
    val bitmap = withContext(Dispatchers.IO) {
        captureCropBitmap(mSingleTeaPagerFragment?.cropView)
    }
    if (bitmap != null) {
        ImageCropManager.getInstance().startCrop(
            Utils.getContext(),
            sharedModel.saveTempBitmap(bitmap),
            SinglePagerActivity.TAG,
            true,
            mOnCropListener,
            "分享给全部人"
        )
    } else {
        UnifiedToast.showMsg("截图失败，请重试！")
    }

    CommonDialogHelper.getInstance().hideProgress()
}
