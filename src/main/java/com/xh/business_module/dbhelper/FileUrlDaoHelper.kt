/*
 * Caches which local path a remote URL was saved to, in a greenDAO table. insertOrUpdate writes
 * one pair inside a transaction, and getLocalPath looks the path up by exact URL.
 */
package com.xh.business_module.dbhelper

import com.xh.business_module.db.FileUrlEntity
import com.xh.business_module.dbtool.DaoManager
import com.xh.common.log.HLog
import com.xh.greendao.FileUrlEntityDao

object FileUrlDaoHelper {

    private const val TAG = "FileUrlDaoHelper"

    private val fileUrlEntityDao: FileUrlEntityDao

    init {
        fileUrlEntityDao = DaoManager.getInstance().daoSession.fileUrlEntityDao
    }

    @JvmStatic
    fun insertOrUpdate(url: String?, localPath: String?) {

        // On an exception the error is only logged and setTransactionSuccessful is skipped. The
        // endTransaction call in finally then rolls the write back, so callers never see the
        // failure.
        DaoManager.getInstance().daoSession.database.beginTransaction()
        try {
            fileUrlEntityDao.insertOrReplace(FileUrlEntity(url, localPath))
            DaoManager.getInstance().daoSession.database.setTransactionSuccessful()
        } catch (e: Exception) {
            HLog.d(TAG, "insertOrUpdate: 更新异常了。。。${e.message}")
        } finally {
            DaoManager.getInstance().daoSession.database.endTransaction()
        }
    }

    @JvmStatic
    fun getLocalPath(url: String?):String?{
        url ?: return null
        return fileUrlEntityDao.queryBuilder().where(FileUrlEntityDao.Properties.Url.eq(url)).unique()?.localPath
    }
}
