/*
 * Starts a mixed-mode cloud recording for a channel, using a resource id obtained by
 * GetResourceIdTask, and reports the session id (sid) the service returns. requestStart builds the
 * endpoint path from appId and resourceId, fills cname and uid into the fixed CLIENT_REQUEST
 * template, and posts it with the signature. It then logs the reply and calls the listener once.
 * NotifyStopTask needs the returned sid, together with the same resourceId, to end the recording.
 */
package com.xh.business_module.agoralivechat.voice.task;

import com.xh.business_module.agoralivechat.voice.network.NetworkUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyStartTask {
    /**
     * Template body in which the recording and storage settings are fixed; only the cnameValue and
     * uidValue placeholders change per call.
     */
    private static final String CLIENT_REQUEST = "{\n" +
            "    \"clientRequest\": {\n" +
            "        \"recordingConfig\": {\n" +
            "            \"streamTypes\": 0,\n" +
            "            \"channelType\": 1,\n" +
            "            \"audioProfile\": 0,\n" +
            "            \"maxIdleTime\": 5\n" +
            "        },\n" +
            "        \"storageConfig\": {\n" +
            "            \"vendor\": 2,\n" +
            "            \"region\": 0,\n" +
            "            \"bucket\": \"voice-bucket\",\n" +
            "            \"accessKey\": \"YOUR_ACCESS_KEY\",\n" +
            "            \"secretKey\": \"YOUR_SECRET_KEY\"\n" +
            "        }\n" +
            "    },\n" +
            "    \"cname\": \"cnameValue\",\n" +
            "    \"uid\": \"uidValue\"\n" +
            "}";

    public static void requestStart(String appId, String cname, String signature, String uid, String resourceId, OnNotifyStartListener listener){

        String url = String.format("https://api.agoraio.cn/v1/apps/%s/cloud_recording/resourceid/%s/mode/mix/start",appId, resourceId);

        String clientRequest = CLIENT_REQUEST.replace("cnameValue", cname).replace("uidValue", uid);

        LLog.d("NotifyStartTask", "requestStart: url = " + url);

        NetworkUtil.postByHttpClient(url, clientRequest, signature, (isOK, errCode, content) -> {

            // The raw reply is logged before any check, so a failed call still leaves its content
            // in the log even though the listener gets only a fixed message.
            HLog.d("NotifyStartTask", "requestStart: content = " + content);

            if (isOK) {

                try {
                    JSONObject object = new JSONObject(content);
                    String sid = JSONUtil.getString(object, "sid");
                    if (listener != null){
                        listener.onResult(true, "开启成功", sid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null){
                        listener.onResult(false, "解析异常", null);
                    }
                }

            } else {

                if (listener != null){
                    // errCode and content are dropped on this path, so every non-OK reply looks
                    // the same to the caller.
                    listener.onResult(false, "开启失败", null);
                }

            }
        });
    }

    public interface OnNotifyStartListener {
        void onResult(boolean isOK, String msg, String sid);
    }
}
