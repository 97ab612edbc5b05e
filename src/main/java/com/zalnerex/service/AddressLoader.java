package com.zalnerex.service;

import com.xh.xhcore.common.http.XHMicroServer;

import java.util.List;

/**
 * Where a service answers: by default the address the micro-service map gives its type for the
 * class (one address, so there is no next one to try).
 */
public class AddressLoader {

    /**
     * Does nothing by default: no address list is kept here, because the address is read on each
     * call.
     */
    public void loadServiceAddresses(int classId, String serviceType) {
    }

    public void updateServiceAddresses(int classId, String serviceType, List<ServiceAddress> addresses) {
    }

    /**
     * False means no other address is left, so a caller retrying on failure stops after the first
     * one.
     */
    public boolean nextMicro(int classId, String serviceType) {
        return false;
    }

    public String getDomainOrIp(int classId, String serviceType) {
        return formatUrl(XHMicroServer.getInstance().getActualIp(serviceType, classId));
    }

    public String getMicroUrl(int classId, String serviceType) {
        return formatUrl(XHMicroServer.getInstance().getActualIp(serviceType, classId));
    }

    /** Adds http:// to a bare host and drops a trailing slash; null or empty stays null. */
    protected String formatUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String u = url.trim();
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            u = "http://" + u;
        }
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }
}
