package com.zalnerex.launcher.router;

import java.util.HashMap;
import java.util.Map;

/**
 * What ServiceLoader registered: pages by path and model implementations by interface name.
 */
public class RouteCenter {
    /**
     * Plain HashMaps: a second entry under the same key replaces the first, and access is not
     * synchronized.
     */
    public static final Map<String, RouteMeta> routes = new HashMap<>();
    public static final Map<String, ModelMeta> models = new HashMap<>();

    private RouteCenter() {
    }
}
