/*
 * Uploads teacher-corrected stroke files in the background with WorkManager and then reports each
 * correction to the server and to other parts of the app. startWorker packs the work id, appeal
 * flag and student id into input data, and doWork reads them back to choose the cached entries to
 * send: one student's entry for an appeal, otherwise every pending entry for the work. For each
 * entry whose local file exists, extracted uploads it and picks a correction request. Only when
 * that request succeeds does uploadCorrectSuccess persist the online URL, broadcast the result and
 * send a channel message.
 */
package com.xh.pdf.doc.homework.util

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.StrokesCacheEntity
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.manager.UploadFileManager
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager

class StrokesCacheUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val workId = (inputData.getString(WORK_ID) ?: "")
        val isAppeal = inputData.getBoolean(IS_APPEAL, false)
        // startWorker always writes this key, so the default of 0 only applies to requests built
        // elsewhere without it.
        val studentId = inputData.getInt(STU_ID, 0)
        if (isAppeal) {
            val findStrokesCacheEntity = StrokesCacheHelper.findStrokesCacheEntity(workId, studentId)
            findStrokesCacheEntity?.let {
                extracted(it, workId, true)
            }
        } else {
            // Outside appeal mode the student id is ignored and every pending cache entry for the
            // work is processed.
            StrokesCacheHelper.getToSendStrokesCache(workId).forEach { toSendStrokesCache -> extracted(toSendStrokesCache, workId) }
        }
        // Success is returned whatever happens to the uploads and correction requests, so
        // WorkManager never retries this work.
        return Result.success()
    }

    // Uploads the cached strokes file, then submits the correction with the resulting online URL
    private fun extracted(
        toSendStrokesCache: StrokesCacheEntity,
        workId: String,
        isAppeal: Boolean = false
    ) {
        // An entry whose local file is gone is skipped silently and nothing is recorded for it.
        if (FileUtil.isFileExist(toSendStrokesCache.localPath)) {
            UploadFileManager.singleUpload(
                toSendStrokesCache.localPath,
                object : UploadFileManager.UploadFileResultObserver() {
                    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                        // A stuStatus of 0 selects the pre-correct request, keyed by student id
                        // and numeric work id. Any other status selects the regular correct
                        // request, keyed by answerId and the current user's id.
                        if (toSendStrokesCache.stuStatus == 0) {
                            DocCorrectReqManager.teaStartPreCorrectStudentHomework(
                                DocCorrectReqManager.PreCorrectReqBean(
                                    onlineFileUrl,
                                    toSendStrokesCache.localScore,
                                    toSendStrokesCache.stuId.toString(),
                                    workId.toInt()
                                ),
                                {
                                    uploadCorrectSuccess(
                                        isAppeal,
                                        workId,
                                        toSendStrokesCache,
                                        onlineFileUrl
                                    )
                                },
                                {}
                            )
                        } else {
                            DocCorrectReqManager.startCorrectStudentHomework(
                                toSendStrokesCache.answerId, DocCorrectReqManager.CorrectReqBean(
                                    ClassRoomConfig.getInstance().userId,
                                    onlineFileUrl,
                                    toSendStrokesCache.localScore
                                ).apply {
                                    // The appeal flag is set only on this request; the pre-correct
                                    // path carries no appeal marker.
                                    if (isAppeal) {
                                        appealFlag = 1
                                    }
                                },
                                {
                                    uploadCorrectSuccess(isAppeal, workId, toSendStrokesCache, onlineFileUrl)
                                },
                                { _, _ -> }
                            )
                        }
                    }
                },
                false
            )
        }
    }

    private fun uploadCorrectSuccess(
        isAppeal: Boolean,
        workId: String,
        strokesCacheEntity: StrokesCacheEntity,
        onlineFileUrl: String
    ) {
        // The cache row is updated before the in-memory entity is changed.
        StrokesCacheHelper.updateOlineStrokesCache(
            workId,
            strokesCacheEntity.stuId,
            strokesCacheEntity.stuStatus,
            strokesCacheEntity.answerId,
            onlineFileUrl,
            strokesCacheEntity.localScore
        )
        // These fields are set on the entity before it is broadcast, so receivers of the message
        // see the online URL and a score equal to the local score.
        strokesCacheEntity.onlineUrl = onlineFileUrl
        strokesCacheEntity.onlineScore = strokesCacheEntity.localScore
        ContextMessage.sendMsg("upload_correct_cache_success", strokesCacheEntity)
        // Records which local file the new online URL came from.
        FileUrlDaoHelper.insertOrUpdate(onlineFileUrl, strokesCacheEntity.localPath)
        DocChannelHelper.teaSendCorrectMsg(
            isAppeal,
            workId,
            false,
            onlineFileUrl,
            strokesCacheEntity.localScore,
            ClassRoomConfig.getInstance().userId.toLong(),
            strokesCacheEntity.stuId
        )
    }

    companion object {
        private const val WORK_ID = "workId"
        private const val IS_APPEAL = "isAppeal"
        private const val STU_ID = "student_id"
        /**
         * Each call enqueues a separate one-time request with no constraints. Calling it twice for
         * the same work runs two workers over the same pending entries.
         */
        fun startWorker(
            context: Context = Utils.getContext(),
            workId: String,
            isAppeal: Boolean,
            stuId: Int = -1
        ) {
            val data = Data.Builder()
                .putString(WORK_ID, workId)
                .putBoolean(IS_APPEAL, isAppeal)
                .putInt(STU_ID, stuId)
                .build()
            val request = OneTimeWorkRequest.Builder(StrokesCacheUploadWorker::class.java)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
