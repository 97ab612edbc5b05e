package com.zalnerex.launcher.router;

/**
 * Kind of page a route leads to (see Const.TYPE_*).
 */
public enum RouteType {
    /**
     * Each RouteMeta carries one of these alongside its target class.
     */
    ACTIVITY,
    FRAGMENT,
    FRAGMENT_V4,
    FRAGMENT_X
}
