/*
 * Base for requests that flatten the caller's package name and a transaction string into an
 * Android Bundle, beside a command type that each subclass supplies through getType. Subclasses
 * call super first and then add their own keys.
 */
package com.zalnerex.open.base;

import android.os.Bundle;

import com.zalnerex.open.constants.ConstantsOpen;

public abstract class BaseRequest {

    //调用方包名
    public String packageName;
    public String transaction;

    public BaseRequest() {
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsOpen.COMMAND_TYPE, getType());
        bundle.putString("_xh_base_req_transaction", transaction);
        bundle.putString("_xh_base_req_packageName", packageName);
        //包名另以不带前缀的键写入
        bundle.putString("packageName", packageName);
    }

    /**
     * Reads back only the prefixed keys, so the command type and the unprefixed package name are
     * written but never restored here.
     */
    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_xh_base_req_transaction");
        packageName = bundle.getString("_xh_base_req_packageName");
    }


}
