package com.xh.microclass.restore.service;

import com.xh.business_module.db.MicroRestoreEntity;

/**
 * What a module does once a restored micro-class recording has been uploaded again (the entity's
 * file url is set): register it with its task and clear the restore entry.
 */
public interface IMicroRestoreService {

    /**
     * Called after the upload, with the entity's file url already set.
     */
    void onUpLoadEnd(MicroRestoreEntity data);
}
