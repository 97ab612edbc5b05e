/*
 * Keeps a local table of ResourceInfo rows found by source id or zip URL, with type 3 for course
 * resources (the only type insertResource writes) and type 5 for the PPT query. For tasks of type
 * 8 the source id is rewritten before lookup by the static getResourceId pair, which keeps the
 * part before the first "_" and adds "_" and pptSource when it is non-zero. Every lookup returns
 * the first matching row or null. Deletes and updates catch any exception and only print its stack
 * trace, so callers see no failure.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.ContextMessage;
import com.xh.greendao.ResourceInfoDao;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfoDaoHelper {

    private ResourceInfoDao resourceInfoDao;
    private static ResourceInfoDaoHelper resourceInfoDaoHelper;

    public ResourceInfoDaoHelper() {
        resourceInfoDao = DaoManager.getInstance().getDaoSession().getResourceInfoDao();
    }

    public static synchronized ResourceInfoDaoHelper getInstance() {
        if (resourceInfoDaoHelper == null) {
            synchronized (ResourceInfoDaoHelper.class) {
                if (resourceInfoDaoHelper == null) {
                    resourceInfoDaoHelper = new ResourceInfoDaoHelper();
                }
            }
        }
        return resourceInfoDaoHelper;
    }

    public void insert(ResourceInfo resourceInfo) {
        // insertOrReplace overwrites a row that has the same key instead of failing.
        resourceInfoDao.insertOrReplace(resourceInfo);
    }

    public ArrayList<ResourceInfo> getAllResource() {
        // Newest first by createTime; the list is cast raw to ArrayList.
        return (ArrayList) resourceInfoDao.queryBuilder().orderDesc(ResourceInfoDao.Properties.CreateTime).list();
    }

    public List<ResourceInfo> getPPtResource() {
        // Only type 5 rows, newest first.
        return resourceInfoDao.queryBuilder().where(ResourceInfoDao.Properties.Type.eq(5))
                .orderDesc(ResourceInfoDao.Properties.CreateTime).list();
    }

    public ArrayList<ResourceInfo> getCourseResource() {
        return (ArrayList) resourceInfoDao.queryBuilder().where(ResourceInfoDao.Properties.Type.eq(3))
                .orderDesc(ResourceInfoDao.Properties.CreateTime).list();
    }

    /**
     * Stamps createTime with the current time and type 3, so the row appears in getCourseResource
     * and getAllResource. Uses plain insert, not insertOrReplace, and sends the download-success
     * message only after the insert returns.
     */
    public void insertResource(String sourceId, String zipUrl, String localpath, String name) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setSourceId(sourceId);
        resourceInfo.setName(name);
        resourceInfo.setZipUrl(zipUrl);
        resourceInfo.setCreateTime(System.currentTimeMillis());
        resourceInfo.setDownloadFilePath(localpath);
        resourceInfo.setType(3);
        resourceInfoDao.insert(resourceInfo);
        // Broadcasts the download-success message with an empty payload through ContextMessage.
        ContextMessage.sendMsg("notifi_doanload_resource_success","");
    }

    public ResourceInfo getResourceById(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }
        List<ResourceInfo> resourceInfo = resourceInfoDao.queryBuilder()
                .where(ResourceInfoDao.Properties.SourceId.eq(resourceId)).list();
        if (resourceInfo != null && resourceInfo.size() > 0) {
            return resourceInfo.get(0);
        }
        return null;
    }

    /**
     * Only task type 8 rewrites the id; for a null taskDetail or any other type the id is searched
     * as given. For example, "abc_2" with pptSource 1 becomes "abc_1".
     */
    public ResourceInfo getResourceByTaskDetail(String resourceId, TaskDetail taskDetail) {
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }

        String realResourceId = resourceId;
        if (taskDetail != null && taskDetail.getTaskType() == 8L) {
            realResourceId = getResourceId(resourceId, taskDetail.getPptSource());
        }
        List<ResourceInfo> resourceInfo = resourceInfoDao.queryBuilder()
                .where(ResourceInfoDao.Properties.SourceId.eq(realResourceId)).list();
        if (resourceInfo != null && resourceInfo.size() > 0) {
            return resourceInfo.get(0);
        }
        return null;
    }

    public ResourceInfo getResourceById(String resourceId, String taskId) {
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }

        // Same rewrite as getResourceByTaskDetail, but the TaskDetail is first loaded by taskId
        // through TaskDetailDaoHelper.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        String realResourceId = resourceId;
        if (taskDetail != null && taskDetail.getTaskType() == 8L) {
            realResourceId = getResourceId(resourceId, taskDetail.getPptSource());
        }
        List<ResourceInfo> resourceInfo = resourceInfoDao.queryBuilder()
                .where(ResourceInfoDao.Properties.SourceId.eq(realResourceId)).list();
        if (resourceInfo != null && resourceInfo.size() > 0) {
            return resourceInfo.get(0);
        }
        return null;
    }

    /**
     * A pptSource of 0 gives the bare id; any other value is added after "_". For example, "abc_7"
     * with 0 gives "abc", and with 3 gives "abc_3".
     */
    public static String getResourceId(String resourceId, int pptSource) {
        return pptSource == 0 ? getResourceId(resourceId) : getResourceId(resourceId) + "_" + pptSource;
    }

    public static String getResourceId(String resourceId) {
        // Ids starting with "MOCK" are returned unchanged and never split.
        if (!TextUtils.isEmpty(resourceId) && resourceId.startsWith("MOCK")) {
            return resourceId;
        }

        String realResourceId = resourceId;
        // Split on "_": two or more parts keep only the first, so "a_b_c" gives "a"; an id with no
        // "_" is returned as is.
        String[] resourceIdArr = resourceId.split("_");
        if (resourceIdArr.length >= 2) {
            realResourceId = resourceIdArr[0];
        }
        return realResourceId;
    }

    public ResourceInfo getResourceByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<ResourceInfo> resourceInfo = resourceInfoDao.queryBuilder()
                .where(ResourceInfoDao.Properties.ZipUrl.eq(url)).list();
        if (resourceInfo != null && resourceInfo.size() > 0) {
            return resourceInfo.get(0);
        }
        return null;
    }

    /**
     * Deletes every row with this zip URL.
     */
    public void deleteResourceByUrl(String url) {
        try {
            resourceInfoDao.queryBuilder()
                    .where(ResourceInfoDao.Properties.ZipUrl.eq(url)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteResourceById(String sourceId) {
        try {
            resourceInfoDao.queryBuilder()
                    .where(ResourceInfoDao.Properties.SourceId.eq(sourceId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed update is only printed, so the caller cannot tell whether the row changed.
     */
    public void upDateResource(ResourceInfo resourceInfo) {
        try {
            resourceInfoDao.update(resourceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
