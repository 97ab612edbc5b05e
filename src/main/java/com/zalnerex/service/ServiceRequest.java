/*
 * Holds the target of a cluster check: a service type and the class ids to check. It is built only
 * through Builder.
 */
package com.zalnerex.service;

/**
 * Which services a cluster check covers: a service type and the classes (none = class 0).
 */
public class ServiceRequest {

    private final String serviceType;
    private final int[] classIds;

    private ServiceRequest(Builder builder) {
        this.serviceType = builder.serviceType;
        // Only a null array becomes {0}. An empty array stays empty, so a check of it yields an
        // empty cluster. The array is kept and returned as the same reference, so later changes to
        // it show here.
        this.classIds = builder.classIds == null ? new int[]{0} : builder.classIds;
    }

    public String getServiceType() {
        return serviceType;
    }

    public int[] getClassIds() {
        return classIds;
    }

    public static class Builder {
        private String serviceType;
        private int[] classIds;

        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Builder classIds(int[] classIds) {
            this.classIds = classIds;
            return this;
        }

        public ServiceRequest build() {
            return new ServiceRequest(this);
        }
    }
}
