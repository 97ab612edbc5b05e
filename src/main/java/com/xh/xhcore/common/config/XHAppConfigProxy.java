/*
 * Forwards each question to the config last given to init, held in one process-wide instance; init
 * with null brings back the anonymous BaseXHAppConfig. The density builder is asked of the config
 * once and cached, and a null map or builder from the config becomes an empty map or a default
 * builder.
 */
package com.xh.xhcore.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app config handed in by the application and answers for it; without one, the
 * defaults of {@link BaseXHAppConfig} stand.
 */
public class XHAppConfigProxy {
    private static final BaseXHAppConfig DEFAULT = new BaseXHAppConfig() {
    };
    private static final XHAppConfigProxy INSTANCE = new XHAppConfigProxy();
    private IXHAppConfig mConfig = DEFAULT;
    private DensityConfigBuilder mDensityConfigBuilder;

    public static XHAppConfigProxy getInstance() {
        return INSTANCE;
    }

    public void init(IXHAppConfig config) {
        mConfig = config == null ? DEFAULT : config;
        // Drops the cached builder so the next getDensityConfigBuilder reads the new config.
        mDensityConfigBuilder = null;
    }

    public String getAppId() {
        return mConfig.getAppId();
    }

    public int getAppRoleType() {
        return mConfig.getAppRoleType();
    }

    public boolean isAppBuildTypeDebug() {
        return mConfig.isAppBuildTypeDebug();
    }

    public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
        return mConfig.getMicroServerVersion();
    }

    public Map<String, String> getMicroServerDefaultMap() {
        Map<String, String> map = mConfig.getMicroServerDefaultMap();
        // A fresh empty map per call, so callers such as XHMicroServer can iterate the result
        // without a null check.
        return map == null ? new HashMap<>() : map;
    }

    public DensityConfigBuilder getDensityConfigBuilder() {
        if (mDensityConfigBuilder == null) {
            DensityConfigBuilder builder = mConfig.getDensityConfigBuilder();
            mDensityConfigBuilder = builder == null ? new DensityConfigBuilder() : builder;
        }
        return mDensityConfigBuilder;
    }
}
