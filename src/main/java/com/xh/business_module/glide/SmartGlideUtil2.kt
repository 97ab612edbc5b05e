/*
 * Wraps Glide bitmap and file requests for the app. Image views, observer-reported loads and
 * local-file loads all go through Glide. The remaining methods download files to their cached
 * path, or judge from the decoded bounds whether an image is far taller than the screen. Most
 * loaders use the current activity as the context and fall back to Utils.getContext().
 * Observer-based loads pass results to CommonRequestListener and render into a CommonCustomTarget.
 * The shared handler is used only to start the next attempt after a failed list-image load.
 */
package com.xh.business_module.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.xh.business_module.R
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.ScaleImageUtil
import com.xh.common.util.Utils
import java.io.File

/**
 * 新版本 Glide 加载资源的封装类
 */
object SmartGlideUtil2 {

    private const val TAG = "SmartGlideUtil2"
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first
     * initializes this object.
     */
    private val handler = Handler()

    fun loadImageList(url: String?, imageView: ImageView?, scaleType: String = "fitCenter") {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            // A null or empty url, or a null view, means nothing is loaded and nothing is logged.
            loadImageList(0, url!!, imageView, scaleType)
        }
    }

    // 加载失败时重试，最多重试 5 次
    private fun loadImageList(index: Int, url: String, imageView: ImageView, scaleType: String) {
        // Only used in the log line; the request itself is built from Utils.getContext().
        val context: Context? = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImageList: url=$url")
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.item_image_loading)
            .error(if (index < 5) 0 else R.drawable.item_image_loading)
        // Any other scaleType string adds no scaling transform.
        when (scaleType) {
            "centerInside" -> requestOptions.centerInside()
            "fitCenter" -> requestOptions.fitCenter()
            "centerCrop" -> requestOptions.centerCrop()
            else -> {}
        }
        //禁掉Glide的显示动画
        requestOptions.dontAnimate()
        Glide.with(Utils.getContext())
            .asBitmap()
            .load(url)
            .apply(requestOptions)
            .listener(CommonRequestListener(url, object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {}
                override fun onLoadFailed(errorMsg: String?) {
                    // The retry is posted rather than called directly, so the next request starts
                    // after this failure callback returns. Index 0 fails → index 1 … index 5 fails
                    // → no further call: one load plus five retries.
                    handler.post {
                        if (index < 5) {
                            loadImageList(index + 1, url, imageView, scaleType)
                        }
                    }
                }
            }))
            .into(imageView)
    }

    /**
     * 加载图片
     * 本地监听
     * 不更换尺寸，缓存策略根据参数设定
     */
    fun loadImage(
        context: Context?,
        url: String,
        strategy: DiskCacheStrategy?,
        observer: ILoadResultObserver?
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val finalContext = context ?: Utils.getContext()
        HLog.d(TAG, "$finalContext loadImage1: url=$url")
        // strategy must be non-null, or this throws before any request is made.
        val options = RequestOptions().diskCacheStrategy(strategy!!)

        Glide.with(finalContext)
            .asBitmap()
            .load(url)
            .apply(options)
            //禁掉Glide的显示动画
            .dontAnimate()
            .listener(CommonRequestListener(url, observer))
            .into(CommonCustomTarget())
    }

    fun loadImageCenterCrop(
        url: String,
        placeHolderUrl: Int,
        errorUrl: Int,
        stringSignature: ObjectKey?,
        transform: Transformation<Bitmap>?,
        imageView: ImageView?
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val context: Context? = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage9: url=$url")
        val options = RequestOptions()
            .placeholder(placeHolderUrl)
            .error(errorUrl)
            .signature(stringSignature!!)
            .transform(transform)
            .centerCrop()
        // Options are built with the current activity in mind for logging only; Glide is bound to
        // Utils.getContext().
        val builder = Glide.with(Utils.getContext())
            .asBitmap()
            .load(url)
            .apply(options)
            .listener(CommonRequestListener(url, null))
        builder.into(imageView!!)
    }

    fun getScaleArray(path: String): FloatArray {
        // Delegates with the real screen width as the reference width.
        return ScaleImageUtil.getScaleArray(path, SimpleCommonUtils.getRealWidth())
    }

    /**
     * The callback receives Glide's downloaded file and runs only on success; failures are not
     * reported.
     */
    fun downloadOnly(context: Context, imageUrl: String, onLoadSuccess: (File) -> Unit) {
        Glide.with(context)
            .load(imageUrl)
            .downloadOnly(object : SimpleTarget<File>() {
                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    onLoadSuccess.invoke(resource)
                }
            })
    }

    fun isLargeImage(path: String): Boolean {
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel memory is allocated. If the file cannot be
        // decoded, outWidth and outHeight stay -1 and the result is false.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val scaleH = options.outHeight * 1f / SimpleCommonUtils.getRealHeight()
        val scaleW = options.outWidth * 1f / SimpleCommonUtils.getRealWidth()
        // Large means more than three screens tall and tall relative to its width. On a 1080×2340
        // screen, a 1080×8000 image gives scaleH≈3.42 and scaleW=1, so the result is true; a
        // 1080×7000 image gives ≈2.99, so false.
        return scaleH > 3 && scaleH > 3 * scaleW
    }

    fun isLargeImage(context: Context, imageUrl: String, onJudgeSuccess: (Boolean) -> Unit) {
        Glide.with(context)
            .load(imageUrl)
            .downloadOnly(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // Downloads first so the bounds check can read a local file; on failure the
                    // callback is never called.
                    onJudgeSuccess.invoke(isLargeImage(resource.absolutePath))
                }
            })
    }

    // 是否包含大图
    fun hasLargeImage(imageUrlList: List<String>?, onJudgeSuccess: (Boolean) -> Unit) {
        var hasLargeImage = false
        // forEachIndexed is inline, so this return leaves hasLargeImage itself. The callback
        // therefore fires exactly once: true at the first large path, or false after the last
        // index.
        imageUrlList?.forEachIndexed { index, s ->
            if (isLargeImage(s)) {
                onJudgeSuccess.invoke(true)
                return
            } else if (index == imageUrlList.size - 1) {
                onJudgeSuccess.invoke(hasLargeImage)
            }
        }
        // Covers a null or empty list, where the loop body never runs.
        if (imageUrlList == null || imageUrlList.isEmpty()) onJudgeSuccess.invoke(hasLargeImage)
    }

    // 是否包含大图
    fun hasLargeImage(
        context: Context,
        imageUrlList: List<String>?,
        onJudgeSuccess: (Boolean) -> Unit
    ) {
        var hasLargeImage = false
        // Counts completed requests, whether they succeeded or failed. The callback fires when the
        // count equals the list size.
        var finishedCount = 0
        imageUrlList?.forEachIndexed { index, s ->
            Glide.with(context)
                .load(s)
                .downloadOnly(object : SimpleTarget<File>() {
                    // The callback runs once every download has finished or failed, with whatever
                    // the successful downloads have found.
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        if (isLargeImage(resource.absolutePath)) {
                            hasLargeImage = true
                        }
                        finishedCount++
                        if (finishedCount == imageUrlList!!.size) {
                            onJudgeSuccess.invoke(hasLargeImage)
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        finishedCount++
                        if (finishedCount == imageUrlList!!.size) {
                            onJudgeSuccess.invoke(hasLargeImage)
                        }
                    }
                })
        }
        // With no urls nothing would ever complete, so the answer false is given at once.
        if (imageUrlList == null || imageUrlList.isEmpty()) onJudgeSuccess.invoke(hasLargeImage)
    }

    fun clear(imageView: ImageView) {
        val context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        // The context resolved here must be non-null, or the clear call throws.
        Glide.with(context!!).clear(imageView)
    }

    /**
     * 加载本地图片为 Bitmap
     */
    fun loadLocalImageToBitmap(context: Context, imagePath: String, onLoadFinally: (Bitmap?) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(File(imagePath))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoadFinally.invoke(resource)
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Failure is reported as null, so the caller always gets one callback per
                    // successful or failed load.
                    onLoadFinally.invoke(null)
                }
            })
    }

    /**
     * 加载图片
     * 本地监听
     * 缓存策略根据参数设定，跳过内存缓存时按屏幕尺寸加载
     */
    fun loadImage(
        url: String, strategy: DiskCacheStrategy?,
        observer: ILoadResultObserver?, skipMemoryCache: Boolean = false
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage1: url=$url")
        // As in the overload with a context, a null strategy throws.
        val options = RequestOptions().diskCacheStrategy(strategy!!)

        val builder = Glide.with(context!!)
            .asBitmap()
            .load(url)
            .apply(options)
        // When the memory cache is skipped, the bitmap is also sized to the real screen
        // dimensions, bounding its memory. Otherwise Glide keeps its default target sizing for
        // CommonCustomTarget.
        builder.skipMemoryCache(skipMemoryCache)
        if (skipMemoryCache) {
            builder.override(SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight())
        }
        builder.dontAnimate()
            .listener(CommonRequestListener(url, observer))
            .into(CommonCustomTarget())
    }

    /**
     * 加载本地图片
     * 本地监听
     * 不更换尺寸，跳过内存缓存
     */
    fun loadLocalImage(path: String, observer: ILoadResultObserver?) {
        val context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadLocalImage: path=$path")
        // Unlike the url loaders, an empty path is not filtered out; the request is still made and
        // its outcome goes to the observer.
        Glide.with(context!!)
            .asBitmap()
            .load(path)
            //跳过内存缓存
            .skipMemoryCache(true)
            //禁掉Glide的显示动画
            .dontAnimate()
            .listener(CommonRequestListener(path, observer))
            .into(CommonCustomTarget())
    }

}
