/*
 * Text media payload holding one content string, stored in a Bundle under a single prefixed key
 * and read back from it.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

/**
 * Desc:文本内容
 */
public class XHTextObject implements XHMediaMessage.IMediaObject {


    public String content;

    public XHTextObject() {
    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_TEXT;
    }


    @Override
    public void toBundle(Bundle bundle) {
        // Unlike the image object, no unprefixed copy or share type is written.
        bundle.putString("_xh_text_object_content", content);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // A missing key leaves content null.
        content = bundle.getString("_xh_text_object_content");
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHTextObject{" +
                "content='" + content + '\'' +
                '}';
    }


}
