/*
 * Builds an IXHAPI backed by XHApi, taking either an Activity or a Service as its context.
 */
package com.zalnerex.open.api;

import android.app.Activity;
import android.app.Service;

public class XHAPIFactory {

    public static IXHAPI createXHAPI(Activity context) {
        return new XHApi(context);
    }

    public static IXHAPI createXHAPI(Service context) {
        return new XHApi(context);
    }
}
