/*
 * Holds the result of one status check. Setters return the same object so calls can be chained.
 * The three constructors differ only in which fields start filled. Fields left out start at their
 * defaults: class 0, not enabled, no message, no address.
 */
package com.zalnerex.service;

/**
 * Whether a service (by type) is usable for a class, with the address it was checked at and the
 * message of the last check.
 */
public class ServiceStatus {

    private int classId;
    private String serverType;
    private boolean enable;
    private String message;
    private ServiceAddress serviceAddress;

    /**
     * Leaves classId at 0 and the message null.
     */
    public ServiceStatus(String serverType, boolean enable) {
        this.serverType = serverType;
        this.enable = enable;
    }

    /**
     * Starts disabled, with no message.
     */
    public ServiceStatus(int classId, String serverType) {
        this.classId = classId;
        this.serverType = serverType;
    }

    public ServiceStatus(int classId, String serverType, boolean enable, String message) {
        this.classId = classId;
        this.serverType = serverType;
        this.enable = enable;
        this.message = message;
    }

    public int getClassId() {
        return classId;
    }

    public ServiceStatus setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Returns this, so a status can be changed in one chain, as in
     * setEnable(true).setMessage(...).
     */
    public ServiceStatus setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ServiceStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    public ServiceAddress getServiceAddress() {
        return serviceAddress;
    }

    public ServiceStatus setServiceAddress(ServiceAddress serviceAddress) {
        this.serviceAddress = serviceAddress;
        return this;
    }

    /**
     * The address is left out of this text.
     */
    @Override
    public String toString() {
        return "ServiceStatus{classId=" + classId + ", serverType='" + serverType + "', enable=" + enable
                + ", message='" + message + "'}";
    }
}
