package com.zalnerex.service;

/**
 * Told when a service's status changes.
 */
public interface ServiceObserver {
    /**
     * Called on the thread that ran updateServiceStatus, for services of every type.
     */
    void onStatusChanged(ServiceStatus status);
}
