/*
 * Places one loaded bitmap into a FloatImageViewGroup at a scaled position. The stored size and
 * offsets are multiplied by scaleSize, and the group turns them into layout params. The image is
 * added only if its path is in the group's noTeacherSaveImageUrlList. Each add raises the group's
 * currentLoadNum and tells the group's observer whether that count has reached
 * numberOfExistingPictures.
 */
package com.xh.tea.weiget

import android.graphics.Bitmap
import android.widget.FrameLayout

import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.common.log.HLog

class AddImageViewLoadObserver(
    private val scaleSize: Float, private val imagePath: String,
    private val group: FloatImageViewGroup,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val imageLeft: Int,
    private val imageTop: Int,
) : ILoadResultObserver {
    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
        HLog.d(
            FloatImageViewGroup.TAG,
            "addImageView: 添加的图片加载完成............scaleSize=${scaleSize} imagePath=${imagePath}"
        )
        // A null bitmap only logs, so nothing is added or counted.
        resource?.let {
            // Each value is scaled, then truncated toward zero. For example, imageWidth 300 with
            // scaleSize 1.5 gives 450, and imageLeft 15 with scaleSize 0.5 gives 7.
            val width: Int = (imageWidth * scaleSize).toInt()
            val height: Int = (imageHeight * scaleSize).toInt()
            val left: Int = (imageLeft * scaleSize).toInt()
            val top: Int = (imageTop * scaleSize).toInt()

            val params: FrameLayout.LayoutParams =
                group.createFrameLayoutLayoutParams(
                    width,
                    height,
                    left,
                    top
                )
            group.noTeacherSaveImageUrlList?.let {
                if (it.contains(imagePath)) {
                    // The counter lives on the group, so it tallies adds across every load for
                    // that group, not just this one.
                    group.currentLoadNum = group.currentLoadNum + 1
                    group.addImageViewWithLayoutParams(params, imagePath, resource)
                    //第一次发放卡片或卡片资源加载后回调
                    group.floatImageViewObserver?.firstAddImage(
                        params, resource, imagePath,
                        group.currentLoadNum == group.numberOfExistingPictures
                    )
                }
            }
        }
    }

    override fun onLoadFailed(errorMsg: String?) {
        HLog.d(FloatImageViewGroup.TAG, "onLoadFailed: 图片加载失败 errorMsg=${errorMsg}")
    }
}
