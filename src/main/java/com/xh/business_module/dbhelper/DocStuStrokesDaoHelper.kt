/*
 * Stores student stroke data per task in a greenDAO table keyed by task id. Every write uses
 * insertOrReplace, so a task has one row. The stored value is either the stroke text itself or an
 * absolute file path, which getStuStrokes resolves by reading the file.
 */
package com.xh.business_module.dbhelper

import com.xh.business_module.db.CloudBeanDetailEntity
import com.xh.business_module.dbtool.DaoManager
import com.xh.greendao.CloudBeanDetailEntityDao
import frame.utils.FileUtil

object DocStuStrokesDaoHelper {

    private val docDetailEntityDao: CloudBeanDetailEntityDao

    init {
        docDetailEntityDao = DaoManager.getInstance().daoSession.cloudBeanDetailEntityDao
    }

    fun insert(detailEntity: CloudBeanDetailEntity) {
        docDetailEntityDao.insert(detailEntity)
    }

    fun update(docDetailEntity: CloudBeanDetailEntity?) {
        docDetailEntity ?: return
        docDetailEntityDao.insertOrReplace(docDetailEntity)
    }

    fun findByTaskId(taskId: String): CloudBeanDetailEntity? {
        return docDetailEntityDao.load(taskId)
    }

    /**
     * Upsert: an existing row keeps its other fields and only stuStokes changes, while a missing
     * row is created holding just the task id.
     */
    fun saveStuStrokes(taskId: String, strokesFile: String?) {
        var docStuEntity = findByTaskId(taskId)
        if (docStuEntity == null) {
            docStuEntity = CloudBeanDetailEntity()
            docStuEntity.taskId = taskId
        }
        docStuEntity.stuStokes = strokesFile
        docDetailEntityDao.insertOrReplace(docStuEntity)
    }

    // Strokes starting with "/" are a file path and are read from disk
    fun getStuStrokes(taskId: String):String{
        val docDetailEntity = findByTaskId(taskId)
        return if (docDetailEntity != null) {
            // A missing row or a null value both yield an empty string.
            if (docDetailEntity.stuStokes?.startsWith("/") == true) FileUtil.readFile(docDetailEntity.stuStokes) else docDetailEntity.stuStokes ?: ""
        } else {
            ""
        }
    }

    fun clearStuStrokes(taskId: String){
        // Without a row nothing is written. With a row, the strokes are blanked, and getStuStrokes
        // then returns an empty string.
        val docDetailEntity = findByTaskId(taskId)?:return
        docDetailEntity.stuStokes = ""
        docDetailEntityDao.insertOrReplace(docDetailEntity)
    }
}
