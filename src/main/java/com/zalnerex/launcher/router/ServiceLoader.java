/*
 * Fills the router's shared registries in RouteCenter. init runs the generated
 * ServiceLoaderInit.init by reflection. putPage and putModel are the calls that registration code
 * makes to add page routes and model implementations.
 */
package com.zalnerex.launcher.router;

import android.util.Log;

import java.lang.reflect.Method;

public class ServiceLoader {

    public static final String TAG = "ServiceLoader";

    /**
     * Any Exception is caught and only logged, including a missing generated class, a missing init
     * method, or an exception wrapped from inside init. In that case startup continues with
     * nothing registered.
     */
    public static void init() {
        try {
            Class<?> clazz = Class.forName(Const.SERVICE_LOADER_INIT);
            Method method = clazz.getMethod(Const.INIT_METHOD);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "初始化失败");
        }
    }


    public static void putPage(String path, Class<?> target, int type) {
        RouteMeta meta = new RouteMeta();
        meta.setPath(path);
        meta.setTarget(target);
        // An unrecognised type code leaves the stored RouteMeta with a null type instead of
        // failing.
        meta.setType(mapping(type));
        RouteCenter.routes.put(path, meta);
        Log.i(TAG, "注册页面:path = " + path + " , class = " + target.getName() + " , type = " + type);
    }

    public static void putModel(String interfaces, String impl, String key, boolean isDefault) {
        // Models are keyed by interface name. The first registration creates the ModelMeta and
        // later ones add further implementations to that same entry.
        ModelMeta meta = RouteCenter.models.get(interfaces);
        if (meta == null) {
            meta = new ModelMeta(interfaces);
            RouteCenter.models.put(interfaces, meta);
        }
        meta.put(new ModelMeta.ModelImpl(impl, key, isDefault));
        Log.i(TAG, "注册model:interfaces = " + interfaces + " , impl = " + impl + ", key = " + key + " , isDefault = " + isDefault);
    }


    /**
     * For example, 3 gives FRAGMENT_V4, while 0 or 5 match no case and return null.
     */
    private static RouteType mapping(int type) {
        RouteType routeType = null;
        switch (type) {
            case Const.TYPE_ACTIVITY:
                routeType = RouteType.ACTIVITY;
                break;
            case Const.TYPE_FRAGMENT:
                routeType = RouteType.FRAGMENT;
                break;
            case Const.TYPE_FRAGMENT_V4:
                routeType = RouteType.FRAGMENT_V4;
                break;
            case Const.TYPE_FRAGMENT_X:
                routeType = RouteType.FRAGMENT_X;
                break;
        }
        return routeType;
    }


}
