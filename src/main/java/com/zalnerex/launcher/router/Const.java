/*
 * Holds the shared names and codes that the router's registration code relies on. These are the
 * reflective lookup target for ServiceLoader.init, the base class names for activities and
 * fragments, and the integer route types.
 */
package com.zalnerex.launcher.router;

/**
 * @Description 常量
 */
public class Const {
    public static final String NAME = "ZRouter";

    public static final String PKG = "com.zalnerex.launcher.";

    /**
     * Matches the package of the generated registration classes, such as
     * RouterAnnotationInit_null.
     */
    public static final String GEN_PKG = "com.zalnerex.launcher.generated";

    /**
     * This resolves to com.zalnerex.launcher.generated.ServiceLoaderInit, the class
     * ServiceLoader.init loads by name. Changing PKG changes that lookup too.
     */
    public static final String SERVICE_LOADER_INIT = PKG + "generated." + "ServiceLoaderInit";

    public static final String SERVICE_LOADER_CLASS = "com.zalnerex.launcher.router.ServiceLoader";

    public static final String ACTIVITY_CLASS = "android.app.Activity";

    public static final String FRAGMENT_CLASS = "android.app.Fragment";

    /**
     * Holds the same class name string as FRAGMENT_X_CLASS.
     */
    public static final String FRAGMENT_V4_CLASS = "androidx.fragment.app.Fragment";

    public static final String FRAGMENT_X_CLASS = "androidx.fragment.app.Fragment";

    public static final String SPLITTER = "_";

    public static final char DOT = '.';

    public static final String LAUNCHER_MODULE_NAME = "LAUNCHER_MODULE_NAME";

    /**
     * Name of the public static no-argument method that ServiceLoader.init looks up and invokes
     * reflectively.
     */
    public static final String INIT_METHOD = "init";

    /**
     * ServiceLoader.mapping translates codes 1 to 4 into RouteType values, and any other code
     * becomes a null route type.
     */
    public static final int TYPE_ACTIVITY = 1;

    public static final int TYPE_FRAGMENT = 2;

    public static final int TYPE_FRAGMENT_V4 = 3;

    public static final int TYPE_FRAGMENT_X = 4;
}
