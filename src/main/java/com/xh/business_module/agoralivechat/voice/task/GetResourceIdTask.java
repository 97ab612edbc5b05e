/*
 * Asks the cloud recording service for a recording resource id for one channel and user, then
 * returns it through a callback. NotifyStartTask and NotifyStopTask later put that same id into
 * their request paths. requestAcquire fills a small JSON body, posts it with the given signature
 * through NetworkUtil, and turns the reply into a single onResult call.
 */
package com.xh.business_module.agoralivechat.voice.task;

import android.util.Log;

import com.xh.business_module.agoralivechat.voice.network.NetworkUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResourceIdTask {

    public static void requestAcquire(String appId, String cname, String signature, String uid, OnGetResourceIdListener listener) {

        // The placeholders are swapped by plain text replacement, and an empty clientRequest
        // object is all that is sent besides channel and user.
        String clientRequest = "{\"clientRequest\":{},\"cname\":\"cnameValue\",\"uid\":\"uidValue\"}"
                .replace("cnameValue", cname).replace("uidValue", uid);

        String url = String.format("https://api.agoraio.cn/v1/apps/%s/cloud_recording/acquire", appId);

        NetworkUtil.postByHttpClient(url, clientRequest, signature, (isOK, errCode, content) -> {

            if (isOK){

                try {
                    JSONObject obj = new JSONObject(content);
                    String resourceId = JSONUtil.getString(obj, "resourceId");

                    if (listener != null) {
                        listener.onResult(true, "获取成功", resourceId);
                    }

                    Log.d("RecordScreenNetWork", "requestAcquire: 获取成功");

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onResult(false, "解析异常", null);
                    }
                }

            } else {

                if (listener != null) {
                    // Unlike the other failure paths in these tasks, the raw response content is
                    // passed on as the message.
                    listener.onResult(false, content, null);
                }
            }
        });
    }

    public interface OnGetResourceIdListener{
        void onResult(boolean isOK, String msg, String resourceId);
    }
}
