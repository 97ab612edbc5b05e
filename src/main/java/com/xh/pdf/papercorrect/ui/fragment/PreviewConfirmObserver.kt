/*
 * Links the preview layout back to the photo list fragment, which owns the shared selection list.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.pdf.papercorrect.weiget.PreviewPagerGalleryImageLayout
import frame.utils.ViewUtil

/**
 * 大图预览的回调：预览中改变的选择同步回列表，确定时关闭预览并上交所选图片
 */
internal class PreviewConfirmObserver(
    private val fragment: PagerIncompleteFragment,
    private val previewLayout: PreviewPagerGalleryImageLayout
) : PreviewPagerGalleryImageLayout.IConfirmObserver {

    override fun onConfirm() {
        ViewUtil.removeFromParent(previewLayout)
        // Clicking the confirm button reuses the list's own confirm path after the preview is
        // removed.
        fragment.mBtnConfirm?.performClick()
    }

    override fun onSelectChange(selectImagePathList: ArrayList<String>) {
        // The preview may pass the fragment's own list. Clearing that list first would empty both,
        // so the copy is skipped in that case.
        if (selectImagePathList !== fragment.mSelectedImageList) {
            fragment.mSelectedImageList.clear()
            fragment.mSelectedImageList.addAll(selectImagePathList)
        }
        fragment.mImageGalleryAdapter?.notifyDataSetChanged()
        fragment.setSelectImageSize(fragment.mSelectedImageList.size)
    }
}
