/*
 * Web-link action payload holding one URL string under a single prefixed key; as an IActionObject
 * it can fill the action slot of XHResourceObject.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

public class XHWebObject implements XHMediaMessage.IActionObject {

    public String webUrl; // 网页路径

    public XHWebObject() {
    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_URL;
    }


    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_xh_web_object_webUrl", webUrl);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // A missing key leaves webUrl null.
        webUrl = bundle.getString("_xh_web_object_webUrl");
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHWebObject{" +
                "webUrl='" + webUrl + '\'' +
                '}';
    }
}
