package com.zalnerex.service;

/**
 * One address of a service: the host (ip or domain) and the base url of its API.
 */
public class ServiceAddress {

    private String ip;
    private String url;

    /**
     * There are no setters, so an address never changes after construction.
     */
    public ServiceAddress(String ip, String url) {
        this.ip = ip;
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }
}
