/*
 * Turns a raw HTTP callback into a success or a failure: a null body becomes onFailure with code
 * -1, a body whose code is 200 goes to onSuccess, and any other code, or a failed request, goes to
 * onFailure.
 */
package com.xh.classrecord.common;

import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;

/**
 * Class: 回调
 */
public abstract class AbstractRequestCallBack<T extends BaseResBean> extends BaseRequestCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);

    @Override
    public void successCallBack(T o) {
        if (o == null) {
            onFailure(-1, "数据未空");
            return;
        }
        if (o.getCode() == 200) {
            onSuccess(o);
        } else {
            onFailure(o.getCode(), o.getMsg());
        }
    }

    @Override
    public void failedCallBack(int code, String msg) {
        onFailure(code, msg);
    }

}
