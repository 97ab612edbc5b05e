/*
 * Saves material records with greenDAO: a main row keyed by materialId, plus detail rows that
 * MaterialInfoDetailEntityDaoHelper writes. Types 2, 27 and 3 add image details and type 4 adds
 * audio details. The single helper instance comes from a holder class and wraps the DAO from
 * DaoManager's session. insert(entity, type) writes the main row first and then the details, and
 * it writes the details even when the main row already existed. setUrlIndexs and setIndex only
 * move values between index and urlIndex on in-memory detail entities, so the caller must save
 * them afterwards.
 */
package com.xh.business_module.dbhelper;

import android.util.Log;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.HLog;
import com.xh.greendao.MaterialInfoEntityDao;

import java.util.List;

public class MaterialInfoEntityDaoHelper {
    private MaterialInfoEntityDao mMaterialInfoEntityDao;

    private MaterialInfoEntityDaoHelper() {
        mMaterialInfoEntityDao = DaoManager.getInstance().getDaoSession().getMaterialInfoEntityDao();
    }

    /**
     * The type argument, not entity.getType(), picks the detail list, and any type other than 2,
     * 27, 3 or 4 writes only the main row. The two writes are not wrapped in one transaction here.
     * An exception in the detail insert is logged and swallowed after the main row is already
     * stored.
     */
    public void insert(MaterialInfoEntity materialInfoEntity, int type) {
        if (type == -1 || materialInfoEntity == null) {
            return;
        }
        try {
            //主表插入资源信息
            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity);
            //子表插入数据：类型2、27、3存图片，类型4存音频
            if (type == 2 ||
                    type == 27 ||
                    type == 3) {
                List<MaterialInfoDetailEntity> datas = materialInfoEntity.getImages();
                MaterialInfoDetailEntityDaoHelper.newInstance().insertImages(datas);
            } else if (type == 4) {
                List<MaterialInfoDetailEntity> datas = materialInfoEntity.getAudios();
                MaterialInfoDetailEntityDaoHelper.newInstance().insertAudio(datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", "insert exception:" + e.getMessage());
        }

    }

    /**
     * 初次保存，需要设置urlIndex以后保存服务器
     */
    public void setUrlIndexs(MaterialInfoEntity materialInfoEntity) {
        // Only image types get urlIndex set. A null entity, another type, or a null or empty image
        // list leaves everything unchanged.
        if (materialInfoEntity != null) {
            int type = materialInfoEntity.getType();
            if (type == 2 ||
                    type == 27 ||
                    type == 3) {
                try {
                    List<MaterialInfoDetailEntity> datas = materialInfoEntity.getImages();
                    if (datas != null && datas.size() > 0) {
                        for (MaterialInfoDetailEntity entity : datas) {
                            // For example, an image with index 3 gets urlIndex 3.
                            entity.setUrlIndex(entity.getIndex());
                        }
                    }
                } catch (Exception e) {
                    HLog.d("xhhyj", "setUrlIndexs:" + e.getMessage());
                }
            }
        }

    }

    /**
     * 导出 最新UrlIndex赋值给上传索引图片
     */
    public void setIndex(List<MaterialInfoDetailEntity> datas) {
        if (datas != null && datas.size() > 0) {
            for (MaterialInfoDetailEntity entity : datas) {
                // The index is only ever raised. Index 2 with urlIndex 5 becomes 5, while index 5
                // with urlIndex 2 stays 5.
                if (entity.getUrlIndex() > entity.getIndex()) {
                    entity.setIndex(entity.getUrlIndex());
                }
            }
        }
    }


    /**
     * @param materialInfoEntity 添加
     */

    public void insert(MaterialInfoEntity materialInfoEntity) {
        // Clearing the identity scope makes the lookup below read the table instead of returning a
        // cached entity object.
        mMaterialInfoEntityDao.detachAll();
        MaterialInfoEntity unique = mMaterialInfoEntityDao.queryBuilder().
                where(MaterialInfoEntityDao.Properties.MaterialId.eq(materialInfoEntity.getMaterialId()))
                .build().unique();
        Log.d("MaterialInfoEntity", "insertAudio: unique=" + unique);
        // An existing row with the same materialId is kept as it is, not updated. greenDAO's
        // unique() throws if more than one row matches.
        if (unique == null) {
            mMaterialInfoEntityDao.insert(materialInfoEntity);
        }
    }


    /**
     * The holder class is initialised on the first call, so the DAO lookup happens then, and JVM
     * class initialisation creates the instance exactly once.
     */
    public static MaterialInfoEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private static class SingletonInstance {
        private static final MaterialInfoEntityDaoHelper ENTITY_DAO = new MaterialInfoEntityDaoHelper();
    }

    public MaterialInfoEntity query(String materialId) {
        // Unlike insert, this does not detach cached entities, so it can return an instance
        // already held by the session.
        return mMaterialInfoEntityDao.queryBuilder().
                where(MaterialInfoEntityDao.Properties.MaterialId.eq(materialId)).unique();
    }


    /**
     * @param materialId 更新声音的url
     */
    public void updateAudioLocalUrl(String materialId, String localUrl) {
        try {
            mMaterialInfoEntityDao.detachAll();
            MaterialInfoEntity unique = mMaterialInfoEntityDao.queryBuilder()
                    .where(MaterialInfoEntityDao.Properties.MaterialId.eq(materialId))
                    .unique();
            // A missing row or a non-audio row does nothing. Exceptions from the lookup or the
            // update are printed and swallowed.
            if (unique != null) {
                if (unique.getType() == 4) {
                    MaterialInfoDetailEntityDaoHelper.newInstance().updateAudioLocalPath(materialId, localUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
