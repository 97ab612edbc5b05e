/*
 * Screen width and height in pixels from the application context's display metrics, read again on
 * each call.
 */
package com.xh.xhcore.common.util;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHScreenUtil {
    public static int getScreenWidth() {
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
