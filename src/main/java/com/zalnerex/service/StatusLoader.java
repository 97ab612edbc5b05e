/*
 * Caches ServiceStatus objects in a concurrent map keyed by class id and server type. Pairs that
 * were never updated get a fresh default status instead of null.
 */
package com.zalnerex.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusLoader {

    public static final String TAG = "StatusLoader";

    final Map<String, ServiceStatus> serverStatusMap = new ConcurrentHashMap<>();

    private String getKey(int classId, String serverType) {
        // The key joins the two parts with an underscore, so 3 and "box" give "3_box".
        return classId + "_" + serverType;
    }

    public ServiceStatus loadServiceStatus(int classId, String serverType) {
        ServiceStatus status = serverStatusMap.get(getKey(classId, serverType));
        if (status == null) {
            // The default is not stored, so each miss builds a new object that later updates never
            // touch.
            status = new ServiceStatus(classId, serverType, false, "");
        }
        return status;
    }

    public void updateServiceStatus(ServiceStatus serviceStatus) {
        // Any status stored earlier under the same key is replaced.
        serverStatusMap.put(getKey(serviceStatus.getClassId(), serviceStatus.getServerType()), serviceStatus);
    }
}
