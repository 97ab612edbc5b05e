/*
 * Action payload holding one data URI, stored under a single prefixed key; the answer-card and
 * exam objects embed it and have it write that key into their own bundle.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

/**
 * Desc:appPage
 */
public class XHAppPageObject implements XHMediaMessage.IActionObject {
    public String appPageDataUri; // 数据URI

    public XHAppPageObject() {
    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_APP_PAGE;
    }


    @Override
    public void toBundle(Bundle bundle) {
        // Every page object written into the same bundle uses this key, so a later write replaces
        // an earlier one.
        bundle.putString("_xh_app_page_object_appPageDataUri", appPageDataUri);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        appPageDataUri = bundle.getString("_xh_app_page_object_appPageDataUri");
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHAppPageObject{" +
                ", appPageDataUri='" + appPageDataUri + '\'' +
                '}';
    }
}
