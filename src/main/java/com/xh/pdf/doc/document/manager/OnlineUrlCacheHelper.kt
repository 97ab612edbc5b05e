/*
 * Keeps small JSON files on external storage that map string keys to string values. Here they map
 * an answer image's online URL to the local path of its downloaded copy. A write reads the whole
 * file, merges one key with JSONObject.put and rewrites the file. The reads parse the whole file
 * and, on any exception including a missing file, return null or hand the list back unchanged.
 * Only the write path creates the file, so a read before any write goes straight to its catch.
 */
package com.xh.pdf.doc.document.manager

import android.os.Environment
import com.xh.common.log.HLog
import com.xh.pdf.doc.document.weiget.ImageAnswerBean
import frame.utils.FileUtil
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import org.json.JSONObject

object OnlineUrlCacheHelper {

    private const val TAG = "OnlineUrlCacheHelper"

    /**
     * Cache of online image URL to local file path, written by ImageAnswerHelper after each
     * successful download.
     */
    val file_answer_url_cache: String = Environment.getExternalStorageDirectory().absoluteFile.toString() + "/zalnerex/filebases/url_cache/image_answer_url_cache.json"
    val strokes_update_time_cache: String = Environment.getExternalStorageDirectory().absoluteFile.toString() + "/zalnerex/filebases/url_cache/strokes_update_time_cache.json"

    /**
     * 如果文件已存在则不再创建
     * 否则创建文件
     * 创建时，如果文件所在目录不存在，将目录检查创建出来
     */
    private fun createCacheFilePath(cachePath:String) {
        val file = File(cachePath)
        var createSuccess = file.exists()
        if(!createSuccess) {
            val parentFile = file.parentFile
            parentFile?.mkdirs()
            // createNewFile throws if the directory could not be made; the catch in
            // writeKeyValueToJSONFile absorbs that.
            createSuccess = file.createNewFile()
        }

        // True when the file already existed or was just created.
        HLog.d(TAG, "createCacheFilePath: createSuccess=$createSuccess")
    }

    /**
     * 将 Key-Value 对写入到JSON文件中
     */
    fun writeKeyValueToJSONFile(cachePath:String, key: String, value: String) {
        try {
            createCacheFilePath(cachePath)
            var jsonObject = JSONObject()
            // Lines are joined without separators. A just-created empty file leaves the fresh
            // JSONObject, so the first write yields {"url":"path"}.
            BufferedReader(FileReader(cachePath)).use { reader ->
                val stringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                if (stringBuilder.isNotEmpty()) {
                    // Content that is not valid JSON throws here, so the write below is skipped
                    // and the file keeps its old content.
                    jsonObject = JSONObject(stringBuilder.toString())
                }
            }
            // An existing key is overwritten, so each URL keeps only its latest path.
            jsonObject.put(key, value)
            // FileWriter truncates the file, which then holds the whole merged object.
            BufferedWriter(FileWriter(cachePath)).use { writer -> writer.write(jsonObject.toString()) }
        } catch (e: Exception) {
            HLog.d(TAG, "writeKeyValueToJSONFile: e="+e.message)
            e.printStackTrace()
        }
    }

    /**
     * 从JSON文件中读取单个Key对应的Value
     */
    fun readValueFromJSONFileByKey(cachePath:String, key: String): String? {
        try {
            BufferedReader(FileReader(cachePath)).use { reader ->
                val stringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                // An empty file throws here, and getString throws for an absent key; both end in
                // the null return.
                val jsonObject = JSONObject(stringBuilder.toString())
                // Returning from inside use still closes the reader.
                return jsonObject.getString(key)
            }
        } catch (e: Exception) {
            HLog.d(TAG, "readValueFromJSONFileByKey: e="+e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * 从JSON文件中读取多个Key对应的Value
     * @param imageAnswerBeanList - 原始数据集合，localPath可以为null，如果从JSON中读取到Key对应的Value且该本地文件存在，会将其赋值给集合中对应Key所在数据的localPath
     * @return imageAnswerBeanList - 赋值之后的数据集合，如果一点都没有读取到，则和原来一模一样
     */
    fun readValuesFromJSONFileByKeys(cachePath:String, imageAnswerBeanList: MutableList<ImageAnswerBean>): MutableList<ImageAnswerBean> {
        try {
            BufferedReader(FileReader(cachePath)).use { reader ->
                val stringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                val jsonObject = JSONObject(stringBuilder.toString())
                imageAnswerBeanList.forEach { item ->
                    val key = item.onlineUrl
                    // Keys are matched exactly against onlineUrl; URLs that were never cached are
                    // left as they are.
                    if (jsonObject.has(key)) {
                        val value = jsonObject.getString(key)
                        val fileExist = FileUtil.isFileExist(value)
                        // A cached path whose file has been deleted is ignored, so
                        // ImageAnswerHelper downloads that URL again.
                        if (fileExist) {
                            item.localPath = value
                        }
                        HLog.d(TAG, "readValuesFromJSONFileByKeys: onlineUrl=$key localPath=$value fileExist=$fileExist")
                    }
                }
            }
        } catch (e: Exception) {
            // On a missing or unparsable file the list comes back unchanged.
            HLog.d(TAG, "readValueFromJSONFileByKeys: e="+e.message)
            e.printStackTrace()
        }
        return imageAnswerBeanList
    }
}
