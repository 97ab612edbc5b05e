/*
 * Decides which copy of an HTML slide player the app loads: the copy bundled in the APK assets
 * under dist, or a newer copy unpacked into external storage. initXHSlideViewer reads the asset
 * version and then the local version, and asks the server for an update based on the current
 * version. The server's answer leads either to a rescan of the local directory for index.html, or
 * to a download into the cache directory that is checked against an MD5, unzipped into the local
 * directory and then cleared. getXHSlideLoadUrl uses xhLocalSlideLoadUrl while the file it names
 * exists, and otherwise uses the asset path.
 */
package com.xh.pptshell.core.utils

import android.content.Context
import android.os.Environment
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.http.XHRequestCallBack
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader

object PPTUtils {

    /**
     * The current version is appended as is, so version 1.2.0 requests ".../player/v1.2.0".
     */
    private const val BASE_URL = "https://pptserver.example/api/v1/slide/player/v"

    /**
     * Returned by getXHSlideVersion only when both the local and the asset version are empty.
     */
    private const val XH_SLIDE_VERSION_DEF_ERROR = "0.0.0"

    /**
     * 根路径
     */
    private val ROOT_PATH = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}acme"

    /**
     * Slide播放器本地目录
     */
    private val XH_SLIDE_VIEWER_DIR = "${ROOT_PATH}${File.separator}xh_slide_viewer"

    /**
     * 缓存目录
     */
    internal val XH_SLIDE_PLAYER_CACHE_DIR = "${XH_SLIDE_VIEWER_DIR}${File.separator}slide_cache"

    /**
     * 本地目录
     */
    internal val XH_SLIDE_PLAYER_LOCAL_DIR = "${XH_SLIDE_VIEWER_DIR}${File.separator}slide_local"

    private var xhAssetsSlideVersion: String? = null

    /**
     * Every successful update response overwrites this value, and a response without a string
     * "version" field sets it to null.
     */
    internal var xhRemoteSlideVersion: String? = null

    private var xhLocalSlideVersion: String? = null

    private const val LOAD_FILE_NAME = "index.html"

    /**
     * Fallback entry page, used whenever no local index.html path points at an existing file.
     */
    private var xhAssetsSlideLoadUrl = "/android_asset/dist/index.html"

    /**
     * Stays null until a rescan or a successful unzip sets it.
     */
    internal var xhLocalSlideLoadUrl: String? = null

    @Synchronized
    fun initXHSlideViewer(context: Context) {
        // The local version is read after the asset version, so the update request sends the local
        // version if one exists and the asset version otherwise.
        initAssetsXHSlideVersion(context)
        initLocalSlideVersion()
        checkXHSlidePlayerUpdate()
    }

    /**
     * 如果版本号为空，那么默认使用asset目录的版本
     */
    @Synchronized
    fun getXHSlideVersion(): String {
        // Null means the version has never been read. A missing version file gives an empty
        // string, so the file is not read again on every call.
        if (xhLocalSlideVersion == null) {
            initLocalSlideVersion()
        }
        return if (xhLocalSlideVersion.isNullOrEmpty()) {
            if (xhAssetsSlideVersion.isNullOrEmpty()) XH_SLIDE_VERSION_DEF_ERROR else xhAssetsSlideVersion!!
        } else xhLocalSlideVersion!!
    }

    /**
     * 参考[getXHSlideVersion]产生ppt播放器的加载路径
     */
    @Synchronized
    internal fun getXHSlideLoadUrl(): String {
        // A stale path whose file was deleted falls back to the asset entry page.
        return if (XHFileUtil.isFileExists(xhLocalSlideLoadUrl)) xhLocalSlideLoadUrl!!
        else xhAssetsSlideLoadUrl
    }

    @Synchronized
    private fun initAssetsXHSlideVersion(context: Context) {
        xhAssetsSlideVersion = getAssetsXHSlideVersion(context)
        PPTLogUtils.i("资产目录PPT播放器版本：$xhAssetsSlideVersion")
    }

    @Synchronized
    internal fun initLocalSlideVersion() {
        xhLocalSlideVersion = getLocalXHSlideVersion()
        PPTLogUtils.i("本地目录PPT播放器版本：$xhLocalSlideVersion")
    }

    @Synchronized
    fun getAssetsXHSlideVersion(context: Context): String {
        // Only the first line of dist/version is used. An IOException from opening a missing asset
        // is not caught here.
        return context.assets.open("dist/version").readLine()
    }

    @Synchronized
    fun getLocalXHSlideVersion(): String {
        val file = File(XH_SLIDE_PLAYER_LOCAL_DIR, "version")
        // An empty file returns "" without opening a stream.
        if (file.isFile && file.exists() && file.length() > 0) {
            return FileInputStream(file).readLine()
        }
        return ""
    }

    @Synchronized
    fun getRemoteXHSlideVersion() = if (!xhRemoteSlideVersion.isNullOrEmpty()) {
        xhRemoteSlideVersion!!
    } else ""

    /**
     * Returns the first line of the stream, or "" if reading throws. Closing the reader also
     * closes the wrapped stream.
     */
    private fun InputStream.readLine(): String {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(InputStreamReader(this))
            reader.readLine()
        } catch (e: Exception) {
            ""
        } finally {
            reader?.close()
        }
    }

    private fun checkXHSlidePlayerUpdate() {
        val url = "$BASE_URL${getXHSlideVersion()}"
        XHRequestOkHttpProxy.createOkHttp()
            .setUrl(url)
            .setMethod("GET")
            .setExchangeToMainThread(false)
            .setCallback(object : BaseXHHttpCallback<String>() {
                override fun success(t: String?) {
                    PPTLogUtils.i("请求成功：$t")
                    // A null body changes nothing, and no rescan happens.
                    t?.apply {
                        val jsonObject = JSONObject(this)
                        // A field that is missing or not a string becomes null.
                        val url = jsonObject.opt("file") as? String
                        val md5 = jsonObject.opt("md5") as? String
                        val version = jsonObject.opt("version") as? String
                        xhRemoteSlideVersion = version
                        // If any of the three fields is missing there is nothing to download, so
                        // only the existing local entry is looked up again.
                        if (url.isNullOrEmpty() || md5.isNullOrEmpty() || version.isNullOrEmpty()) {
                            initLocalSlideLoadUrl()
                            PPTLogUtils.i("AcmePPT播放器不需要更新远程版本！")
                        } else downloadXHSlidePlayer(url, version, md5)
                    }
                }

                override fun failed(code: Int, msg: String?) {
                    initLocalSlideLoadUrl()
                    PPTLogUtils.e("code = [$code], msg = [$msg]")
                }
            })
            .request()
    }

    fun downloadXHSlidePlayer(downloadUrl: String, version: String, md5: String) {
        // Canonical paths resolve "..", so a version such as "../slide_local" resolves outside the
        // cache directory and is rejected by the prefix check.
        val cacheDir = File(XH_SLIDE_PLAYER_CACHE_DIR).canonicalFile
        val saveFile = File(cacheDir, version).canonicalFile
        if (!saveFile.path.startsWith(cacheDir.path + File.separator)) {
            PPTLogUtils.w("AcmePPT播放器远程版本号无效！忽略该版本！")
            initLocalSlideLoadUrl()
            return
        }
        val savePath = "${XH_SLIDE_PLAYER_CACHE_DIR}${File.separator}$version"
        XHDownloadOkHttpProxy.createOkHttp()
            .setUrl(downloadUrl)
            .setSavePath(savePath)
            .setExchangeToMainThread(false)
            .setCallback(object : XHRequestCallBack.XHDownloadCallBack() {
                override fun success(savePath: String?) {
                    // An empty path returns early and leaves the cache directory in place.
                    if (savePath.isNullOrEmpty()) return
                    PPTLogUtils.i("AcmePPT播放器远程版本下载成功：savePath = [$savePath]")
                    // 下载成功之后校验文件MD5，成功后保存到本地目录，并解压
                    val fileMD5ToString = XHFileUtil.getFileMD5ToString(savePath)
                    // The MD5 comparison ignores case.
                    if (!md5.equals(fileMD5ToString, true)) {
                        PPTLogUtils.w("AcmePPT播放器远程版本校验失败！忽略该版本！")
                    } else {
                        PPTLogUtils.i("AcmePPT播放器远程版本校验成功！")
                        // 删除本地目录文件
                        if (XHFileUtil.isFileExists(XH_SLIDE_PLAYER_LOCAL_DIR)) {
                            if (XHFileUtil.deleteDir(XH_SLIDE_PLAYER_LOCAL_DIR)) {
                                PPTLogUtils.i("AcmePPT播放器本地目录删除成功！")
                            }
                        }
                        // 解压zip
                        try {
                            val fileList = ZipUtils.unzipFile(savePath, XH_SLIDE_PLAYER_LOCAL_DIR)
                            if (!fileList.isNullOrEmpty()) {
                                // There must be exactly one match. A match is any file whose name
                                // ends with index.html, so "myindex.html" also counts.
                                val targetFileList = fileList.filter { it.isFile && it.name.endsWith(LOAD_FILE_NAME) }
                                if (targetFileList.size == 1) {
                                    xhLocalSlideLoadUrl = targetFileList[0].absolutePath
                                    // 加载新文件之后就更新version的值
                                    initLocalSlideVersion()
                                } else PPTLogUtils.w("AcmePPT播放器本地加载入口不存在或者存在多个入口！")
                            }
                        } catch (e: Exception) {
                            PPTLogUtils.e("PPT播放器解压错误：$e")
                        }
                    }
                    // 删除临时文件
                    if (XHFileUtil.deleteDir(XH_SLIDE_PLAYER_CACHE_DIR)) {
                        PPTLogUtils.i("临时目录删除成功！")
                    } else PPTLogUtils.w("临时目录删除失败！")
                }

                override fun failed(code: Int, msg: String?) {
                    initLocalSlideLoadUrl()
                    PPTLogUtils.e("code = [$code], msg = [$msg]")
                }
            })
            .request()
    }

    internal fun initLocalSlideLoadUrl() {
        // Stays null if no index.html is found.
        xhLocalSlideLoadUrl = findTargetFilePath(File(XH_SLIDE_PLAYER_LOCAL_DIR), LOAD_FILE_NAME)
    }

    /**
     * 深度优先递归查找
     */
    fun findTargetFilePath(file: File, targetFileName: String): String? {
        if (!file.exists()) return null
        // The first match wins, following the order in which listFiles returns entries.
        if (file.isDirectory) for (listFile in file.listFiles()) {
            val path = findTargetFilePath(listFile, targetFileName)
            if (!path.isNullOrEmpty()) return path
        }
        if (file.isFile) {
            // Only files match, never directories, and the name comparison ignores case.
            if (targetFileName.equals(file.name, true)) return file.absolutePath
        }
        return null
    }

    /**
     * 将asset目录中的文件复制到本地
     */
    fun copyXHSlidePlayer2Local(context: Context, fileName: String, dstPath: String): String {
        // Strips the extension, so "dist.zip" checks dstPath/dist. A name with no dot gives "",
        // which checks dstPath itself.
        val file = File(dstPath, fileName.substringBefore(".", ""))
        // An existing non-empty entry is taken to mean the player is already unpacked.
        if (file.exists() && file.length() > 0) {
            PPTLogUtils.i("AcmePPT播放器已经存在，不需要复制！")
        } else {
            val dstFile = File(dstPath, fileName)
            try {
                // A zip left over from an earlier run is reused rather than copied again.
                if (!dstFile.exists()) {
                    FileOutputStream(dstFile).use { context.assets.open(fileName).copyTo(it) }
                }
                // 解压zip
                ZipUtils.unzipFile(dstFile.absolutePath, dstPath)
                // The zip is removed after unpacking. Any error is only printed, and the path is
                // still returned.
                dstFile.delete()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Assumes the archive unpacks into a folder named after it with index.html at its top, for
        // example dstPath/dist/index.html. This is not checked.
        return "${file.absolutePath}${File.separator}${LOAD_FILE_NAME}"
    }

}
