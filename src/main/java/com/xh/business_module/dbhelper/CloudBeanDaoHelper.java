/*
 * Stores per-task cloud detail entities whose primary key is the taskId, chiefly to hold a
 * student's handwriting strokes. saveStuStrokes sends the strokes through
 * RemoveDuplicateHandwritingHelper, writes the result into a new text file and records that file
 * path on the entity. getStuStrokes reads the file back, and clearStuStrokes blanks the stored
 * path.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.greendao.CloudBeanDetailEntityDao;
import com.xh.greendao.DaoSession;
import com.xh.tea.weiget.RemoveDuplicateHandwritingHelper;

import frame.utils.FileUtil;
import frame.utils.PrintUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CloudBeanDaoHelper {

    /**
     * Created during class initialisation, before the static daoSession below is assigned, so
     * instance initialisers must not use daoSession.
     */
    private static CloudBeanDaoHelper cloudBeanDaoHelper = new CloudBeanDaoHelper();

    public static CloudBeanDaoHelper getInstance() {
        return cloudBeanDaoHelper;
    }

    private CloudBeanDetailEntityDao cloudBeanDetailEntityDao = DaoManager.getInstance().getDaoSession().getCloudBeanDetailEntityDao();
    private static DaoSession daoSession = DaoManager.getInstance().getDaoSession();



    public void insert(CloudBeanDetailEntity cloudBeanDetailEntity) {
        cloudBeanDetailEntityDao.insert(cloudBeanDetailEntity);
    }

    public void update(CloudBeanDetailEntity cloudBeanDetailEntity) {
        // 创建事务
        daoSession.getDatabase().beginTransaction();
        try {
            cloudBeanDetailEntityDao.insertOrReplace(cloudBeanDetailEntity);
            daoSession.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // 关闭事务
            daoSession.getDatabase().endTransaction();
        }
    }

    public CloudBeanDetailEntity findByTaskId(String taskId) {
        // load looks up by primary key and returns null when no entity has this taskId.
        return cloudBeanDetailEntityDao.load(taskId);
    }

    public void saveStuStrokes(String taskId, String strokes, Function1<String, Unit> callback) {
        RemoveDuplicateHandwritingHelper helper = new RemoveDuplicateHandwritingHelper();
        helper.removeDuplicateStrokes(strokes, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // The timestamp gives each save a new file name, so earlier stroke files stay on
                // disk while only the latest path is kept.
                String strokeFilePath = FilePathUtil.getStrokeFile(taskId, "stuStrokes_" + taskId + "_" + System.currentTimeMillis() + ".txt");
                if (!TextUtils.equals(strokes, s)) {
                    // When deduplication changed the strokes, the stored entity is deleted first.
                    // A new entity holding only taskId and the new path then replaces it, and its
                    // other fields are dropped.
                    cloudBeanDetailEntityDao.deleteByKey(taskId);
                }
                CloudBeanDetailEntity cloudBeanDetailEntity = findByTaskId(taskId);
                if (cloudBeanDetailEntity == null) {
                    cloudBeanDetailEntity = new CloudBeanDetailEntity();
                    cloudBeanDetailEntity.setTaskId(taskId);
                }
                // The path is stored even if the write fails; the result b is only logged.
                boolean b = FileUtil.writeFile(strokeFilePath, s);
                cloudBeanDetailEntity.setStuStokes(strokeFilePath);
                cloudBeanDetailEntityDao.insertOrReplace(cloudBeanDetailEntity);
                HLog.d("phoenix1", "saveStuStrokes: taskId=" + taskId + ",strokes.length=" + (strokes != null ? strokes.length() : 0) + ",s.length=" + s.length() + ",b=" + b + ",strokeFile=" + strokeFilePath);
                if (callback != null) {
                    // The callback receives an empty string, not the stroke data, and only signals
                    // that saving finished.
                    callback.invoke("");
                }
                return null;
            }
        });
    }

    public String getStuStrokes(String taskId) {
        PrintUtil.printCallStack("yjjjjj", 10);
        CloudBeanDetailEntity cloudBeanDetailEntity = findByTaskId(taskId);
        if (cloudBeanDetailEntity == null) {
            return "";
        }
        String strokeFilePath = cloudBeanDetailEntity.getStuStokes();
        // A stored path that points to an existing file yields that file's content.
        if (FileUtil.isFileExist(strokeFilePath)) {
            String strokes = FileUtil.readFile(strokeFilePath);
            HLog.d("phoenix1", "getStuStrokes: taskId=" + taskId + ",strokes.length=" + strokes.length() + ",strokes=" + strokes);
            return strokes;
        } else {
            // Otherwise the stored value itself is returned as it is.
            String s = strokeFilePath;
            HLog.d("phoenix1", "getStuStrokes: taskId=" + taskId + ",stuStokes.length=" + (s != null ? s.length() : 0) + ",stuStokes=" + strokeFilePath);
            return s;
        }
    }

    public void clearStuStrokes(String taskId) {
        CloudBeanDetailEntity cloudBeanDetailEntity = findByTaskId(taskId);
        if (cloudBeanDetailEntity == null) {
            return;
        }
        // Only the path reference is blanked; the stroke file on disk is not deleted here.
        cloudBeanDetailEntity.setStuStokes("");
        cloudBeanDetailEntityDao.insertOrReplace(cloudBeanDetailEntity);
    }

}
