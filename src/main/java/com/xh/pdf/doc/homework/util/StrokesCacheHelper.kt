/*
 * Keeps one database row per work and student. The row pairs the locally edited correction strokes
 * and score with the last online copy, and each side carries its own update time. Local edits
 * write the strokes file, stamp localUpdateTime and can start an upload worker, while online syncs
 * set the online fields and stamp onlineUpdateTime. The pending list, the change check and the
 * display lookup all compare these two times and the two scores. All access goes through one DAO
 * taken when the object is first used, and inserts and updates run inside a database transaction.
 */
package com.xh.pdf.doc.homework.util

import android.text.TextUtils
import android.util.Log

import com.xh.business_module.db.StrokesCacheEntity
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.business_module.dbtool.DaoManager
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog
import com.xh.greendao.StrokesCacheEntityDao
import com.xh.pdf.doc.homework.manager.DocFilePathHelper

import frame.utils.FileUtil

import java.util.ArrayList

object StrokesCacheHelper {
    private const val TAG = "StrokesCacheHelper"

    /**
     * Every call reaches the DAO through ?., so if it is null, reads give null or empty results
     * and writes do nothing.
     */
    private var mStrokesCacheEntityDao: StrokesCacheEntityDao?

    init {
        mStrokesCacheEntityDao = DaoManager.getInstance().daoSession.strokesCacheEntityDao
    }

    /**
     * 待发送的缓存
     */
    fun getToSendStrokesCache(workId: String): List<StrokesCacheEntity> {
        // Loads every row of the work; the loop keeps only rows with unsent local changes.
        val queryList = mStrokesCacheEntityDao
            ?.queryBuilder()
            ?.where(
                StrokesCacheEntityDao.Properties.WorkId.eq(workId)
            )?.list()
        val result = ArrayList<StrokesCacheEntity>()
        queryList?.forEach {
            // Missing times count as 0. A row is pending when its local edit is newer, e.g. local
            // 1500 against online 1200, or when the two scores differ whatever the times.
            val localUpdateTime = it.localUpdateTime ?: 0
            val onlineUpdateTime = it.onlineUpdateTime ?: 0
            if (localUpdateTime > onlineUpdateTime
                || (it.localScore ?: 0) != (it.onlineScore ?: 0)
            ) {
                result.add(it)
            }
        }

        return result
    }

    /**
     * 比较本地与线上的更新时间和分数是否有变化
     */
    fun compareLocalAndOnlineScore(
        workId: String?,
        stuId: Int?
    ): Boolean {
        // unique() expects at most one row for a work and student pair; no row gives false.
        val entity = mStrokesCacheEntityDao
            ?.queryBuilder()
            ?.where(
                StrokesCacheEntityDao.Properties.WorkId.eq(workId),
                StrokesCacheEntityDao.Properties.StuId.eq(stuId)
            )?.unique()
        if (entity == null) {
            return false
        }
        val localUpdateTime = entity.localUpdateTime ?: 0
        val onlineUpdateTime = entity.onlineUpdateTime ?: 0
        // This is the exact negation of the pending test in getToSendStrokesCache, so true here
        // means the row would appear in that list.
        if (localUpdateTime <= onlineUpdateTime
            && (entity.localScore ?: 0) == (entity.onlineScore ?: 0)
        ) {
            return false
        }
        HLog.d(
            TAG,
            "compareLocalAndOnlineScore: workId=$workId, stuId=$stuId, 有变化 localUpdateTime=${entity.localUpdateTime}, onlineUpdateTime=${entity.onlineUpdateTime}, localScore=${entity.localScore}, onlineScore=${entity.onlineScore}"
        )
        return true
    }

    /**
     * 批注更新
     */
    fun updateLocalStrokesCache(
        isAppeal: Boolean,
        isSend: Boolean,
        workId: String?,
        stuId: Int?,
        stuStatus: Int,
        answerId: Long?,
        localStrokes: String,
        localScore: Float?
    ) {
        // Without both ids nothing is written, neither the file nor the row.
        if (workId == null || stuId == null) {
            return
        }
        // The strokes go to a file and only its path is stored in the row, so the file must be
        // written before the row points at it.
        val filePath = DocFilePathHelper.getTeaCorrectStrokesFilePath(workId, stuId)
        FileUtil.writeFile(filePath, localStrokes)

        var strokesCacheEntity = findStrokesCacheEntity(workId, stuId)
        if (strokesCacheEntity == null) {
            strokesCacheEntity = StrokesCacheEntity()
            strokesCacheEntity.workId = workId
            strokesCacheEntity.stuId = stuId
            strokesCacheEntity.stuStatus = stuStatus
            strokesCacheEntity.answerId = answerId
            strokesCacheEntity.localPath = filePath
            strokesCacheEntity.localScore = localScore
            // Stamping the current time makes localUpdateTime exceed an earlier onlineUpdateTime,
            // which marks the row as pending for sending. A new row has no online time, so it
            // counts as 0 and is pending straight away.
            strokesCacheEntity.localUpdateTime = System.currentTimeMillis()
            insertOrReplaceStrokesCacheEntity(strokesCacheEntity)
        } else {
            strokesCacheEntity.stuStatus = stuStatus
            strokesCacheEntity.answerId = answerId
            strokesCacheEntity.localPath = filePath
            strokesCacheEntity.localScore = localScore
            strokesCacheEntity.localUpdateTime = System.currentTimeMillis()
            updateStrokesCacheEntity(strokesCacheEntity)
        }
        // Without isSend the row stays pending until a later call schedules the worker.
        if (isSend) {
            StrokesCacheUploadWorker.startWorker(
                workId = workId,
                isAppeal = isAppeal,
                stuId = stuId
            )
        }
    }

    /**
     * 查看批注缓存
     */
    fun getShowCorrectCache(
        workId: String?,
        stuId: Int?,
        callback: (Triple<Float?, Float?, String>?) -> Unit
    ) {
        // The callback receives (localScore, onlineScore, strokes path). It is called on every
        // branch, and in the download branch it is called from the observer instead of before
        // returning.
        if (workId == null || stuId == null) {
            callback(null)
            return
        }
        val strokesCacheEntity = findStrokesCacheEntity(workId, stuId)
        Log.d(TAG, "getShowCorrectCache: strokesCacheEntity=$strokesCacheEntity")
        if (strokesCacheEntity == null) {
            callback(null)
            return
        }
        val onlineUrl = strokesCacheEntity.onlineUrl
        // The online copy is preferred only when it is strictly newer, e.g. online 2000 against
        // local 1500; equal times fall to the local branch.
        if ((strokesCacheEntity.onlineUpdateTime ?: 0) > (strokesCacheEntity.localUpdateTime
                ?: 0)
        ) {
            // With no online URL the scores are still delivered, with an empty path.
            if (TextUtils.isEmpty(onlineUrl)) {
                callback(
                    Triple(
                        strokesCacheEntity.localScore,
                        strokesCacheEntity.onlineScore,
                        ""
                    )
                )
            } else {
                // A URL that was downloaded before maps to its stored local path, so that file is
                // reused without downloading again.
                val localFilePath = FileUrlDaoHelper.getLocalPath(onlineUrl)
                if (FileUtil.isFileExist(localFilePath)) {
                    /**
                     * 如果文件已存在，直接使用已下载的文件
                     */
                    HLog.d(TAG, "getNewestStrokesCacheTask: 线上存在，已下载")
                    callback(
                        Triple(
                            strokesCacheEntity.localScore,
                            strokesCacheEntity.onlineScore,
                            localFilePath ?: ""
                        )
                    )
                } else {
                    /**
                     * 如果文件不存在
                     * 1.下载文件
                     * 2.更新数据库
                     * 3.更新列表
                     */
                    HLog.d(TAG, "getNewestStrokesCacheTask: 线上存在，未下载")
                    DownloadFileManager.downloadFile(
                        onlineUrl,
                        object : DownloadFileManager.DownloadFileObserver() {
                            override fun onDownloadSuccess(
                                lp: String?,
                                vararg objectParameter: Any?
                            ) {
                                HLog.d(TAG, "getNewestStrokesCacheTask: 线上存在，下载成功")
                                FileUrlDaoHelper.insertOrUpdate(onlineUrl, lp)

                                // Copying onlineUpdateTime into localUpdateTime makes the times
                                // equal. Later calls then take the local branch with this path,
                                // and the row is no longer pending by time, though differing
                                // scores still make it pending.
                                strokesCacheEntity.localPath = lp
                                strokesCacheEntity.localUpdateTime =
                                    strokesCacheEntity.onlineUpdateTime
                                updateStrokesCacheEntity(strokesCacheEntity)

                                callback(
                                    Triple(
                                        strokesCacheEntity.localScore,
                                        strokesCacheEntity.onlineScore,
                                        lp ?: ""
                                    )
                                )
                            }

                            // On failure the older local strokes path is returned with the scores.
                            override fun onDownloadFailed(code: Int, msg: String) {
                                HLog.d(TAG, "onDownloadFailed: ")
                                callback(
                                    Triple(
                                        strokesCacheEntity.localScore,
                                        strokesCacheEntity.onlineScore,
                                        strokesCacheEntity.localPath
                                    )
                                )
                            }
                        })
                }
            }
        } else {
            /**
             * 其他情况用本地的
             */
            callback(
                Triple(
                    strokesCacheEntity.localScore,
                    strokesCacheEntity.onlineScore,
                    strokesCacheEntity.localPath
                )
            )
        }
    }

    /**
     * Changes only the score and local time, without a strokes file or worker; the new stamp still
     * makes the row pending.
     */
    fun updateLocalScoreCache(workId: String?, stuId: Int?, localScore: Float?) {
        if (workId == null || stuId == null) {
            return
        }
        var findStrokesCacheEntity = findStrokesCacheEntity(workId, stuId)
        if (findStrokesCacheEntity == null) {
            findStrokesCacheEntity = StrokesCacheEntity()
            findStrokesCacheEntity.workId = workId
            findStrokesCacheEntity.stuId = stuId
            findStrokesCacheEntity.localScore = localScore
            findStrokesCacheEntity.localUpdateTime = System.currentTimeMillis()
            insertOrReplaceStrokesCacheEntity(findStrokesCacheEntity)
        } else {
            findStrokesCacheEntity.localScore = localScore
            findStrokesCacheEntity.localUpdateTime = System.currentTimeMillis()
            updateStrokesCacheEntity(findStrokesCacheEntity)
        }
    }

    /**
     * Records what the server holds. A new row gets localScore seeded from onlineScore and no
     * local time, so it is not pending. For an existing row, stuStatus and answerId are always
     * overwritten. The online fields, localScore and the online stamp change only when the URL or
     * score differ, and then onlineScore replaces any unsent local score.
     */
    fun updateOlineStrokesCache(
        workId: String?, stuId: Int?, stuStatus: Int,
        answerId: Long?, onlineUrl: String?,
        onlineScore: Float?
    ) {
        if (workId == null || stuId == null) {
            return
        }
        var strokesCacheEntity = findStrokesCacheEntity(workId, stuId)
        if (strokesCacheEntity == null) {
            strokesCacheEntity = StrokesCacheEntity()
            strokesCacheEntity.workId = workId
            strokesCacheEntity.stuId = stuId
            strokesCacheEntity.stuStatus = stuStatus
            strokesCacheEntity.answerId = answerId
            strokesCacheEntity.localScore = onlineScore
            strokesCacheEntity.onlineScore = onlineScore
            strokesCacheEntity.onlineUrl = onlineUrl
            strokesCacheEntity.onlineUpdateTime = System.currentTimeMillis()
            insertOrReplaceStrokesCacheEntity(strokesCacheEntity)
        } else {
            strokesCacheEntity.stuStatus = stuStatus
            strokesCacheEntity.answerId = answerId
            if (strokesCacheEntity.onlineUrl != onlineUrl || strokesCacheEntity.onlineScore != onlineScore) {
                strokesCacheEntity.localScore = onlineScore
                strokesCacheEntity.onlineScore = onlineScore
                strokesCacheEntity.onlineUrl = onlineUrl
                strokesCacheEntity.onlineUpdateTime = System.currentTimeMillis()
            }
            Log.d(TAG, "updateOlineStrokesCache: ")
            updateStrokesCacheEntity(strokesCacheEntity)
        }
    }

    /**
     * Rejects a null entity or workId here; a null stuId is rejected by the overload it calls.
     */
    fun updateOlineStrokesCache(strokesCacheEntity: StrokesCacheEntity?) {
        if (strokesCacheEntity == null || strokesCacheEntity.workId == null) {
            return
        }
        updateOlineStrokesCache(
            strokesCacheEntity.workId,
            strokesCacheEntity.stuId,
            strokesCacheEntity.stuStatus,
            strokesCacheEntity.answerId,
            strokesCacheEntity.onlineUrl,
            strokesCacheEntity.onlineScore
        )
    }

    /**
     * Shared lookup for all read-modify-write methods; returns null when no row matches.
     */
    fun findStrokesCacheEntity(workId: String, stuId: Int): StrokesCacheEntity? {
        return mStrokesCacheEntityDao
            ?.queryBuilder()
            ?.where(
                StrokesCacheEntityDao.Properties.WorkId.eq(workId),
                StrokesCacheEntityDao.Properties.StuId.eq(stuId)
            )?.unique()
    }

    fun removeStrokesCacheEntity(workId: String?, stuId: Int?) {
        if (workId == null || stuId == null) {
            return
        }

        // 删除指定作业中指定学生的缓存
        try {
            val strokesCacheEntity = findStrokesCacheEntity(
                workId,
                stuId
            )
            if (strokesCacheEntity != null) {
                mStrokesCacheEntityDao?.delete(strokesCacheEntity)
            }
        } catch (e: Exception) {
            HLog.d(TAG, "removeStrokesCacheEntity: e=" + e.message)
        }
    }

    fun updateStrokesCacheEntity(strokesCacheEntity: StrokesCacheEntity) {
        // setTransactionSuccessful is reached only if the update does not throw, and
        // endTransaction in finally then commits or rolls back. The exception is logged, not
        // rethrown.
        DaoManager.getInstance().daoSession.database.beginTransaction()
        try {
            mStrokesCacheEntityDao?.update(strokesCacheEntity)
            DaoManager.getInstance().daoSession.database.setTransactionSuccessful()
        } catch (e: Exception) {
            HLog.d(TAG, "updateStrokesCacheEntity: 更新异常了。。。" + e.message)
        } finally {
            DaoManager.getInstance().daoSession.database.endTransaction()
        }
    }

    /**
     * Same transaction pattern as updateStrokesCacheEntity, using insertOrReplace for rows that
     * findStrokesCacheEntity did not find.
     */
    private fun insertOrReplaceStrokesCacheEntity(strokesCacheEntity: StrokesCacheEntity) {
        DaoManager.getInstance().daoSession.database.beginTransaction()
        try {
            mStrokesCacheEntityDao?.insertOrReplace(strokesCacheEntity)
            DaoManager.getInstance().daoSession.database.setTransactionSuccessful()
        } catch (e: Exception) {
            HLog.d(TAG, "updateStrokesCacheEntity: 更新异常了。。。" + e.message)
        } finally {
            DaoManager.getInstance().daoSession.database.endTransaction()
        }
    }
}
