package com.zalnerex.service.dispatch;

import com.zalnerex.service.ServiceConfig;

/**
 * Chooses, on each call, which of several implementations of a service answers.
 */
public abstract class ServiceDispatcher<T> {

    private final ServiceConfig config;

    public ServiceDispatcher(ServiceConfig config) {
        this.config = config;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    /**
     * Called on each use rather than once, so successive calls may return different
     * implementations.
     */
    public abstract T actualService();
}
