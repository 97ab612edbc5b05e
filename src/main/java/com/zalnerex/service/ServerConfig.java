package com.zalnerex.service;

/**
 * The configs of the platform services this app talks to (micro-service ids).
 */
public class ServerConfig {

    private static final ServerConfig CONFIG = new ServerConfig();
    /**
     * Every service configured here uses a 15-second request timeout (15000 ms).
     */
    private static final long TIMEOUT = 15000L;

    public static ServerConfig getConfig() {
        return CONFIG;
    }

    /** The classroom box's file service (micro-service SB103013). */
    public ServiceConfig boxFileServiceConfig() {
        // Each call returns a new config with no loader, so services built from separate calls
        // never share a ServiceLoader.
        return new ServiceConfig("SB103013", TIMEOUT);
    }

    /** The device-control service (micro-service SB103015). */
    public ServiceConfig controlServiceConfig() {
        return new ServiceConfig("SB103015", TIMEOUT);
    }

    /** The platform API (micro-service SA104009). */
    public ServiceConfig platformServiceConfig() {
        return new ServiceConfig("SA104009", TIMEOUT);
    }
}
