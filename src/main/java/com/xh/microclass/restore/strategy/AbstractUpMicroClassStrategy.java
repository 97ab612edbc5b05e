package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

/**
 * @className: AbstractUpMicroClassStrategy
 * @packageName: com.xh.microclass.restore.strategy
 * @description: 完成 一个任务之后所要执行的
 */
public abstract class AbstractUpMicroClassStrategy {
    protected static final String RECORD_TEMP = "record";

    /**
     * @param entity
     * 具体处理完成业务判断：比如 是创建任务还是 拷贝文件 或则 其他
     */
    public void onUpFinishDeal(MicroRestoreEntity entity, String fileUrl) {
        // The address is stored on the entity first because subclasses read it back from the
        // entity in onEndUpdateDb.
        entity.setFileUrl(fileUrl);
        onEndUpdateDb(entity);
    }

    /**
     * 完成业务之后需要做的数据库操作
     */
    protected abstract void onEndUpdateDb(MicroRestoreEntity entity);
}
