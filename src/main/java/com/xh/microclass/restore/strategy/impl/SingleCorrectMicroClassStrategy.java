package com.xh.microclass.restore.strategy.impl;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.microclass.restore.strategy.AbstractUpMicroClassStrategy;
import com.xh.simple.tea.server.SingleCorrectRestoreService;

/**
 * Tag 4 strategy: a micro-class recorded while correcting one student's answer; after upload
 * SingleCorrectRestoreService attaches it to that answer.
 */
public class SingleCorrectMicroClassStrategy extends AbstractUpMicroClassStrategy {
    @Override
    protected void onEndUpdateDb(MicroRestoreEntity entity) {
        // Runs after the upload ends, with the entity already carrying the uploaded file's url.
        new SingleCorrectRestoreService().onUpLoadEnd(entity);
    }
}
