/*
 * Declares what an application supplies to the core layer; XHAppConfigProxy reads it and supplies
 * defaults when the config, the map or the density builder is null.
 */
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;

import java.util.Map;

/**
 * What an app tells the core layer about itself.
 */
public interface IXHAppConfig {
    enum MicroServerVersion {
        VERSION2, VERSION3
    }

    String getAppId();

    boolean enableExtendDNS();

    int getAppRoleType();

    boolean isAppBuildTypeDebug();

    WholeLinkEnvironment getWholeLinkEnvironment();

    HttpConst.RequestStrategy getRequestStrategy();

    DensityConfigBuilder getDensityConfigBuilder();

    TinkerConfig getTinkerConfig();

    /**
     * May return null; the proxy then hands out an empty map instead.
     */
    Map<String, String> getMicroServerDefaultMap();

    MicroServerVersion getMicroServerVersion();
}
