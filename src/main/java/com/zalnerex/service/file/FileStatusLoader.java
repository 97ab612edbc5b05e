/*
 * Keeps a service's status as JSON under the "status" key of the config for its class id and
 * service type. Loading falls back to a new ServiceStatus built with false and the class id when
 * parsing gives null, and updating writes the status back under that key using the status's own
 * class id and server type.
 */
package com.zalnerex.service.file;

import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.StatusLoader;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

public class FileStatusLoader extends StatusLoader {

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
        ConfigLoader.loadConfig(status.getClassId(), status.getServerType()).setProperty("status",
                ServiceJsonUtil.objToJson(status));
    }

}
