/*
 * Shows a full-screen dialog that previews one image URL. The URL lives in the fragment arguments,
 * so it is still there after the system recreates the dialog through the no-argument constructor.
 * initView shows a loading indicator and starts the load. A failed load turns the indicator into a
 * tap-to-retry state. A successful load clears that click and shows the bitmap.
 */
package com.xh.aiqa.qalist.weiget

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.aiqa.R
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.common.base.BaseDialogFragment

import frame.view.LoadImageView

class AiImagePreViewDialog() : BaseDialogFragment() {
    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("url", url) }
    }

    /**
     * Returns an empty string when no URL argument was set.
     */
    val url: String get() = arguments?.getString("url").orEmpty()

    private var ivPreView: ImageView? = null
    private var loadImageView: LoadImageView? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_ai_image_preview
    }

    override fun initView() {
        ivPreView = generateFindViewById(R.id.iv_simple_topic_image_background) as ImageView
        loadImageView = generateFindViewById(R.id.liv_loading) as LoadImageView
        generateFindViewById<View>(R.id.iv_finish).setOnClickListener {
            // This dismiss variant does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
        // The loading state is set before the request so the indicator shows while the image
        // loads.
        loadImageView!!.setLoadType(LoadImageView.LoadType.LOADING)
        loadCommonImage(url)
    }

    private fun loadCommonImage(localImagePath: String) {
        SmartGlideUtil2.loadImage(
            localImagePath,
            DiskCacheStrategy.DATA,
            object : ILoadResultObserver {
                override fun onLoadFailed(errorMsg: String?) {
                    loadImageView?.setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                    // Tapping the failed placeholder retries the load
                    loadImageView?.setOnClickListener {
                        // Each failure installs a fresh listener, and the retry starts the load
                        // before switching back to the loading state.
                        loadCommonImage(localImagePath)
                        loadImageView?.setLoadType(LoadImageView.LoadType.LOADING)
                    }
                }

                override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                    // Clearing the click stops a leftover retry listener from reloading an image
                    // that is already shown.
                    loadImageView?.setLoadSuccessAndClearClick()
                    ivPreView?.setImageBitmap(resource)
                    // The preview view only becomes visible once a bitmap has arrived.
                    ivPreView?.visibility = View.VISIBLE

                }


            },
            true
        )
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogWidth(): Int {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, and the height uses the same value.
        return -1
    }

    override fun getDialogHeight(): Int {
        return -1
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }
}
