package com.zalnerex.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statuses a cluster check found, one per service type and class.
 */
public class ServiceCluster {

    private final List<ServiceStatus> statuses = new ArrayList<>();

    public void add(ServiceStatus status) {
        // Nulls are dropped, so the list and the map never hold null.
        if (status != null) {
            statuses.add(status);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ServiceStatus> getStatuses() {
        return statuses;
    }

    /** The statuses by service type, in the order they were added; a later one of a type replaces the earlier. */
    public Map<String, ServiceStatus> getServiceStatusMap() {
        Map<String, ServiceStatus> map = new LinkedHashMap<>();
        for (ServiceStatus status : statuses) {
            map.put(status.getServerType(), status);
        }
        return map;
    }

    public boolean isServerEnable(String serviceType, int classId) {
        // The first status matching both type and class wins. An unknown pair or a null type
        // counts as disabled.
        for (ServiceStatus status : statuses) {
            if (status.getClassId() == classId && serviceType != null
                    && serviceType.equals(status.getServerType())) {
                return status.isEnable();
            }
        }
        return false;
    }
}
