package com.zalnerex.launcher.generated;

/**
 * Entry that ServiceLoader.init() calls by name (Const.SERVICE_LOADER_INIT): runs the route
 * registrations of every module (here the photo module's).
 */
public class ServiceLoaderInit {

    /**
     * This method is looked up by name, so renaming the class or method breaks the call.
     */
    public static void init() {
        RouterAnnotationInit_null.init();
    }
}
