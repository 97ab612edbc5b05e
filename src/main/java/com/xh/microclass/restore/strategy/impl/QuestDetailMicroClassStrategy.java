package com.xh.microclass.restore.strategy.impl;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.microclass.restore.strategy.AbstractUpMicroClassStrategy;
import com.xh.tea.image.service.ImgAndWhiteBlockService;

/**
 * Tag 2 strategy: a micro-class recorded on a question page; after upload it is registered like the image and whiteboard ones (ImgAndWhiteBlockService), keyed by the question.
 */
public class QuestDetailMicroClassStrategy extends AbstractUpMicroClassStrategy {
    @Override
    protected void onEndUpdateDb(MicroRestoreEntity entity) {
        // Same service as the tag 3 strategy, so recordings from question pages are registered the
        // way image and whiteboard ones are.
        new ImgAndWhiteBlockService().onUpLoadEnd(entity);
    }
}
