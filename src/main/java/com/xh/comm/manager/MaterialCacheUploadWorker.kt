/*
 * Uploads the handwriting stroke files of a task in the background and, once every path has an
 * online address, reports the list through MaterialCacheReqManager.saveStuMaterialRemark.
 * startWorker packs the task id and paths into WorkManager input data, and doWork reads them back
 * and keeps one result slot per path. A slot is filled with the returned upload URL, or with the
 * path itself when no local file exists, and the worker waits on a latch until every path is
 * answered. Whichever fill completes the list calls callInterfaceMethod under a shared lock, which
 * sends nothing unless at least one upload succeeded.
 */
package com.xh.comm.manager

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import frame.utils.FileUtil
import frame.utils.TextUtil
import java.util.concurrent.CountDownLatch

/**
 * 上传备注笔迹文件
 */
class MaterialCacheUploadWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        internal const val TAG = "MaterialCacheUploadWorker"
        private const val TASK_ID = "task_id"
        private const val REMARK_STROKES_PATH_LIST = "remarkStrokesPathList"

        /**
         * A null list enqueues nothing; an empty array is still enqueued and ends at once in
         * doWork because the latch then starts at zero.
         */
        fun startWorker(taskId: String, remarkStrokesPathList: Array<String>?) {
            if (remarkStrokesPathList == null) return
            val data = Data.Builder().putString(TASK_ID, taskId).putStringArray(REMARK_STROKES_PATH_LIST, remarkStrokesPathList).build()
            val workRequest = OneTimeWorkRequest.Builder(MaterialCacheUploadWorker::class.java).setInputData(data).build()
            WorkManager.getInstance(Utils.getContext()).enqueue(workRequest)
        }
    }

    override fun doWork(): Result {
        val taskId = inputData.getString(TASK_ID).orEmpty()
        val remarkStrokesPathList = inputData.getStringArray(REMARK_STROKES_PATH_LIST)

        // 创建一个与remarkStrokesPathList大小相同的结果列表
        val onlineUrlsList = MutableList(remarkStrokesPathList?.size ?: 0) { "" }

        // Guards the result list, since slots are filled both from this worker thread and from
        // upload callbacks.
        val lock = Any()
        var isNeedUpload = false // 用于跟踪是否需要上传文件
        // One count per path, taken when its slot is filled or its upload fails, so the work ends
        // only after every upload has its answer.
        val done = CountDownLatch(onlineUrlsList.size)
        // Example with three paths where only the first file exists: slots 1 and 2 get their own
        // paths immediately, and slot 0 waits for its upload. That upload's success fills the last
        // gap and sends all three entries with isNeedUpload true. If no file exists, the last fill
        // calls callInterfaceMethod with false and nothing is sent.
        remarkStrokesPathList?.forEachIndexed { index, remarkStrokesPath ->
            if (FileUtil.isFileExist(remarkStrokesPath)) {
                // 文件存在
                HLog.d(TAG, "Online URLs List: 有变化,需要上传，index=$index remarkStrokesPath=$remarkStrokesPath")
                // Passing false keeps the local stroke file after the upload.
                UploadFileManager.singleUpload(remarkStrokesPath, object : UploadFileManager.UploadFileResultObserver() {
                    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                        // Records which local file produced this URL before its slot is filled.
                        FileUrlDaoHelper.insertOrUpdate(onlineFileUrl, remarkStrokesPath)
                        HLog.d(TAG, "Online URLs List: 上传结束，index=$index onlineFileUrl=$onlineFileUrl")

                        // 标记需要上传文件
                        isNeedUpload = true

                        synchronized(lock) {
                            onlineUrlsList[index] = onlineFileUrl
                            // 检查所有文件是否上传完成
                            if (onlineUrlsList.none { TextUtil.isEmpty(it) }) {
                                callInterfaceMethod(isNeedUpload, taskId, onlineUrlsList.toList())
                            }
                        }
                        done.countDown()
                    }

                    // A failed upload only releases the latch; its slot stays empty, so the
                    // completeness check never passes and no save request is made in this run.
                    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                        done.countDown()
                    }
                }, false)
            } else {
                // 文件不存在，直接使用原路径
                HLog.d(TAG, "Online URLs List: 没有变化，index=$index remarkStrokesPath=$remarkStrokesPath")
                synchronized(lock) {
                    onlineUrlsList[index] = remarkStrokesPath
                    // 检查所有文件是否上传完成
                    if (onlineUrlsList.none { TextUtil.isEmpty(it) }) {
                        callInterfaceMethod(isNeedUpload, taskId, onlineUrlsList.toList())
                    }
                }
                done.countDown()
            }
        }
        // The upload callbacks come on the main thread; this worker thread waits for them all.
        done.await()
        // Success is returned whatever the upload or save outcomes were, since neither is checked
        // here.
        return Result.success()
    }

    /**
     * Wraps each entry, upload URL or unchanged path, in a HandWritingUrlBean in list order and
     * sends them with the task id; the save result is only logged.
     */
    internal fun callInterfaceMethod(isNeedUpload: Boolean, taskId: String, onlineUrlsList: List<String>) {
        if (!isNeedUpload) {
            HLog.d(TAG, "callInterfaceMethod: 都没变化，不用管")
            return
        }
        val toMutableList = mutableListOf<MaterialCacheReqManager.HandWritingUrlBean>()
        onlineUrlsList.forEach {
            toMutableList.add(MaterialCacheReqManager.HandWritingUrlBean(it))
        }
        MaterialCacheReqManager.saveStuMaterialRemark(taskId, toMutableList, {
            HLog.d(TAG, "callInterfaceMethod: 上传成功")
        }, {
            HLog.d(TAG, "callInterfaceMethod: 上传失败")
        })
    }


}
