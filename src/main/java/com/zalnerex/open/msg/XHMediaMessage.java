/*
 * Wraps a title, a description, thumbnail bytes and one media object, and flattens them into a
 * single Bundle. Builder.toBundle stores the media object's class name beside its data.
 * Builder.fromBundle loads that class by name, builds it with its no-argument constructor and lets
 * it read its own keys, so each media class needs such a constructor.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;
import android.util.Log;

/**
 * Desc: 封装待发送的媒体消息
 */
public final class XHMediaMessage {

    private static final String TAG = "XHAPI.XHMediaMessage";

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息描述
     */
    public String description;

    /**
     * 消息缩略图的内容的字节流。
     */
    public byte[] thumbData;


    /**
     * 媒体对象实体
     */
    public IMediaObject mediaObject;


    /**
     * Payload contract: toBundle and fromBundle must use the same keys, and getType names the
     * payload kind.
     */
    public interface IMediaObject {
        static final String TYPE_UNKNOWN = "";

        static final String TYPE_TEXT = "text";
        static final String TYPE_IMAGE = "image";
        static final String TYPE_HOMEWORK = "homework";
        static final String TYPE_EXAM = "exam";
        static final String TYPE_COURSE = "course";
        static final String TYPE_ANSWER_CARD = "answer_card";
        static final String TYPE_APP_PAGE = "app_page";
        static final String TYPE_URL = "url";
        static final String TYPE_RESOURCE = "resource";


        /**
         * 序列化
         */
        void toBundle(Bundle bundle);

        /**
         * 反序列化
         */
        void fromBundle(Bundle bundle);


        boolean checkArgs();

        String getType();
    }


    /**
     * Marker subtype with no methods of its own; XHResourceObject types its action slot with it,
     * and the page and web objects implement it.
     */
    public interface IActionObject extends IMediaObject {


    }


    public final String getType() {
        return mediaObject == null ? IMediaObject.TYPE_UNKNOWN : mediaObject.getType();
    }


    public static class Builder {




        public static Bundle toBundle(XHMediaMessage mediaMessage) {
            Bundle bundle = new Bundle();
            bundle.putString("_xh_object_title", mediaMessage.title);
            bundle.putString("_xh_object_description", mediaMessage.description);
            bundle.putByteArray("_xh_object_thumbData", mediaMessage.thumbData);
            // With no media object, neither the class name nor any media keys are written, so
            // fromBundle leaves mediaObject null.
            if (mediaMessage.mediaObject != null) {
                bundle.putString("_xh_object_identifier", mediaMessage.mediaObject.getClass().getName());
                mediaMessage.mediaObject.toBundle(bundle);
            }
            return bundle;
        }

        public static XHMediaMessage fromBundle(Bundle bundle) {
            XHMediaMessage mediaMessage = new XHMediaMessage();
            mediaMessage.title = bundle.getString("_xh_object_title");
            mediaMessage.description = bundle.getString("_xh_object_description");
            mediaMessage.thumbData = bundle.getByteArray("_xh_object_thumbData");

            // 按写入时记录的类名重建媒体对象
            String className = bundle.getString("_xh_object_identifier");
            if (className != null && className.length() > 0) {
                try {
                    mediaMessage.mediaObject = (IMediaObject) Class.forName(className).newInstance();
                    mediaMessage.mediaObject.fromBundle(bundle);
                } catch (Exception e) {
                    // Errors while loading, casting or filling the object are only logged and the
                    // message is still returned. mediaObject stays null if creation failed, or
                    // stays partly filled if the object's own fromBundle threw.
                    Log.e(TAG, "read media object from bundle failed", e);
                }
            }

            return mediaMessage;
        }
    }


}
