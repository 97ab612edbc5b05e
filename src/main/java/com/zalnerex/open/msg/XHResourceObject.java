/*
 * Resource payload holding an id, a source and a subject plus two optional nested payloads: a
 * media object and an action object. Each nested object is written with its class name under its
 * own key and then writes its fields into the same flat bundle. fromBundle recreates each one by
 * reflection and lets it read its keys back.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;
import android.util.Log;

/**
 * Desc:资源类消息
 */
public class XHResourceObject implements XHMediaMessage.IMediaObject {
    public XHMediaMessage.IMediaObject resourceObject;
    public XHMediaMessage.IActionObject resourceAction;
    public String resourceId;
    public String resourceFrom;
    public String resourceSubject;


    public XHResourceObject() {
    }


    @Override
    public String getType() {
        return XHMediaMessage.IMediaObject.TYPE_RESOURCE;
    }


    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_xh_resource_object_resourceId", resourceId);
        bundle.putString("_xh_resource_object_resourceFrom", resourceFrom);
        bundle.putString("_xh_resource_object_resourceSubject", resourceSubject);

        // Both nested objects share this bundle with the resource fields, so any keys they have in
        // common overwrite each other and the later write wins.
        if (resourceObject != null) {
            bundle.putString("_xh_resource_object_resourceObject_identifier", resourceObject.getClass().getName());
            resourceObject.toBundle(bundle);
        }
        if (resourceAction != null) {
            bundle.putString("_xh_resource_object_actionObject_identifier", resourceAction.getClass().getName());
            resourceAction.toBundle(bundle);
        }

    }

    @Override
    public void fromBundle(Bundle bundle) {
        resourceId = bundle.getString("_xh_resource_object_resourceId");
        resourceFrom = bundle.getString("_xh_resource_object_resourceFrom");
        resourceSubject = bundle.getString("_xh_resource_object_resourceSubject");

        // The action is rebuilt first, then the media object; a failure on either is logged and
        // does not stop the other.
        String className = bundle.getString("_xh_resource_object_actionObject_identifier");
        if (className != null && className.length() > 0) {
            try {
                resourceAction = (XHMediaMessage.IActionObject) Class.forName(className).newInstance();
                resourceAction.fromBundle(bundle);
            } catch (Exception e) {
                Log.e("", "read action object from bundle failed", e);
            }
        }
        String className1 = bundle.getString("_xh_resource_object_resourceObject_identifier");
        if (className1 != null && className1.length() > 0) {
            try {
                // The media object may be any payload class, but the action above must also be an
                // IActionObject; otherwise the cast fails and is logged.
                resourceObject = (XHMediaMessage.IMediaObject) Class.forName(className1).newInstance();
                resourceObject.fromBundle(bundle);
            } catch (Exception e) {
                Log.e("", "read resource object from bundle failed", e);
            }
        }
    }

    @Override
    public boolean checkArgs() {
        return true;
    }


}
