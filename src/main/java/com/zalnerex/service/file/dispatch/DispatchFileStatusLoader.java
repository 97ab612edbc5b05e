/*
 * Reads a service's status from the "status" JSON in the config for its class id and service type,
 * falling back to a new ServiceStatus built with false and the class id when parsing gives null.
 * Updates are dropped, so status changes made through this loader never reach the config.
 */
package com.zalnerex.service.file.dispatch;

import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.StatusLoader;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

/**
 * @description : 只读取状态, 不回写
 */

public class DispatchFileStatusLoader extends StatusLoader {

    @Override
    public ServiceStatus loadServiceStatus(int classId, String serviceType) {
        ConfigLoader config = ConfigLoader.loadConfig(classId, serviceType);
        ServiceStatus status = ServiceJsonUtil.parseJson(config.getProperty("status"), ServiceStatus.class);
        if (status == null) {
            status = new ServiceStatus(serviceType, false);
            status.setClassId(classId);
        }
        return status;
    }

    @Override
    public void updateServiceStatus(ServiceStatus status) {
        // 不保存状态
    }

}
