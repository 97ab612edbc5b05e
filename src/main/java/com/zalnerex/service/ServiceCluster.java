package com.zalnerex.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses a cluster check found, one per service type and class.
 */
public class ServiceCluster {

    private final List<ServiceStatus> statuses = new ArrayList<>();

    public void add(ServiceStatus status) {
        if (status != null) {
            statuses.add(status);
        }
    }

    public List<ServiceStatus> getStatuses() {
        return statuses;
    }

    public boolean isServerEnable(String serviceType, int classId) {
        for (ServiceStatus status : statuses) {
            if (status.getClassId() == classId && serviceType != null
                    && serviceType.equals(status.getServerType())) {
                return status.isEnable();
            }
        }
        return false;
    }
}
