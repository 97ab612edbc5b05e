package com.xh.xhcore.common.http.strategy.xh.callback;

import android.util.Log;

import com.xh.xhcore.common.http.XHRequestCallBack;

/**
 * Request callback whose answers are logged; override what is needed.
 */
public class BaseXHHttpCallback<T> extends XHRequestCallBack.HttpCallBack<T> {
    @Override
    public void success(T t) {
        Log.d("BaseXHHttpCallback", "success: " + t);
    }

    @Override
    public void failed(int code, String msg) {
        // code is the HTTP status, -1 for a network or local failure, or -2 when the answer cannot
        // be read.
        Log.e("BaseXHHttpCallback", "failed: code=" + code + " msg=" + msg);
    }
}
