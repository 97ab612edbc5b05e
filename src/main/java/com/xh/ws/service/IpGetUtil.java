package com.xh.ws.service;

import android.content.Context;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Collections;

/**
 * Addresses for the classroom WebSocket: this device's LAN IPv4 address (the teacher's LAN server
 * listens on it) and the box address, which the `xh.box` setting (system property, else env
 * XH_BOX, "host:port") replaces when set.
 */
public class IpGetUtil {

    /** Port of the teacher's LAN server when the caller names none. */
    private static final int DEFAULT_PORT = 8000;

    /**
     * Created on first use by getInstance.
     */
    private static IpGetUtil ipGetUtil;

    /**
     * Synchronized, so two threads racing on first use still get one instance.
     */
    public static synchronized IpGetUtil getInstance() {
        if (ipGetUtil == null) {
            ipGetUtil = new IpGetUtil();
        }
        return ipGetUtil;
    }

    /**
     * The first site-local (else any non-loopback) IPv4 address of an interface that is up, or "".
     */
    public static String getIPAddress(Context context) {
        // Stays "" when no fitting address is found.
        String fallback = "";
        try {
            // Any exception, e.g. no interface list, ends the search and returns whatever fallback
            // was found so far.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback have no usable LAN address.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // A private-range address (10/8, 172.16/12, 192.168/16) is returned at
                        // once, before later interfaces are checked.
                        if (address.isSiteLocalAddress()) {
                            return address.getHostAddress();
                        }
                        // Only the first non-private IPv4 address is kept, and it is used only
                        // when no private one turns up.
                        if (fallback.isEmpty()) {
                            fallback = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * ws address of this device's LAN server on the given port: "ws://ip:port".
     */
    public String getDefaultWsLocalIp(int port) {
        return "ws://" + getIPAddress(null) + ":" + port;
    }

    public String getDefaultWsLocalIp() {
        return getDefaultWsLocalIp(DEFAULT_PORT);
    }

    /**
     * The box address to connect to: with `xh.box` set, "ws://" + that host:port (keeping the
     * given address's path); else the given address unchanged.
     */
    public static String getBoxWsUrl(String boxUrl) {
        // The system property is checked before the environment variable.
        String box = System.getProperty("xh.box");
        if (TextUtils.isEmpty(box)) {
            box = System.getenv("XH_BOX");
        }
        if (TextUtils.isEmpty(box)) {
            return boxUrl;
        }
        String path = "";
        try {
            if (!TextUtils.isEmpty(boxUrl) && boxUrl.contains("://")) {
                String rawPath = new URI(boxUrl).getRawPath();
                if (rawPath != null) {
                    path = rawPath;
                }
            }
        } catch (Exception e) {
            // An unparsable boxUrl still gets the xh.box host, with no path.
            path = "";
        }
        return "ws://" + box + path;
    }
}
