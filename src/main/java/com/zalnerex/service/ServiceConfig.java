package com.zalnerex.service;

import com.zalnerex.service.utils.ServiceLoader;

/**
 * A service's type (its micro-service id), request timeout and the loaders that keep its status
 * and addresses.
 */
public class ServiceConfig {

    private final String serviceType;
    private final long timeoutMillis;
    private ServiceLoader loader;

    public ServiceConfig(String serviceType, long timeoutMillis) {
        this.serviceType = serviceType;
        this.timeoutMillis = timeoutMillis;
    }

    public String getServiceType() {
        return serviceType;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public ServiceLoader getLoader() {
        // A config without a loader gets its own default on first use. After that,
        // updateLoaderIfNull has no effect.
        if (loader == null) {
            loader = new ServiceLoader(new StatusLoader());
        }
        return loader;
    }

    /** Sets the loaders unless the config already has its own. */
    public void updateLoaderIfNull(ServiceLoader loader) {
        if (this.loader == null) {
            this.loader = loader;
        }
    }

    /** A copy with the same type and timeout and no loaders, for a second service of that type. */
    public ServiceConfig fork() {
        // The loader is not carried over, so the copy keeps its status apart from the original's.
        return new ServiceConfig(serviceType, timeoutMillis);
    }
}
