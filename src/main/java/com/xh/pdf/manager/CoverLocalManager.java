/*
 * Caches each task's cover block list in the local greenDAO database as one JSON row keyed by task
 * id. A lazily created singleton holds the DAO. Writes serialize the list with Gson and replace
 * any existing row, reads parse it back, and isAllCovered reads through the cache to check every
 * block's hidden flag.
 */
package com.xh.pdf.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.db.CoverListEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CoverListEntityDao;
import com.xh.player.cover.model.CoverBlock;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 遮挡列表数据本地读写缓存
 */
public class CoverLocalManager {

    /**
     * volatile is needed for the double-checked locking below, so no thread can see a partly built
     * instance.
     */
    private volatile static CoverLocalManager instance;
    private CoverListEntityDao dao;

    public static CoverLocalManager getInstance() {
        if (instance == null) {
            synchronized (CoverLocalManager.class) {
                if (instance == null) {
                    instance = new CoverLocalManager();
                }
            }
        }
        return instance;
    }

    private CoverLocalManager() {
        // The DAO is fetched once, so the database session must be ready by the first getInstance
        // call.
        dao = DaoManager.getInstance().getDaoSession().getCoverListEntityDao();
    }

    /**
     * 读取本地缓存的遮挡列表数据
     */
    public List<CoverBlock> readCoverBlockList(String taskId) {
        // If there is no row or parsing throws, this empty list is returned. Gson returns null for
        // a null or empty string, so callers can also get null.
        List<CoverBlock> coverBlocks = new ArrayList<>();
        CoverListEntity coverListEntity = dao.load(taskId);
        if (coverListEntity == null)
            return coverBlocks;
        String coverListJson = coverListEntity.getCoverListJson();
        try {
            Type type = new TypeToken<List<CoverBlock>>() {
            }.getType();
            Gson gson = new Gson();
            coverBlocks = gson.fromJson(coverListJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverBlocks;
    }

    /**
     * 将遮挡列表数据存储至本地
     */
    public void writeCoverBlockList(String taskId, List<CoverBlock> coverList) {
        // A null list is stored as an empty JSON array, so a later read gives an empty list.
        if (coverList == null)
            coverList = new ArrayList<>();
        Gson gson = new Gson();
        String coverListJson = gson.toJson(coverList);
        CoverListEntity coverListEntity = new CoverListEntity(taskId, coverListJson);
        // The task id is the key, so each write replaces that task's earlier row.
        dao.insertOrReplace(coverListEntity);
    }

    /**
     * 判断遮盖是否全部打开
     */
    public boolean isAllCovered(String taskId) {
        // True only when a cached list exists, is non-empty and has no hidden block. For example,
        // a missing row gives false, and two blocks with one hidden also give false.
        List<CoverBlock> coverBlocks = readCoverBlockList(taskId);
        if (coverBlocks == null || coverBlocks.isEmpty()) return false;
        for (CoverBlock coverBlock : coverBlocks) {
            if (coverBlock.isHidden()) return false;
        }
        return true;
    }

}
