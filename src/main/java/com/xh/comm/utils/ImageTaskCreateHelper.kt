/*
 * Turns a list of image paths into per-index results and reports them once every index has one. A
 * result is the original path, a re-encoded local file, or an uploaded URL. Each entry point walks
 * the list and asks SmartGlideUtil2 whether each image is large. Images pass through unchanged, go
 * through compressLargeBitmap, or are loaded with Glide, centred on a white canvas sized by
 * CalculateBitmapUtils and written as WebP or PNG; WebP outputs that are local files are then
 * uploaded through BatchUploadFileManager. Results meet in a SparseArray keyed by the original
 * index, which is filled under a lock until its size equals the input count. Much of the work runs
 * on threads started with thread{}, so callbacks can arrive off the caller's thread and in any
 * index order.
 */
package com.xh.comm.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.util.Log
import android.util.SparseArray
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.CommonCustomTarget
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.manager.BatchUploadFileManager
import com.xh.common.convert.ConvertWebpTools
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import frame.utils.BitmapUtil
import frame.utils.FileUtil
import kotlin.concurrent.thread

object ImageTaskCreateHelper {
    private const val TAG = "ImageTaskCreateHelper"

    /**
     * When any image in a list is classified large, the whole list is rejected if it has more
     * entries than this. For example, 4 images with one large one fails, while 3 images with three
     * large ones passes.
     */
    const val LARGE_IMAGE_MAX_SIZE = 3

    /**
     * Asks the callback form of isLargeImage about each image, so indexes finish in any order.
     * hasLargeImage is a local var shared by every callback, so the flag passed along reflects
     * only the callbacks that ran before it. Large images are stored with their path unchanged;
     * other images are converted with isClear fixed to true. An empty list never reaches
     * checkIsFinish, so neither callback fires. onFailure can fire once per failing image.
     */
    @SuppressLint("CheckResult")
    fun parseOnlineImageToFullScreenWebp(
        context: Context,
        imgPathList: MutableList<String>,
        onSuccess: (hasLargeImage: Boolean, webpImageList: SparseArray<String>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        HLog.d(TAG, "parseImageToFullScreenWebp: 一共${imgPathList.size}张图")
        var hasLargeImage = false
        val webpImageList = SparseArray<String>()
        imgPathList.forEachIndexed { index, imgPath ->
            SmartGlideUtil2.isLargeImage(context, imgPath) { isLargeImage ->
                if (isLargeImage) {
                    hasLargeImage = true
                    HLog.d(TAG, "parseImageToFullScreenWebp:大图 index=$index imgPath=${imgPath}")
                    // The limit is checked against the size of the whole list, not the count of
                    // large images, so one large image in a list of 5 fails.
                    if (imgPathList.size > LARGE_IMAGE_MAX_SIZE) {
                        onFailure("长图任务最多创建${LARGE_IMAGE_MAX_SIZE}张图哦~")
                    } else {
                        Log.d(TAG,"parseLocalImageToFullScreenWebp: Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT}")
                        checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,imgPath,hasLargeImage)
                    }
                }else{
                    HLog.d(TAG, "parseImageToFullScreenWebp:小图 index=$index imgPath=${imgPath}")
                    // The lambda parameters shadow the outer index and imgPath and carry the index
                    // and final URL that parseCommonImageToWebp reports.
                    parseCommonImageToWebp(index,imgPath,true,{ index, imgPath ->
                        checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,imgPath,hasLargeImage)
                    },{
                        onFailure(it)
                    })
                }
            }
        }
    }

    /**
     * parseLocalImageToFullScreenPNG 本地图片转png, 长图最多3张
     *
     * @param imgPathList 本地图片路径
     * @param onSuccess 全部处理完成回调
     * @param onFailure 失败回调
     */
    @SuppressLint("CheckResult")
    fun parseLocalImageToFullScreenPNG(
        imgPathList: MutableList<String>,
        onSuccess: (hasLargeImage: Boolean, webpImageList: SparseArray<String>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Runs on the caller's thread using the synchronous isLargeImage overload. Both branches
        // produce their path with compressLargeBitmap and a timestamped path ending in .png. The
        // only differences for a large image are that it sets the flag and triggers the limit
        // check. Each index is stored at once, so onSuccess fires inside this call when the last
        // index is stored.
        HLog.d(TAG, "parseLocalImageToFullScreenPNG: 一共${imgPathList.size}张图")
        var hasLargeImage = false
        val webpImageList = SparseArray<String>()
        imgPathList.forEachIndexed { index, imgPath ->
            if (SmartGlideUtil2.isLargeImage(imgPath)) {
                hasLargeImage = true
                HLog.d(TAG, "parseImageToFullScreenWebp:大图 index=$index imgPath=${imgPath}")
                if (imgPathList.size > LARGE_IMAGE_MAX_SIZE) {
                    onFailure("长图任务最多创建${LARGE_IMAGE_MAX_SIZE}张图哦~")
                } else {
                    Log.d(TAG,"parseLocalImageToFullScreenWebp: Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT}")
                    checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,compressLargeBitmap(imgPath,FilePathUtil.getFilePathWithTime(index,".png")),true)
                }
            } else {
                HLog.d(TAG, "parseImageToFullScreenWebp:小图 index=$index imgPath=${imgPath}")
                // A small image passes the flag as it stands, which is true only if an earlier
                // index was large. For [large, small], the final call made by the small image
                // still reports true.
                checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,compressLargeBitmap(imgPath,FilePathUtil.getFilePathWithTime(index,".png")),hasLargeImage)
            }
        }
    }

    /**
     * parseLocalImageToFullScreenWebp 本地图片转webp, 长图最多3张
     * @param isClear 转换后是否释放Glide加载的图片
     * @param imgPathList 本地图片路径
     * @param onSuccess 全部处理完成回调
     * @param onFailure 失败回调
     */
    @SuppressLint("CheckResult")
    fun parseLocalImageToFullScreenWebp(
        isClear:Boolean,
        imgPathList: MutableList<String>,
        onSuccess: (hasLargeImage: Boolean, webpImageList: SparseArray<String>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Large images are compressed synchronously with an empty suffix. Small images go through
        // the asynchronous parseCommonImageToWebp, so onSuccess may arrive later on a background
        // thread. isClear is forwarded to decide whether the Glide target is cleared after
        // encoding.
        HLog.d(TAG, "parseImageToFullScreenWebp: 一共${imgPathList.size}张图")
        var hasLargeImage = false
        val webpImageList = SparseArray<String>()
        imgPathList.forEachIndexed { index, imgPath ->
            if (SmartGlideUtil2.isLargeImage(imgPath)) {
                hasLargeImage = true
                HLog.d(TAG, "parseImageToFullScreenWebp:大图 index=$index imgPath=${imgPath}")
                if (imgPathList.size > LARGE_IMAGE_MAX_SIZE) {
                    onFailure("长图任务最多创建${LARGE_IMAGE_MAX_SIZE}张图哦~")
                } else {
                    Log.d(TAG,"parseLocalImageToFullScreenWebp: Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT}")
                    checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,compressLargeBitmap(imgPath,FilePathUtil.getFilePathWithTime(index,"")),hasLargeImage)
                }
            } else {
                HLog.d(TAG, "parseImageToFullScreenWebp:小图 index=$index imgPath=${imgPath}")
                parseCommonImageToWebp(index,imgPath,isClear,{ index, imgPath ->
                    checkIsFinish(imgPathList.size,webpImageList,onSuccess,index,imgPath,hasLargeImage)
                },{
                    onFailure(it)
                })
            }
        }
    }

    /**
     * Locks the shared array so that puts from concurrent threads cannot interleave with the size
     * check. The task counts as complete when the number of distinct keys equals oldImageSize. A
     * repeated index overwrites its entry without growing the array. Example: with oldImageSize 3
     * and keys 0 and 2 stored, putting 1 makes the size 3 and fires onSuccess. A later put to an
     * existing key keeps the size at 3 and fires it again.
     */
    internal fun checkIsFinish(
        oldImageSize: Int,
        webpImageList: SparseArray<String>,
        onSuccess: (hasLargeImage: Boolean, webpImageList: SparseArray<String>) -> Unit,
        index: Int,
        imgPath: String,
        hasLargeImage: Boolean
    ) {
        synchronized(webpImageList) {
            webpImageList.put(index, imgPath)
            if (webpImageList.size() == oldImageSize) {
                onSuccess(hasLargeImage, webpImageList)
            }
        }
    }

    /**
     * 普通图片转webp
     * @param index 校验图片是最终结果
     * @param onSuccess 成功回调
     */
    internal fun parseCommonImageToWebp(
        index: Int,
        imgPath: String,
        isClear: Boolean,
        onSuccess: (Int, String) -> Unit,
        onFailure: (String) -> Unit
    ) {  // 定义 CustomTarget
        // The target is passed to loadImage together with the index, and is cleared through Glide
        // after encoding when isClear is set.
        val target = CommonCustomTarget()

        // 使用加载Bitmap
        SmartGlideUtil.getInstance().loadImage(imgPath, DiskCacheStrategy.DATA, object : ILoadResultObserver {
            // A null bitmap returns silently, so that index never completes and neither callback
            // fires. The index comes back as the tag passed to loadImage, read from otherTags[0]
            // and cast to Int.
            override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                resource?:return
                val index = otherTags[0] as Int
                //开启多线程 提高生成速度
                thread {
                    val bitmap = resource
                    val width = bitmap.width
                    val height = bitmap.height
                    // With factor 1.0, this yields the [width, height] of the canvas. If those
                    // equal the bitmap's size, the original path is reused, and an online URL then
                    // passes straight through checkIsLocalPath.
                    val imageMinFullScreenWidthAndHeight2 =
                        CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(1.0F, width, height)
                    val realWidth = imageMinFullScreenWidthAndHeight2[0]
                    val realHeight = imageMinFullScreenWidthAndHeight2[1]
                    val imageUrl: String = if (realWidth == width && realHeight == height) {
                        //无需处理 直接使用原图
                        imgPath
                    } else {
                        // ARGB_8888 canvas filled with white below, so any area the image does not
                        // cover stays white.
                        val bitmap1 = Bitmap.createBitmap(
                            realWidth, realHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        HLog.d(TAG, "call: realWidth=$realWidth realHeight=$realHeight")

                        val canvas = Canvas(bitmap1)
                        canvas.drawColor(
                            Utils.getColor(com.xh.business_module.R.color.color_FFFFFF)
                        )

                        //计算缩放比例
                        val resizeX = realWidth * 1.0f / width
                        // Example: a 1000x500 bitmap with a real size of 800x1600 gives resizeX
                        // 0.8 and resizeY 3.2, so the shrink branch runs with factor 0.8.
                        val resizeY = realHeight * 1.0f / height
                        //如果需要缩小
                        if (resizeX < 1.0f || resizeY < 1.0f) {
                            // Taking the smaller ratio keeps the aspect ratio and makes both sides
                            // fit. In the example, the image is scaled to 800x400.
                            val resizeFinal = resizeX.coerceAtMost(resizeY)
                            val bitmap1 = ImageUtils.scale(
                                bitmap,
                                (width * resizeFinal).toInt(),
                                (height * resizeFinal).toInt()
                            )
                            // If scale returns null, nothing is drawn and the white canvas is
                            // still encoded below.
                            if (bitmap1 != null) {
                                HLog.d(
                                    TAG,
                                    "call: width=${(width * resizeFinal).toInt()} height=${(height * resizeFinal).toInt()}"
                                )
                                HLog.d(
                                    TAG,
                                    "call: bitmap1 width=${bitmap1.width} height=${bitmap1.height}"
                                )
                                // These offsets centre the scaled image. In the example, left is
                                // (800-800)/2 = 0 and top is (1600-400)/2 = 600.
                                val left = (realWidth - width * resizeFinal) * 1.0f / 2
                                val top = (realHeight - height * resizeFinal) * 1.0f / 2
                                HLog.d(TAG, "call: bitmap1 left=$left top=$top")
                                canvas.drawBitmap(bitmap1, left, top, null)
                            }
                        } else {
                            //没得缩放 居中绘制
                            canvas.drawBitmap(
                                bitmap,
                                ((realWidth - width) * 1.0f / 2),
                                ((realHeight - height) * 1.0f / 2),
                                null
                            )
                        }
                        // Encodes at quality 100 to a timestamped .webp path stamped with the
                        // index. The listener is null, and the path is returned as soon as
                        // compress returns.
                        val webpPath = parseBitmapToWebp(100, bitmap1, index)
                        //手动释放内存
                        if (isClear) {
                            // Cleared only after the bitmap has been drawn and encoded, because
                            // the loaded resource belongs to this target. When the original path
                            // is reused, the target is not cleared.
                            Glide.with(Utils.getContext()).clear(target)
                        }
                        webpPath
                    }
                    // Both branches end here, so either the reused path or the new WebP path is
                    // resolved to a final URL.
                    checkIsLocalPath(index, imageUrl)
                }
            }

            // Local paths are uploaded with the index as their tag; any other path is reported as
            // it stands.
            internal fun checkIsLocalPath(index: Int, imageUrl: String) {
                if (SimpleCommonUtils.isLocalPath(imageUrl)) {
                    //本地地址
                    BatchUploadFileManager.getInstance().singleUploadWithIndex(
                            imageUrl,
                            true,
                        object : BatchUploadFileManager.UploadFileResultWithIndexObserver {
                            override fun onSuccessCallBackWithIndex(
                                onlineFileUrl: String?,
                                objectParameter: Array<Any>?
                            ) {
                                // The upload result carries the index back in objectParameter[0].
                                // Only a matching index reports success, and onlineFileUrl is
                                // asserted non-null.
                                val resultIndex = objectParameter?.get(0) as Int
                                if (resultIndex == index)
                                    onSuccess(index, onlineFileUrl!!)
                            }

                            override fun onFailedCallBack(
                                reqFlag: String?,
                                errorCode: Int,
                                errorStr: String?,
                                objectParameter: Array<Any>?
                            ) {
                                // A failed upload is forwarded as a single string that combines
                                // the error code and text.
                                onFailure("errorCode=$errorCode errorStr=$errorStr")
                            }
                        }, index)
                } else {
                    onSuccess(index, imageUrl)
                }
            }

            override fun onLoadFailed(errorMsg: String?) {
                // A null message is passed on as an empty string.
                onFailure(errorMsg ?: "")
            }
        }, index,target)
    }

    /**
     * parseBitmapToWebp
     * @param qualityValue 图片质量
     * @param bitmap 资源bitmap
     * @param index 校验图片是最终结果
     * @return 返回生成后的webp路径
     */
    fun parseBitmapToWebp(qualityValue: Int, bitmap: Bitmap, index: Int): String {
        // Timestamped path stamped with the index, so images converted in the same run get
        // separate files.
        val filePath = FilePathUtil.getFilePathWithTime(index, ".webp")
        // 生成结果。
        ConvertWebpTools.getInstance()
            .setConverListener(null)
            .compress(bitmap, qualityValue, filePath)
        return filePath
    }

    /**
     * Private wrapper that encodes at quality 100 with no-op callbacks and ignores the returned
     * path.
     */
    private fun parseBitmapToWebp(bitmap: Bitmap) {
        parseBitmapToWebp(100, bitmap, {}, {})
    }

    /**
     * parseBitmapToWebp 成功仅仅只输出一次
     * @param qualityValue 图片质量
     * @param bitmap 资源bitmap
     * @param onSuccess 生成webp成功回调
     * @param onFailure 生成webp失败回调
     */
    fun parseBitmapToWebp(
        qualityValue: Int,
        bitmap: Bitmap,
        onSuccess: (webpImagePath: String) -> Unit,
        onFailure: (msg: String) -> Unit
    ): String {
        // Stamped with index 0. The returned path is known before conversion ends, while onSuccess
        // receives the outPath reported by the converter, or an empty string when that is null.
        val filePath = FilePathUtil.getFilePathWithTime(0, ".webp")
        // 生成结果。
        ConvertWebpTools.getInstance().convertToWebp(bitmap, qualityValue, filePath, object :
            ConvertWebpTools.IConverListener {
            override fun beginConvert() {}
            override fun endConvert(outPath: String?) {
                HLog.d(TAG, "endConvert: outPath=$outPath")
                onSuccess(outPath ?: "")
            }
            override fun convertError(errorMsg: String) {
                onFailure(errorMsg)
            }
        })
        return filePath
    }

    /**
     * 将图片转换成全屏尺寸的图片
     */
    fun saveBitmapToFullScreenBitmap(
        isClear:Boolean,
        oldImageUrlList: MutableList<String>,
        onSuccess: (newParsedImageInfoArr: SparseArray<String>) -> Unit,
        onFailure: (errorMsg: String) -> Unit
    ) {
        // Same padding flow as parseCommonImageToWebp, but with a factor that depends on the list
        // size and PNG output without upload.
        val newParsedImageInfoArr = SparseArray<String>()
        val imageSize = oldImageUrlList.size
        // Factor = 1.05 - 0.05*n. For example, 1 image gives 1.0, 3 images give 0.9, 21 images
        // give 0.0, and more give a negative factor.
        val translationY = (1.05f - imageSize * 0.05f)
        for (index in 0 until imageSize) {
            val url = oldImageUrlList[index]
            // 定义 CustomTarget
            val target = CommonCustomTarget()
            SmartGlideUtil.getInstance()
                .loadImage(url,
                    DiskCacheStrategy.DATA,
                    object : ILoadResultObserver {
                        override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                            if (resource == null) return
                            // The index comes back from the tag passed to loadImage below, not
                            // from the loop variable, because the callback runs later.
                            val index = otherTags[0] as Int
                            //开启多线程 提高生成速度
                            thread {
                                val bitmap = resource
                                val width = bitmap.width
                                val height = bitmap.height
                                val imageMinFullScreenWidthAndHeight2 =
                                    CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(translationY, width, height)
                                val realWidth = imageMinFullScreenWidthAndHeight2[0]
                                val realHeight = imageMinFullScreenWidthAndHeight2[1]
                                val imageUrl: String = if (realWidth == width && realHeight == height) {
                                    //无需处理 直接使用原图
                                    url
                                } else {
                                    val bitmap1 = Bitmap.createBitmap(
                                        realWidth, realHeight,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    HLog.d(TAG, "call: realWidth=$realWidth realHeight=$realHeight")
                                    val canvas = Canvas(bitmap1)
                                    canvas.drawColor(
                                        Utils.getColor(
                                            com.xh.business_module.R.color.color_FFFFFF
                                        )
                                    )

                                    //计算缩放比例
                                    val resizeX = realWidth * 1.0f / width
                                    val resizeY = realHeight * 1.0f / height
                                    //如果需要缩小
                                    if (resizeX < 1.0f || resizeY < 1.0f) {
                                        val resize = resizeX.coerceAtMost(resizeY)
                                        val bitmap1 = ImageUtils.scale(
                                            bitmap,
                                            (width * resize).toInt(),
                                            (height * resize).toInt()
                                        )
                                        if (bitmap1 != null) {
                                            HLog.d(
                                                TAG,
                                                "call: width=${(width * resize).toInt()} height=${(height * resize).toInt()}"
                                            )
                                            HLog.d(
                                                TAG,
                                                "call: bitmap1 width=${bitmap1.width} height=${bitmap1.height}"
                                            )
                                            // Unlike the WebP path, these offsets use the scaled
                                            // bitmap's actual size. With 800x400 on an 800x1600
                                            // canvas, they give left 0 and top 600.
                                            val left = (realWidth - bitmap1.width) * 1.0f / 2
                                            val top = (realHeight - bitmap1.height) * 1.0f / 2
                                            HLog.d(TAG, "call: bitmap1 left=$left top=$top")
                                            canvas.drawBitmap(bitmap1, left, top, null)
                                        }
                                    } else {
                                        //没得缩放 居中绘制
                                        canvas.drawBitmap(
                                            bitmap,
                                            ((realWidth - width) * 1.0f / 2),
                                            ((realHeight - height) * 1.0f / 2),
                                            null
                                        )
                                    }
                                    // Writes the canvas to a timestamped .png path through
                                    // storeImage. The result is this local file or the original
                                    // url, and is never uploaded.
                                    val filePath = FilePathUtil.getFilePathWithTime(index, ".png")
                                    SimpleCommonUtils.storeImage(bitmap1, filePath)
                                    filePath
                                }
                                //手动释放内存
                                if (isClear) {
                                   // Here the target is cleared in both branches, including when
                                   // the original url is reused.
                                   Glide.with(Utils.getContext()).clear(target)
                                }
                                // Works like checkIsFinish: the put and the size check happen
                                // under the array's lock, and onSuccess fires when all imageSize
                                // distinct indexes are stored.
                                synchronized(newParsedImageInfoArr) {
                                    newParsedImageInfoArr.put(index, imageUrl)
                                    if (newParsedImageInfoArr.size() == imageSize) {
                                        onSuccess(newParsedImageInfoArr)
                                    }
                                }
                            }
                        }

                        override fun onLoadFailed(errorMsg: String?) {
                            // A null message is replaced with an empty string before the prefix is
                            // added.
                            onFailure("errorMsg:${errorMsg.orEmpty()}")
                        }
                    },
                    index,
                    target
                )
        }
    }

    /**
     * 压缩超长图片,保存到文件
     *
     * @param inputImagePath  inputImagePath
     * @param outputImagePath outputImagePath
     * @return String
     */
    private fun compressLargeBitmap(inputImagePath: String, outputImagePath: String): String {
        // The first decode with inJustDecodeBounds fills only outWidth and outHeight, without
        // allocating pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        BitmapFactory.decodeFile(inputImagePath, options)

        var outputWidth = options.outWidth

        var outputHeight = options.outHeight

        // Compresses only when the image is wider than the real screen width and taller than six
        // times its own width. Example: with a screen width of 1080, a 2000x13000 image qualifies,
        // and inSampleSize is 2000/540 = 3 by integer division. BitmapFactory rounds that down to
        // the power of two 2.
        if (outputWidth > SimpleCommonUtils.getRealWidth() && outputHeight > outputWidth * 6) {
            options.inSampleSize =
                outputWidth / (SimpleCommonUtils.getRealWidth() / 2) // 计算缩放比例
            options.inJustDecodeBounds = false


            // The second decode reads the actual pixels, reduced by the sample size.
            val inputBitmap = BitmapFactory.decodeFile(inputImagePath, options) // 对原图进行缩小
            if (BitmapUtil.saveBitmapFile(inputBitmap, outputImagePath, 80)) {
                // 压缩成功,保存成功
                HLog.d(
                    TAG,
                    "compressLargeBitmap: inputImageSize=${FileUtil.getFileSize(inputImagePath)} outputImageSize=${
                        FileUtil.getFileSize(
                            outputImagePath
                        )
                    }"
                )
                return outputImagePath
            }
        }
        // Reached when the size condition does not hold or saving fails, so the caller gets the
        // untouched input path in those cases.
        return inputImagePath
    }
}
