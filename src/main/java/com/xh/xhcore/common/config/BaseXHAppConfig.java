/*
 * Gives every IXHAppConfig method a default so that an app subclass overrides only what differs:
 * empty app id, role 0, release environment, OkHttp strategy, micro-service version 3, with
 * extended DNS and debug off.
 */
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;

import java.util.HashMap;
import java.util.Map;

/**
 * Defaults for {@link IXHAppConfig}; apps override what they need.
 */
public abstract class BaseXHAppConfig implements IXHAppConfig {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public boolean enableExtendDNS() {
        return false;
    }

    @Override
    public int getAppRoleType() {
        return 0;
    }

    @Override
    public boolean isAppBuildTypeDebug() {
        return false;
    }

    @Override
    public WholeLinkEnvironment getWholeLinkEnvironment() {
        return WholeLinkEnvironment.RELEASE;
    }

    @Override
    public HttpConst.RequestStrategy getRequestStrategy() {
        return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
    }

    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        // Each call returns a new builder, so changes made to a returned builder are not seen by
        // later calls unless an app overrides this.
        return new DensityConfigBuilder();
    }

    @Override
    public TinkerConfig getTinkerConfig() {
        return new TinkerConfig();
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        // A new empty map on each call; nothing put into it is kept.
        return new HashMap<>();
    }

    @Override
    public MicroServerVersion getMicroServerVersion() {
        return MicroServerVersion.VERSION3;
    }
}
