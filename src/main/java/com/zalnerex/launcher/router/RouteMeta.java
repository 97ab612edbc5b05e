/*
 * A mutable holder for one registered page: its path, target class and RouteType. Each field is
 * set through its setter after construction.
 */
package com.zalnerex.launcher.router;

/**
 * One registered page: its path, class and kind.
 */
public class RouteMeta {
    /**
     * All three fields are null until their setters are called.
     */
    private String path;
    private Class<?> target;
    private RouteType type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Class<?> getTarget() {
        return target;
    }

    public void setTarget(Class<?> target) {
        this.target = target;
    }

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }
}
