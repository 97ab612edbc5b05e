/*
 * Stops a recording started by NotifyStartTask, addressed by the same resourceId and its sid, and
 * turns the reply into a file address. requestStop posts an empty clientRequest with cname and
 * uid. It then reads serverResponse.fileList from the reply and prefixes it with a fixed storage
 * base address before calling the listener. Each path through the callback ends in one listener
 * call, and every failure passes null as the third argument.
 */
package com.xh.business_module.agoralivechat.voice.task;

import android.text.TextUtils;

import com.xh.business_module.agoralivechat.voice.network.NetworkUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyStopTask {

    public static void requestStop(String appId, String cname, String signature, String uid, String resourceId, String sid, OnNotifyStopListener listener){

        String url = String.format("https://api.agoraio.cn/v1/apps/%s/cloud_recording/resourceid/%s/sid/%s/mode/mix/stop",appId, resourceId, sid);

        String clientRequest = "{\"clientRequest\":{},\"cname\":\"cnameValue\",\"uid\":\"uidValue\"}"
                .replace("cnameValue", cname).replace("uidValue", uid);

        LLog.d("NotifyStopTask", "requestStop: url = " + url);

        NetworkUtil.postByHttpClient(url, clientRequest, signature, (isOK, errCode, content) -> {
            HLog.d("NotifyStopTask", "requestStop: msg = " + content);

            if (isOK){
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The file name sits one level down, under serverResponse, and a reply without
                    // that object is reported the same way as unparsable JSON.
                    jsonObject = JSONUtil.getJSONObject(jsonObject, "serverResponse");
                    if (jsonObject != null){
                        String fileList = JSONUtil.getString(jsonObject, "fileList");
                        // An empty or null fileList is reported as a failure instead of building
                        // an address from the bare base.
                        if (!TextUtils.isEmpty(fileList)){

                            if (listener != null) {
                                // The base is joined to fileList as is, so the third argument is a
                                // full address even though the listener parameter is named
                                // fileList.
                                listener.onResult(true, "停止成功", "http://voice-bucket.oss.example/"+ fileList);
                            }
                        }else {
                            if (listener != null) {
                                listener.onResult(false, "获取文件失败", null);
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onResult(false, "解析异常", null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(false, "解析异常", null);
                    }
                }
            }else {
                if (listener != null) {
                    listener.onResult(false, "关闭失败", null);
                }
            }
        });
    }

    public interface OnNotifyStopListener {
        void onResult(boolean isOK,String msg, String fileList);
    }
}
