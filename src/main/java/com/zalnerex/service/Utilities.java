package com.zalnerex.service;

import android.content.Context;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Platform checks of the services.
 */
public class Utilities {

    /** Authority of the platform's control-data provider (the second platform version). */
    private static final String PLATFORM_V2_PROVIDER = "com.xh.zhitongyun.provider";

    /** True when the device's platform serves control data through its provider (version 2). */
    public static boolean isPlatformSupportV2() {
        // Null until the application sets its context. The answer is then false rather than an
        // exception.
        Context context = XhBaseApplication.mContext;
        if (context == null) {
            return false;
        }
        try {
            // A null result means no installed package declares this authority.
            return context.getPackageManager().resolveContentProvider(PLATFORM_V2_PROVIDER, 0) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
