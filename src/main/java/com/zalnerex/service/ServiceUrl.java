/*
 * Wraps a service type and class id, asks an AddressLoader to load addresses for that pair once at
 * construction, and then forwards every address lookup to the loader under the same pair of keys.
 */
package com.zalnerex.service;

import android.text.TextUtils;

public class ServiceUrl {

    private String serviceType;

    private int classId;

    private AddressLoader addressLoader;

    public ServiceUrl(String serviceType, int classId) {
        this(serviceType, classId, new AddressLoader());
    }

    public ServiceUrl(String serviceType, int classId, AddressLoader addressLoader) {
        this.serviceType = serviceType;
        this.classId = classId;
        this.addressLoader = addressLoader;

        // Loading runs inside the constructor, so nextMicro, getDomainOrIp and getMicroUrl all act
        // on addresses already requested for this classId and serviceType.
        addressLoader.loadServiceAddresses(classId, serviceType);
    }

    public String getServiceType() {
        return serviceType;
    }

    public int getClassId() {
        return classId;
    }

    public boolean nextMicro() {
        return addressLoader.nextMicro(classId, serviceType);
    }

    public String getDomainOrIp() {
        return addressLoader.getDomainOrIp(classId, serviceType);
    }

    public String getMicroUrl(String path) {
        String microUrl = addressLoader.getMicroUrl(classId, serviceType);
        // A null or empty base gives null instead of a URL. Otherwise the path is appended with no
        // separator, so base "x/" plus "api" gives "x/api".
        return TextUtils.isEmpty(microUrl) ? null : (microUrl + path);
    }
}
