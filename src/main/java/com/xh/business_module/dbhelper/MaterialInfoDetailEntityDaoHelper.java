/*
 * Keeps the detail rows of each material, one per MaterialId and UrlIndex pair, and mirrors two
 * handwriting layers of each row from online URLs into local files. insertImages drives this. A
 * new row is saved at once and later re-saved by download callbacks with the local file path and
 * the URL the file came from. An existing row gets its wkJson refreshed according to the client
 * role, and its layers are downloaded again when the URL changed or the local file is gone.
 * Successful downloads broadcast the material id through ContextMessage. The remaining methods
 * read rows or patch fields on the same key, with index 0 carrying the audio path.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.greendao.MaterialInfoDetailEntityDao;

import java.io.File;
import java.util.List;

public class MaterialInfoDetailEntityDaoHelper {

    private static final String TAG = "MaterialInfoDetailEntityDaoHelper";

    /**
     * Fetched once in the constructor from the shared DaoManager session and used by every method
     * and download callback.
     */
    private MaterialInfoDetailEntityDao mMaterialInfoDetailEntityDao;

    private MaterialInfoDetailEntityDaoHelper() {
        mMaterialInfoDetailEntityDao = DaoManager.getInstance().getDaoSession().getMaterialInfoDetailEntityDao();
    }

    public static MaterialInfoDetailEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private static class SingletonInstance {
        private static final MaterialInfoDetailEntityDaoHelper ENTITY_DAO = new MaterialInfoDetailEntityDaoHelper();
    }

    /**
     * Each incoming entity is looked up by MaterialId and UrlIndex; unique() throws if that pair
     * matches more than one row, and a null list fails at the loop.
     */
    public void insertImages(List<MaterialInfoDetailEntity> detailEntities) {

        for (MaterialInfoDetailEntity detailEntity : detailEntities) {

            MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialInfoDetailEntityDao.queryBuilder()
                    .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(detailEntity.getMaterialId()))
                    .where(MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(detailEntity.getUrlIndex()))
                    .build().unique();

            if (materialInfoDetailEntity == null) {

                // 没有本地数据，直接插入新数据

                HLog.d(TAG, "没有本地数据，直接插入新数据");

                String onlineImgHandwriting = detailEntity.getImgHandwriting();

                // Only non-empty values that SimpleCommonUtils treats as online URLs are
                // downloaded; in the new-row branch the remark layer goes under the
                // remark_strokes_local key for this material and index.
                if (!TextUtils.isEmpty(onlineImgHandwriting) && SimpleCommonUtils.isOnlineUrl(onlineImgHandwriting)) {

                    String localPath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "remark_strokes_local", detailEntity.getUrlIndex());

                    File file = new File(localPath);

                    if (file.exists()) {

                        HLog.d(TAG, "笔迹文件存在，先删除再下载， loaclPath:" + localPath);

                        // Any older file at the target path is removed before the download; the
                        // result of delete() is not checked.
                        file.delete();
                    }

                    DownloadFileManager.INSTANCE.downloadFile(onlineImgHandwriting, localPath, new DownloadFileManager.DownloadFileObserver() {

                        @Override
                        public void onStartDownload(boolean isSuccess) {

                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadSuccess(String localPath, Object[] params) {

                            HLog.d(TAG, "手写笔迹下载完成，localPath：" + localPath);

                            // ImgHandwritingLocal records which URL the file came from, and
                            // TempRemarkStokes holds the path the callback reports.
                            detailEntity.setImgHandwritingLocal(onlineImgHandwriting);

                            detailEntity.setTempRemarkStokes(localPath);

                            // Replacing rather than inserting matters because the same entity is
                            // already inserted below, so the callback overwrites that row instead
                            // of adding a second one.
                            mMaterialInfoDetailEntityDao.insertOrReplaceInTx(detailEntity);

                            ContextMessage.sendMsg("online_handwriting_download_complete", detailEntity.getMaterialId());
                        }

                        @Override
                        public void onDownloadFailed(int code, String msg) {

                            // On failure ImgHandwritingLocal is set to an empty string and the row
                            // is saved again.
                            detailEntity.setImgHandwritingLocal("");

                            mMaterialInfoDetailEntityDao.insertOrReplaceInTx(detailEntity);

                            HLog.d(TAG, "手写笔迹下载失败，code：" + code + ", msg:" + msg);
                        }
                    });
                }

                String onlineDrafthandwriting = detailEntity.getDraftHandwriting();

                if (!TextUtils.isEmpty(onlineDrafthandwriting) && SimpleCommonUtils.isOnlineUrl(onlineDrafthandwriting)) {

                    // The draft layer goes through the same steps with the paper_strokes_local key
                    // and its own pair of fields.
                    String localPath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "paper_strokes_local", detailEntity.getUrlIndex());

                    File file = new File(localPath);

                    if (file.exists()) {

                        HLog.d(TAG, "草稿文件存在，先删除再下载， loaclPath:" + localPath);

                        file.delete();
                    }

                    DownloadFileManager.INSTANCE.downloadFile(onlineDrafthandwriting, localPath, new DownloadFileManager.DownloadFileObserver() {
                        @Override
                        public void onDownloadFailed(int code, String msg) {

                            detailEntity.setDraftHandwritingLocal("");

                            mMaterialInfoDetailEntityDao.insertOrReplaceInTx(detailEntity);

                            HLog.d(TAG, "草稿笔迹下载失败，code：" + code + ", msg:" + msg);
                        }

                        @Override
                        public void onStartDownload(boolean isSuccess) {

                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadSuccess(String localPath, Object[] params) {

                            HLog.d(TAG, "草稿笔迹下载完成，localPath：" + localPath);

                            detailEntity.setDraftHandwritingLocal(onlineDrafthandwriting);

                            detailEntity.setTempScratchPaperStokes(localPath);

                            mMaterialInfoDetailEntityDao.insertOrReplaceInTx(detailEntity);

                            ContextMessage.sendMsg("online_handwriting_download_complete", detailEntity.getMaterialId());

                        }
                    });
                }

                // The row is saved at once whether or not any download starts, so it exists before
                // any callback runs; the callbacks later overwrite it through the same entity
                // object.
                mMaterialInfoDetailEntityDao.insertOrReplaceInTx(detailEntity);

                // Skips the update steps below, which apply only to rows already stored.
                continue;
            }

            HLog.d(TAG, "有本地数据，更新本地数据");

            String onlineImgHandwriting = detailEntity.getImgHandwriting();

            String loaclImgHandwriting = materialInfoDetailEntity.getImgHandwriting();

            // 学生端直接更新状态，老师端仅在有数据时更新
            if (RoleJudgmentHelper.getInstance().isStudentClient()) {

                // On a student client wkJson is copied as received, so a null or empty value does
                // overwrite the stored one.
                materialInfoDetailEntity.setWkJson(detailEntity.getWkJson());

                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);
            } else {

                // 只用非空数据更新，防止被空数据覆盖
                String wkJson = detailEntity.getWkJson();

                // For example, an incoming "" on a teacher client keeps whatever wkJson was saved
                // before.
                if(wkJson != null && wkJson.length() != 0){

                    materialInfoDetailEntity.setWkJson(wkJson);

                    mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);
                }
            }

            // In the update branch the remark layer is checked and written under the
            // img_handwriting_local key, so a missing file at that path triggers a new download.
            String localPath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "img_handwriting_local", detailEntity.getUrlIndex());

            File file = new File(localPath);

            // A null online URL leaves the stored URL and any local file untouched.
            if (onlineImgHandwriting != null) {

                // A download happens when the URL differs from the stored one or the file is
                // absent. For example, the same URL with a deleted file downloads again, while the
                // same URL with the file present does nothing.
                if (!onlineImgHandwriting.equals(loaclImgHandwriting) || !file.exists()) {

                    // The new URL is set only on the in-memory entity here and reaches the
                    // database through the update calls made by the download callbacks.
                    materialInfoDetailEntity.setImgHandwriting(detailEntity.getImgHandwriting());

                    if (file.exists()) {

                        HLog.d(TAG, "笔迹文件存在，先删除再下载， loaclPath:" + localPath);

                        file.delete();
                    }

                    // An empty or non-online value still replaces the stored URL and has already
                    // removed the old file above, but starts no download.
                    if(!TextUtils.isEmpty(onlineImgHandwriting) && SimpleCommonUtils.isOnlineUrl(onlineImgHandwriting)){

                        DownloadFileManager.INSTANCE.downloadFile(onlineImgHandwriting, localPath, new DownloadFileManager.DownloadFileObserver() {

                            @Override
                            public void onStartDownload(boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }

                            @Override
                            public void onDownloadSuccess(String localPath, Object[] params) {

                                HLog.d(TAG, "手写笔迹下载完成，localPath：" + localPath);

                                materialInfoDetailEntity.setImgHandwritingLocal(onlineImgHandwriting);

                                materialInfoDetailEntity.setTempRemarkStokes(localPath);

                                // update, not insert, because this row already exists; it saves
                                // every field set on this object so far.
                                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);

                                ContextMessage.sendMsg("online_handwriting_download_complete", detailEntity.getMaterialId());
                            }

                            @Override
                            public void onDownloadFailed(int code, String msg) {

                                materialInfoDetailEntity.setImgHandwritingLocal("");

                                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);

                                HLog.d(TAG, "手写笔迹下载失败，code：" + code + ", msg:" + msg);
                            }
                        });
                    }
                }
            }

            String onlineDrafthandwriting = detailEntity.getDraftHandwriting();

            String loaclDrafthandwriting = materialInfoDetailEntity.getDraftHandwriting();

            String draftLoaclPath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "draft_handwriting_local", detailEntity.getUrlIndex());

            File draftLoaclFile = new File(draftLoaclPath);

            if (onlineDrafthandwriting != null) {

                // Same rule as the remark layer: download when the URL changed or the file under
                // draft_handwriting_local is missing.
                if (!onlineDrafthandwriting.equals(loaclDrafthandwriting) || !draftLoaclFile.exists()) {

                    materialInfoDetailEntity.setDraftHandwriting(detailEntity.getDraftHandwriting());

                    if (draftLoaclFile.exists()) {

                        HLog.d(TAG, "草稿文件存在，先删除再下载， loaclPath:" + draftLoaclPath);

                        draftLoaclFile.delete();
                    }

                    // As with the remark layer, only non-empty online URLs start a download.
                    if(!TextUtils.isEmpty(onlineDrafthandwriting) && SimpleCommonUtils.isOnlineUrl(onlineDrafthandwriting)){

                        DownloadFileManager.INSTANCE.downloadFile(onlineDrafthandwriting, draftLoaclPath, new DownloadFileManager.DownloadFileObserver() {
                            @Override
                            public void onDownloadFailed(int code, String msg) {

                                materialInfoDetailEntity.setDraftHandwritingLocal("");

                                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);

                                HLog.d(TAG, "草稿笔迹下载失败，code：" + code + ", msg:" + msg);
                            }

                            @Override
                            public void onStartDownload(boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }

                            @Override
                            public void onDownloadSuccess(String localPath, Object[] params) {

                                HLog.d(TAG, "草稿笔迹下载完成，localPath：" + localPath);

                                materialInfoDetailEntity.setDraftHandwritingLocal(onlineDrafthandwriting);

                                materialInfoDetailEntity.setTempScratchPaperStokes(localPath);

                                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);

                                ContextMessage.sendMsg("online_handwriting_download_complete", detailEntity.getMaterialId());

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Package-private. detachAll empties the session's identity scope, so each lookup reads from
     * the database rather than returning a cached object. Only pairs with no stored row are
     * inserted; existing rows are left as they are.
     */
    void insertAudio(List<MaterialInfoDetailEntity> detailEntities) {
        mMaterialInfoDetailEntityDao.detachAll();
        for (MaterialInfoDetailEntity detailEntity : detailEntities) {
            MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialInfoDetailEntityDao.queryBuilder().
                    where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(detailEntity.getMaterialId()),
                            MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(detailEntity.getUrlIndex()))
                    .build().unique();
            Log.d("mMaterialInfo", "insertAudio: unique=" + materialInfoDetailEntity);
            if (materialInfoDetailEntity == null) {
                mMaterialInfoDetailEntityDao.insert(detailEntity);
            }
        }
    }

    /**
     * Returns every row of the material, with no order imposed by the query.
     */
    public List<MaterialInfoDetailEntity> query(String materialId) {
        return mMaterialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId))
                .list();
    }

    /**
     * Returns null when the pair has no row; unique() throws if it matches several.
     */
    public MaterialInfoDetailEntity query(String materialId, int index) {
        return mMaterialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId),
                        MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(index))
                .build()
                .unique();
    }

    /**
     * Always targets index 0; if that row does not exist, nothing is written.
     */
    public void updateLocalPath(String materialId, String loaclPath) {

        MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId),
                        MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(0))
                .build()
                .unique();

        if (materialInfoDetailEntity != null) {
            materialInfoDetailEntity.setLocalAudioPath(loaclPath);
            mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);
        }
    }

    /**
     * Copies wkJson and both temp stroke paths from the given entity onto the stored row with the
     * same key, null values included; any exception, such as a duplicate match, is logged and
     * dropped.
     */
    public void update(final MaterialInfoDetailEntity entity) {

        try {
            MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialInfoDetailEntityDao.queryBuilder()
                    .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(entity.getMaterialId()),
                            MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(entity.getUrlIndex()))
                    .build()
                    .unique();

            if (materialInfoDetailEntity != null) {

                materialInfoDetailEntity.setWkJson(entity.getWkJson());

                materialInfoDetailEntity.setTempRemarkStokes(entity.getTempRemarkStokes());

                materialInfoDetailEntity.setTempScratchPaperStokes(entity.getTempScratchPaperStokes());

                mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);
            }
        } catch (Exception e) {
            HLog.d(TAG, "update: e=" + e);
        }
    }

    /**
     * Performs the same index-0 update of LocalAudioPath as updateLocalPath.
     */
    public void updateAudioLocalPath(String materialId, String loaclPath) {

        MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialInfoDetailEntityDao.queryBuilder()
                .where(MaterialInfoDetailEntityDao.Properties.MaterialId.eq(materialId),
                        MaterialInfoDetailEntityDao.Properties.UrlIndex.eq(0))
                .build()
                .unique();

        if (materialInfoDetailEntity != null) {
            materialInfoDetailEntity.setLocalAudioPath(loaclPath);
            mMaterialInfoDetailEntityDao.update(materialInfoDetailEntity);
        }
    }
}
