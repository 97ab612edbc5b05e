package com.xh.microclass.restore.strategy.impl;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.microclass.restore.strategy.AbstractUpMicroClassStrategy;
import com.xh.tea.image.service.ImgAndWhiteBlockService;

/**
 * Tag 3 strategy: a micro-class recorded on a teacher's image or whiteboard page; after upload ImgAndWhiteBlockService registers it with the page.
 */
public class TeacherImageMicroClassStrategy extends AbstractUpMicroClassStrategy {
    @Override
    protected void onEndUpdateDb(MicroRestoreEntity entity) {
        // Shares ImgAndWhiteBlockService with the tag 2 strategy. A change there affects both
        // tags.
        new ImgAndWhiteBlockService().onUpLoadEnd(entity);
    }
}
