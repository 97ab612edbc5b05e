/*
 * Loads a native library on class load and exposes one native byte-returning call.
 */
package com.xh.auth;

public class MyScriptAppKeyAuth {

    static {
        System.loadLibrary("MyScriptAppKeyAuth");
    }

    public static native byte[] authEngineByAppKey(Object object);
}
