/*
 * Loads a bitmap through Glide, passes each outcome to an optional observer, and looks after the
 * on-disk cache entry for one image URL. On failure it logs the error, starts a background
 * deletion of that URL's cached file, and reports the message. On success it posts the bitmap and
 * the extra tags to the main thread, then on a worker thread queues any existing cache file of an
 * online URL with FileCheckManager. A separate routine compares an MD5 of the remote stream with
 * the cached file's MD5, and on a mismatch it fetches and delivers the image directly, then
 * deletes the cache.
 */
package com.xh.business_module.glide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.log.HLog
import com.xh.common.util.ViewHandler
import com.xh.filecheck.FileCheckManager
import com.xh.xhcore.common.util.XHFileUtil
import frame.utils.FileUtil
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

class CommonRequestListener : RequestListener<Bitmap> {
    private val TAG = "CommonRequestListener"
    private var imageUrl: String
    private var otherTags: Array<out Any?>
    private var loadResultObserver: ILoadResultObserver? = null
    /**
     * Set only by the second constructor; with the first it stays false.
     */
    private var isCheckCacheSize = false

    constructor(
        imageUrl: String,
        loadResultObserver: ILoadResultObserver?,
        vararg otherTags: Any?
    ) {
        this.imageUrl = imageUrl
        this.loadResultObserver = loadResultObserver
        // The vararg array is spread back into onLoadSuccess on every delivery, so the observer
        // always gets the same extra arguments.
        this.otherTags = otherTags
    }

    constructor(
        isCheckCacheSize: Boolean,
        imageUrl: String,
        loadResultObserver: ILoadResultObserver?,
        vararg otherTags: Any?
    ) {
        this.isCheckCacheSize = isCheckCacheSize
        this.imageUrl = imageUrl
        this.loadResultObserver = loadResultObserver
        this.otherTags = otherTags
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // A null exception gives an empty message, and that empty string is what the observer
        // receives.
        val errorMsg = if (e == null) "" else e.message!!
        HLog.d(
            TAG,
            "onException: e=" + errorMsg.toString() + " model=" + model + " isFirstResource=" + isFirstResource
        )
        // The deletion runs on its own thread, so it may finish after the observer has been told
        // of the failure.
        clearImageCache()
        loadResultObserver?.onLoadFailed(errorMsg.toString())
        // Returning false lets Glide go on with the target's own failure handling.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The observer is always called on the main thread, whatever thread Glide reports from.
        ViewHandler.runOnMain { loadResultObserver?.onLoadSuccess(resource, *otherTags) }

        // 既然这次是正常显示，那么加入指纹进行校验
        fileCheckIntercept()
        // Returning false leaves setting the resource on the target to Glide as usual.
        return false
    }

    /**
     * 进行指纹校验
     */
    private fun fileCheckIntercept() {
        thread {
            // Only online URLs are checked, so local paths never reach FileCheckManager.
            if (SimpleCommonUtils.isOnlineUrl(imageUrl)) {
                val file = SmartGlideUtil.getInstance().getCacheFile(imageUrl)
                if (null != file && file.exists()) {                  // 说明这次调用前已经有本地缓存了
                    HLog.d(
                        TAG,
                        "fileCheckIntercept: file.getAbsolutePath()=" + file.absolutePath.toString() + " fileSize=" + file.length()
                    )
                    // When canPut is false, this cache file is not queued on this load.
                    val canPut = FileCheckManager.getInstance().canPut()
                    if (canPut) {
                        // 1 表示按文件类型校验
                        FileCheckManager.getInstance()
                            .put(1, file.absolutePath, imageUrl)
                    }
                }
            }
        }
    }

    /**
     * 校验本地缓存的文件是否完整，不完整则删除本地缓存文件，并且重新加载一次网络图片
     */
    private fun checkCacheFileExistAndFull() {
        thread {
            val file = SmartGlideUtil.getInstance().getCacheFile(imageUrl)
            if (null != file && file.exists()) {
                // getMd5Hex returns an empty string when reading fails, and that value is still
                // used in the comparison below.
                val networkFileMd5 = getMd5Hex(URL(imageUrl))
                val fileMD5ToString = XHFileUtil.getFileMD5ToString(file.absolutePath)
                Log.d(
                    TAG,
                    "checkCacheFileExistAndFull: md5Hex=$networkFileMd5 fileMD5ToString=$fileMD5ToString"
                )
                // The cache counts as wrong only if the file hash matches neither the raw remote
                // hex nor its exChange form.
                if (!TextUtils.equals(networkFileMd5, fileMD5ToString) && !TextUtils.equals(
                        SimpleCommonUtils.exChange(networkFileMd5),
                        fileMD5ToString
                    )
                ) {
                    HLog.d(TAG, "checkCacheFileExistAndFull: 说明缓存得不对，删缓存，重新加载")

                    // The fresh bitmap is fetched before the cache is deleted. If decoding gives
                    // null, the observer hears nothing, but the deletion still happens.
                    val bitmap = getImageBitmap(imageUrl)
                    if (null != bitmap) {
                        ViewHandler.runOnMain { loadResultObserver?.onLoadSuccess(bitmap, *otherTags) }
                    }
                    clearImageCache()
                }
            }
        }
    }

    /**
     * 删除缓存
     */
    private fun clearImageCache() {
        thread {
            val file = SmartGlideUtil.getInstance().getCacheFile(imageUrl)
            if (null != file && file.exists()) {
                val deleteFile = FileUtil.deleteFile(file)
                HLog.d(TAG, "删除imageUrl=" + imageUrl + " 的本地缓存 cacheFile=" + file + " " + deleteFile)
            } else {
                HLog.d(TAG, "imageUrl=" + imageUrl + " 的本地缓存不存在。。。")
            }
        }
    }

    /**
     * Opens a plain HTTP connection and decodes the body. Any exception is printed and yields
     * null.
     */
    private fun getImageBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            val input = conn.getInputStream()
            bitmap = BitmapFactory.decodeStream(input)
            input.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * DigestUtils.md5 reads the whole stream, and Hex.encodeHex turns the 16-byte digest into 32
     * lowercase hex characters. Errors while reading are caught and leave an empty result, so the
     * declared IOException can only come from the close calls in finally.
     */
    @Throws(IOException::class)
    fun getMd5Hex(url: URL): String {
        var input: DataInputStream? = null
        var `is`: InputStream? = null
        var md5Hex = ""
        try {
            `is` = url.openStream()
            input = DataInputStream(`is`)

            val bytes = DigestUtils.md5(input)
            val chars = Hex.encodeHex(bytes)
            md5Hex = String(chars)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (null != input) {
                input.close()
            }
            if (null != `is`) {
                `is`.close()
            }
        }

        return md5Hex
    }
}
