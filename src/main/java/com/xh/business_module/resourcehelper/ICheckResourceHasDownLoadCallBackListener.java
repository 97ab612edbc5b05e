package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;

/**
 * The answer of ResourceHelper's check for a task's downloaded resource: the resource when it is
 * on the device, else resourceNotExists (ignored unless overridden).
 */
public interface ICheckResourceHasDownLoadCallBackListener {

    void callBackResource(ResourceInfo resourceInfo);

    /**
     * Empty default, so a listener that only acts on a found resource implements callBackResource
     * alone.
     */
    default void resourceNotExists() {
    }
}
