package com.zalnerex.service.utils;

import com.zalnerex.service.AddressLoader;
import com.zalnerex.service.StatusLoader;

/**
 * The pair of loaders a service uses: where its status is kept and where its addresses come from.
 */
public class ServiceLoader {

    private final StatusLoader statusLoader;
    private final AddressLoader addressLoader;

    public ServiceLoader(StatusLoader statusLoader) {
        // The default AddressLoader keeps one address per service; its nextMicro always returns
        // false.
        this(statusLoader, new AddressLoader());
    }

    public ServiceLoader(StatusLoader statusLoader, AddressLoader addressLoader) {
        this.statusLoader = statusLoader;
        this.addressLoader = addressLoader;
    }

    public StatusLoader getStatusLoader() {
        return statusLoader;
    }

    public AddressLoader getAddressLoader() {
        return addressLoader;
    }
}
