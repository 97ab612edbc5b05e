/*
 * Picks one of two file services on each call of actualService: the dispatch service when the
 * launcher has registered the force-check action, and the direct FileService otherwise. Both are
 * built up front from separate forks of the same config, so switching between them needs no
 * rebuild.
 */
package com.zalnerex.service.file.dispatch;

import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.dispatch.ServiceDispatcher;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileService;
import com.zalnerex.service.utils.ServiceUtil;

/**
 * @description : 微服务与盒子的调度器
 */

public class FileServiceDispatcher extends ServiceDispatcher<AbsFileService> {

    private FileService microFileService;

    private DispatchFileService dispatchFileService;

    public FileServiceDispatcher(ServiceConfig config) {
        super(config);
        microFileService = new FileService(config.fork());
        dispatchFileService = new DispatchFileService(config.fork());
    }

    @Override
    public AbsFileService actualService() {
        // 桌面注册了盒子检测广播时使用盒子服务, 否则使用微服务
        return ServiceUtil.isLauncherRegisteredAction(DispatchFileAddressLoader.ACTION_FORCE_CHECK) ?
                dispatchFileService : microFileService;
    }

}
