/*
 * Provides image processing and launch-parameter helpers for the photo editing flow. Each async
 * wrapper runs its work off the main thread: a Single on the IO scheduler that delivers on the
 * main thread, or a Flow on PPThreadPlugins.ioDispatcher. A null result from ppTextInModel becomes
 * an IllegalStateException. Bitmap loading picks a decoder by Uri scheme, reads the image bounds
 * first, then decodes with a sample size sized against the screen width and five times the screen
 * height. Intent readers pull extras by fixed keys, and getPPConfigByAct combines them into one
 * PPConfig.
 */
package com.xh.photoplus.helper

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPConst
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.bean.PPBitmapBinder
import com.xh.photoplus.camera.model.PPTextInModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.file.IMGAssetFileDecoder
import com.xh.photoplus.file.IMGContentDecoder
import com.xh.photoplus.file.IMGDecoder
import com.xh.photoplus.file.IMGFileDecoder
import com.xh.photoplus.util.IMGUtils
import com.xh.photoplus.util.ImageUtils
import com.xh.photoplus.widget.IMGView
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHScreenUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

object PPImageHelper {

    /**
     * 字母增强 [IMGView]预览
     */
    @JvmStatic
    @JvmOverloads
    fun reqEnhanceBitmap(bmp: Bitmap, back: ((Int) -> Unit)? = null): Single<Bitmap> {
        // fromCallable defers the conversion until subscription, so nothing runs until someone
        // subscribes; a null back is simply never invoked.
        return Single.fromCallable {
            ImageUtils.convertToBlackWhite(bmp) { back?.invoke(it) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 字母增强 [IMGView]预览
     * Flow版本
     */
    fun reqEnhanceBitmapFlow(bmp: Bitmap, back: ((Int) -> Unit)? = null): Flow<Bitmap> = flowOf(bmp)
        .map { ImageUtils.convertToBlackWhite(bmp) { back?.invoke(it) } }
        .flowOn(PPThreadPlugins.ioDispatcher)

    /**
     * 字迹分割 [IMGView]预览
     */
    @JvmStatic
    @JvmOverloads
    fun reqWipeStroke(bmp: Bitmap, back: ((Int) -> Unit)? = null): Single<Bitmap> {
        return Single.fromCallable {
            // A Single cannot emit null, so a null stroke-wipe result is turned into an error and
            // reaches the subscriber's onError.
            ppTextInModel.reqWipeStroke(bitmap = bmp, progressCallback = back) ?: throw IllegalStateException("消除笔迹失败！")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 字迹分割 [IMGView]预览
     * FLOW版本
     */
    fun reqWipeStrokeBitmapFlow(bmp: Bitmap, back: ((Int) -> Unit)? = null): Flow<Bitmap> = flowOf(bmp)
        .map {
            // The exception thrown inside map fails the flow, so the collector gets an error
            // instead of a null bitmap.
            ppTextInModel.reqWipeStroke(bitmap = bmp, progressCallback = back) ?: throw IllegalStateException("消除笔迹失败！")
        }
        .flowOn(PPThreadPlugins.ioDispatcher)

    /**
     * 裁剪 + 增强
     * Flow版本
     * [bmp] 图片
     * [enhanceMode] 增强模式: 1:文本去噪，2:透视原图，3:字迹分割，4:本地二值化
     * [cropImage] 是否裁剪: 1:裁剪，0:不裁剪
     * [cropScene] 背景模式: 1:桌面，2:纯色
     * [onlyPosition] 是否只返回位置
     * [roundImage] 是否圆形图片: 1:圆形, 0:矩形
     * [jpegQuality] 图片保存质量
     * [sizeAndPosition] 尺寸以及位置信息，[cropImage] = 0的时候传入
     * [back] 进度回调
     */
    fun reqCropEnhanceBitmapFlow(
        bmp: Bitmap? = null,
        enhanceMode: Int = 3,
        cropImage: Int = 1,
        cropScene: Int = 0,
        onlyPosition: Int = 0,
        roundImage: Int = 0,
        jpegQuality: Int = 100,
        sizeAndPosition: String = "",
        back: ((Int) -> Unit)? = null
    ): Flow<Bitmap> {
        // Every argument is passed through unchanged. Any null emitted by the model flow fails the
        // whole flow with IllegalStateException.
        return ppTextInModel.reqCropEnhanceByFlow(
            bitmap = bmp, enhanceMode = enhanceMode, cropImage = cropImage, cropScene = cropScene,
            onlyPosition = onlyPosition, roundImage = roundImage, jpegQuality = jpegQuality,
            sizeAndPosition = sizeAndPosition, progressCallback = back
        ).map { it ?: throw IllegalStateException("裁剪增强失败！") }
    }

    /**
     * 点阵转换
     */
    @JvmStatic
    @JvmOverloads
    fun convertToBlackWhiteWarp(
        bmp: Bitmap,
        back: (Int) -> Unit = {}
    ): Single<Bitmap> {
        // Uses this object's own convertToBlackWhite rather than ImageUtils. Because that method
        // calls back synchronously in its row loop, progress is reported on the IO thread, not the
        // main thread.
        return Single.fromCallable {
            convertToBlackWhite(bmp, back)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Created on first use and shared by both temp-file name builders. The name has one-second
     * resolution, so two calls in the same second give the same timestamp.
     */
    private val simpleDateFormat by lazy { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()) }

    /**
     * A single lazily created instance serves every stroke-wipe and crop-enhance request made
     * through this object.
     */
    internal val ppTextInModel by lazy { PPTextInModel() }

    /**
     * 转换为黑白图片
     * [bmp] bitmap
     */
    fun convertToBlackWhite(
        bmp: Bitmap,
        back: (Int) -> Unit = {}
    ): Bitmap {
        // Adaptive thresholding. Each pixel's darkness is 1 - luma/255, where 0 is white and 1 is
        // black. A pixel becomes black only if its darkness exceeds its row threshold, its column
        // threshold and 0.5. Example: a row threshold of 0.23 and a column threshold of 0.40 make
        // a 0.60-dark pixel black, but a 0.45-dark pixel stays white because of the 0.5 floor.
        val mWidth = bmp.width
        val mHeight = bmp.height
        val mSize = mWidth * mHeight
        val pixels = IntArray(mSize)
        bmp.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight)
        // Thresholds are always sampled from pixels, which is never written. Writing the results
        // into ps keeps earlier black/white decisions from skewing later averages.
        val ps = Arrays.copyOf(pixels, mSize)
        val tempList = ArrayList<Int>()
        // The row and column thresholds are cached by index. Each column's threshold is therefore
        // computed once, during the first row, instead of once per row.
        val xMap = HashMap<Int, Double>()
        val yMap = HashMap<Int, Double>()
        var x: Int
        var y: Int
        var pixel: Int
        var gray: Double
        var xThreshold: Double?
        var yThreshold: Double?
        for (h in 0 until mHeight) {
            xThreshold = xMap[h]
            if (xThreshold == null) {
                tempList.clear()
                y = h * mWidth
                // Samples every third pixel of row h. For width 10 that is row offsets 0, 3, 6 and
                // 9. The first pixel is always included, so the list is never empty when the width
                // is positive.
                while (y < (h + 1) * mWidth) {
                    tempList.add(pixels[y])
                    y += 3
                }
                // A 0.03 margin is added to the row's average darkness. Any row averaging above
                // 0.77 would exceed 0.8 and falls back to 0.5.
                xThreshold = getAvg(tempList) + 0.03
                if (xThreshold > 0.8) xThreshold = 0.5
                xMap[h] = xThreshold
            }
            for (w in 0 until mWidth) {
                yThreshold = yMap[w]
                if (yThreshold == null) {
                    tempList.clear()
                    x = w
                    // Samples every third row of column w. For height 7 that is rows 0, 3 and 6.
                    while (x < mSize) {
                        tempList.add(pixels[x])
                        x += mWidth * 3
                    }
                    yThreshold = getAvg(tempList) + 0.03
                    if (yThreshold > 0.8) yThreshold = 0.5
                    yMap[w] = yThreshold
                }
                val index = h * mWidth + w
                pixel = pixels[index]
                // Kotlin infix calls evaluate left to right, so this is (pixel and mask) shr 16,
                // which extracts the red channel. Alpha is ignored.
                val r = pixel and 0x00FF0000 shr 16
                val g = pixel and 0x0000FF00 shr 8
                val b = pixel and 0x000000FF
                // Uses the standard luma weights 0.299, 0.587 and 0.114. White gives 0, black
                // gives 1, and pure red gives 1 - 0.299 = 0.701.
                gray = 1 - (r * 0.299 + g * 0.587 + b * 0.114) / 255
                if (gray > xThreshold && gray > yThreshold && gray > 0.5) {
                    ps[index] = Color.BLACK
                } else {
                    ps[index] = Color.WHITE
                }
            }
            // Integer percent after each row. For height 3 it reports 33, 66 and 100, so the last
            // row always reports 100.
            back((h + 1) * 100 / mHeight)
        }
        yMap.clear()
        xMap.clear()
        // The output is a new ARGB_8888 bitmap holding only opaque black and white; the input
        // bitmap is left untouched.
        val bmp2 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        bmp2.setPixels(ps, 0, mWidth, 0, 0, mWidth, mHeight)
        return bmp2
    }

    /**
     * Mean darkness of the sampled colors. Callers always pass at least one sample when the bitmap
     * has size.
     */
    private fun getAvg(pixels: List<Int>): Double {
        var sum = 0.0
        for (p in pixels) {
            sum += isDark(p)
        }
        return sum / pixels.size
    }

    /**
     * Returns a darkness level from 0.0 to 1.0, not a boolean, using the same formula as the pixel
     * loop above.
     */
    fun isDark(color: Int): Double {
        val r = color and 0x00FF0000 shr 16
        val g = color and 0x0000FF00 shr 8
        val b = color and 0x000000FF
        return 1 - (r * 0.299 + g * 0.587 + b * 0.114) / 255
    }

    /**
     * 获取指定的[bitmap]
     */
    fun getBitmap(drawableRes: Int): Bitmap? {
        // Any failure yields null, including a missing resource or a drawable with no intrinsic
        // size; createBitmap rejects widths or heights of 0 or less.
        return runCatching {
            val drawable: Drawable = PhotoPlus.sApplication.resources.getDrawable(drawableRes)
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvas)
            return@runCatching bitmap
        }.getOrNull()
    }

    /**
     * 获取[bitmap]
     * 根据约束的传参方式
     *
     * 进行适配获取
     */
    fun getBitmap(activity: Activity): Bitmap? {
        // A bitmap passed through the binder extra takes priority; otherwise the Uri stored under
        // "pp_image_uri" is decoded.
        return getBitmapBinder(activity)?.bitmap ?: getBitmap(activity, "pp_image_uri")
    }

    fun getBitmap(activity: Activity, uriKey: String): Bitmap? {
        // The intent is checked before the parcelable lookup, and a missing Uri extra also gives
        // null.
        activity.intent ?: return null
        val uri: Uri = activity.intent.getParcelableExtra(uriKey) ?: return null
        return getBitmap(activity, uri)
    }

    /**
     * 解码获取[Bitmap]
     */
    fun getBitmap(context: Context, uri: Uri): Bitmap? {
        // The scheme is compared in lowercase. Only content, file and the custom "asset" scheme
        // get a decoder; any other scheme, or none, returns null.
        val decoder: IMGDecoder? = when (uri.scheme?.lowercase(Locale.getDefault())) {
            ContentResolver.SCHEME_CONTENT -> IMGContentDecoder(context, uri)
            ContentResolver.SCHEME_FILE -> IMGFileDecoder(uri)
            "asset" -> IMGAssetFileDecoder(context, uri)
            else -> null
        }
        return if (decoder == null) null else getBitmap(decoder)
    }

    fun getBitmap(localPath: String): Bitmap? {
        // The path is wrapped in a file Uri so it goes through the same file decoder as
        // file-scheme Uris.
        val file = IMGFileDecoder(Uri.fromFile(File(localPath)))
        return getBitmap(file)
    }

    /**
     * 通过指定实现的[decoder]解码获取一个[Bitmap]
     * 使用这个方法，请自行获取对应的资源
     */
    private fun getBitmap(decoder: IMGDecoder): Bitmap? {
        // Two-pass decode. Example: on a 1080-wide screen a 4000-wide image gives 4000/1080 ≈ 3.7,
        // which rounds to 4, and that is handed to IMGUtils.inSampleSize. The height check uses
        // five times the screen height, and when both dimensions are too large the larger sample
        // size wins.
        return runCatching {
            val opt: BitmapFactory.Options = BitmapFactory.Options()
            opt.inSampleSize = 1
            opt.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and the
            // returned value is ignored.
            decoder.decode(opt)
            val displayWidth: Int = XHScreenUtil.getScreenWidth()
            val displayHeight: Int = XHScreenUtil.getScreenHeight() * 5
            val expectWidth: Int = opt.outWidth
            val expectHeight: Int = opt.outHeight
            if (expectWidth > displayWidth) {
                opt.inSampleSize = IMGUtils.inSampleSize(
                    (expectWidth.toFloat() / displayWidth.toFloat() * 1.0f)
                        .roundToInt()
                )
            }
            if (expectHeight > displayHeight) {
                opt.inSampleSize = opt.inSampleSize.coerceAtLeast(
                    IMGUtils.inSampleSize(
                        (expectHeight.toFloat() / displayHeight.toFloat() * 1.0f)
                            .roundToInt()
                    )
                )
            }
            opt.inJustDecodeBounds = false
            // The return here leaves getBitmap directly with null. Any exception thrown while
            // decoding is also turned into null by getOrNull.
            decoder.decode(opt) ?: return null
        }.getOrNull()
    }

    /**
     * 获取保存裁剪后图片的临时文件
     * [index] 裁剪图片filename重复,如果使用两次不同的裁剪,必须指定不同的[index]
     */
    fun getSavedClipImageFile(index: Int): File {
        // Builds names of the form pp_<yyyyMMdd_HHmmss>_clip_<index>.jpg, so index is what
        // separates two clips saved within the same second.
        val dateTaken: String = simpleDateFormat.format(System.currentTimeMillis())
        return File(
            PhotoPlus.ppConfig()?.cameraDir(),
            "pp_${dateTaken}_clip_$index.jpg"
        )
    }

    /**
     * 获取保存原始解析的图片的临时文件
     */
    private fun getSavedImageFile(): File {
        // There is no index here, so two saves within the same second resolve to the same file
        // name.
        val dateTaken: String = simpleDateFormat.format(System.currentTimeMillis())
        return File(
            PhotoPlus.ppConfig()?.cameraDir(),
            "pp_$dateTaken.jpg"
        )
    }

    fun saveIMGBitmap(editIMG: IMGView): String? {
        return saveBitmap(editIMG.saveBitmap())
    }

    fun saveBitmap(bitmap: Bitmap): String? {
        // file is set to null on any failure, including a failed close. A path is returned only
        // when opening, writing and closing all succeed without throwing. The JPEG is written at
        // quality 100.
        var file: File? = null
        var fos: FileOutputStream? = null
        try {
            file = getSavedImageFile()
            XHFileUtil.createOrExistsFile(file)
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    file = null
                }
            }
        }
        return file?.absolutePath
    }

    /**
     * pp_bitmap_binder
     * 以[Bitmap]作为映射传递
     * 通过[PPBitmapBinder]传递[bitmap]
     */
    internal fun getBitmap(intent: Intent): Bitmap? {
        return getBitmapBinder(intent)?.bitmap
    }

    internal fun getBitmapBinder(activity: Activity): PPBitmapBinder? {
        val intent: Intent = activity.intent
        return getBitmapBinder(intent)
    }

    internal fun getBitmapBinder(intent: Intent): PPBitmapBinder? {
        // The safe cast gives null both when the extra is missing and when the binder is not a
        // PPBitmapBinder.
        return intent.extras?.getBinder("pp_bitmap_binder") as? PPBitmapBinder
    }

    /**
     * pp_image_actions
     */
    internal fun getImageActions(activity: Activity): java.util.ArrayList<Int>? {
        // Returns null when the extra is absent.
        return activity.intent.getIntegerArrayListExtra("pp_image_actions")
    }

    internal fun getImageActionsData(activity: Activity): java.util.ArrayList<PPActionData>? {
        return activity.intent.getParcelableArrayListExtra("pp_image_actions_data")
    }

    /**
     * pp_image_auto_crop_enhance
     * 是否自动裁剪，并且自动获取变形后的图片来处理
     */
    internal fun getImageAutoCropEnhance(activity: Activity): Boolean {
        return activity.intent.getBooleanExtra("pp_image_auto_crop_enhance", false)
    }

    /**
     * pp_parent_cache_dir
     */
    internal fun getParentCacheDir(activity: Activity): String? {
        return activity.intent.getStringExtra("pp_parent_cache_dir")
    }

    /**
     * pp_camera_hide_multi
     */
    internal fun getCameraHideMulti(activity: Activity): Boolean {
        return activity.intent.getBooleanExtra("pp_camera_hide_multi", false)
    }

    /**
     * pp_camera_hide_exposure
     */
    internal fun getCameraHideExposure(activity: Activity): Boolean {
        return activity.intent.getBooleanExtra("pp_camera_hide_exposure", false)
    }

    /**
     * pp_image_complete_text
     */
    internal fun getImageCompleteText(activity: Activity): String? {
        return activity.intent.getStringExtra("pp_image_complete_text")
    }

    /**
     * pp_image_edit_version
     */
    internal fun getImageEditVersion(activity: Activity): Int {
        // Defaults to PPConst.PP_USED_VERSION_1 when the extra is missing.
        return activity.intent.getIntExtra("pp_image_edit_version", PPConst.PP_USED_VERSION_1)
    }

    /**
     * pp_screen_orientation
     */
    internal fun getScreenOrientation(activity: Activity): Int {
        // Defaults to 1 when the extra is missing.
        return activity.intent.getIntExtra("pp_screen_orientation", 1)
    }

    /**
     * pp_camerax_screen_orientation
     */
    internal fun getCameraXScreenOrientation(activity: Activity): Int {
        return activity.intent.getIntExtra("pp_camerax_screen_orientation", 1)
    }

    /**
     * pp_camerax_auto_rotation
     * 拍照输出图片是否自动旋转
     */
    internal fun getCameraXIsAutoRotation(activity: Activity): Boolean {
        // Defaults to true, unlike the other boolean readers, which default to false.
        return activity.intent.getBooleanExtra("pp_camerax_auto_rotation", true)
    }

    /**
     * pp_image_uri
     * 以[Uri]作为映射传递
     * 使用[Uri]做为解码资源
     */
    internal fun getImageUri(activity: Activity): Uri? {
        return activity.intent.getParcelableExtra("pp_image_uri")
    }

    /**
     * pp_image_path
     * 以[String]作为映射传递
     * 使用本地文件做为解码资源传递
     */
    internal fun getImagePath(activity: Activity): String? {
        return getImagePath(activity.intent)
    }

    internal fun getImagePath(intent: Intent): String? {
        return intent.getStringExtra("pp_image_path")
    }

    /**
     * pp_album_select_num
     */
    internal fun getAlbumSelectNum(activity: Activity): Int {
        // Defaults to 5 when the extra is missing.
        return activity.intent.getIntExtra("pp_album_select_num", 5)
    }

    /**
     * pp_image_edit_for_result
     */
    internal fun isEditForResult(activity: Activity): Boolean {
        return activity.intent.getBooleanExtra("pp_image_edit_for_result", false)
    }

    /**
     * 根据[activity]上的数据生成[PPConfig]
     */
    fun getPPConfigByAct(activity: Activity, isUseCameraX: Boolean = false): PPConfig = PPConfig(
        actions = (getImageActions(activity)?.takeIf { it.isNotEmpty() }?.let { actions ->
            actions.map {
                // Action priority: first a non-empty integer list, mapped through
                // PPAction.getPPAction; then a non-empty PPActionData list; then
                // PPConfig.DEF_ACTIONS_DATA. Empty lists count as absent.
                PPActionData(
                    action = PPAction.getPPAction(it),
                )
            }
        } ?: getImageActionsData(activity)?.takeIf { it.isNotEmpty() })
            ?: PPConfig.DEF_ACTIONS_DATA,
        imgParentCacheDir = getParentCacheDir(activity),
        isUseCameraX = isUseCameraX,
        isHideCameraMulti = getCameraHideMulti(activity),
        isHideCameraExposure = getCameraHideExposure(activity),
        completeTvText = getImageCompleteText(activity),
        albumSelectNum = getAlbumSelectNum(activity),
        screenOrientation = getScreenOrientation(activity),
        cameraXScreenOrientation = getCameraXScreenOrientation(activity),
        cameraXIsAutoRotation = getCameraXIsAutoRotation(activity),
        isAutoCropEnhance = getImageAutoCropEnhance(activity),
        usedVersion = getImageEditVersion(activity)
    )

}
