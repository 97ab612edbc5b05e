/*
 * Groups the request that carries an XHMediaMessage and the reply to it. Req.toBundle writes the
 * base request keys, the media type, every key the message builder produces, and the scene and
 * user id into one flat Bundle, and Req.fromBundle rebuilds the message from that same bundle.
 * Resp adds only a target app string to the base reply keys.
 */
package com.zalnerex.open.msg;

import android.os.Bundle;

import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;
import com.zalnerex.open.constants.ConstantsOpen;

public class SendMessageToXH {


    public static class Req extends BaseRequest {

        public static final String XHSceneAll = "all";

        public XHMediaMessage message;
        public String scene = XHSceneAll;
        public long userId;
        //目标app的id
        public String targetApp = null;


        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // message must be set: its type is read here and it is flattened next, so a null
            // message fails before any media key is written. getMediaType reads this key back
            // without building the message.
            bundle.putString("_xh_send_message_req_media_type", message.getType());
            bundle.putAll(XHMediaMessage.Builder.toBundle(message));

            bundle.putString("_xh_send_message_req_scene", scene);
            bundle.putLong("_xh_send_message_req_userId", userId);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            message = XHMediaMessage.Builder.fromBundle(bundle);
            // scene is replaced by whatever the bundle holds, so a bundle without this key leaves
            // it null rather than the default XHSceneAll.
            scene = bundle.getString("_xh_send_message_req_scene");
            userId = bundle.getLong("_xh_send_message_req_userId");

        }


        public static String getMediaType(Bundle bundle) {
            return bundle == null ? null : bundle.getString("_xh_send_message_req_media_type");
        }


        @Override
        public int getType() {
            return ConstantsOpen.CMD_SEND_MESSAGE;
        }


    }


    public static class Resp extends BaseResponse {


        public String targetApp;

        public Resp() {
            super();
        }

        @Override
        public int getType() {
            return ConstantsOpen.CMD_REPLAY_MESSAGE;
        }


        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_xh_send_message_resp_targetApp", targetApp);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            targetApp = bundle.getString("_xh_send_message_resp_targetApp");
        }


    }


}
