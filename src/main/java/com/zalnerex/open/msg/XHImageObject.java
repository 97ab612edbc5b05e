/*
 * Image media payload holding a single path string. The path is written under a prefixed key and
 * again as unprefixed content, with a fixed share type.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

/**
 * Desc:Image
 */
public class XHImageObject implements XHMediaMessage.IMediaObject {

    public String imagePath;

    public XHImageObject() {
    }



    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_IMAGE;
    }


    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_xh_image_object_imagePath", imagePath);
        //另以不带前缀的键写入
        bundle.putString("content", imagePath);
        bundle.putString("shareType", "IMAGE");
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // Only the prefixed key is read; the content and shareType copies are not used here.
        imagePath = bundle.getString("_xh_image_object_imagePath");
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public String toString() {
        return "XHImageObject{" +
                "imagePath='" + imagePath + '\'' +
                '}';
    }
}
