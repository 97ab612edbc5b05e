/*
 * Fills the status URL template with the two ids, sends a GET with no body through the business
 * request helper with "SA104028" as its last argument, and hands the parsed RecordStatusBean list
 * to the listener. A 200 reply goes to onSuccess. A non-200 code, a transport failure or an
 * unparsable reply goes to onFail with the server text, the transport text or a fixed
 * parse-failure text.
 */
package com.xh.recordscreen.viewmodel.task;

import com.google.gson.reflect.TypeToken;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordStatusBean;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the composing state of the user's recordings in a classroom. The reply is
 * {code, msg, data: [RecordStatusBean...]}; only code 200 counts as success.
 */
public class GetRecordStatusTask {
    private static final String TAG = "GetRecordStatusTask";
    /**
     * Read once from ScreenRecordManager when this class is initialised, and paired with TAG in
     * every log call here.
     */
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    public interface OnGetStatusListener {
        void onSuccess(List<RecordStatusBean> recordStatusList);

        void onFail(String errorMsg);
    }

    /**
     * userId and classId fill the status URL template in that order. A null listener drops the
     * result.
     */
    public static void getRecordStatus(String userId, String classId, OnGetStatusListener listener) {
        // String.format ignores extra arguments when the template has fewer placeholders. It
        // throws before any request is sent when the template has more, e.g. three %s for two ids.
        String url = String.format(RecordScreenNetWork.getStatusUrl(), userId, classId);
        MLog.d(PARENT_TAG, TAG, "getRecordStatus: url = " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "getRecordStatus: successCallBack = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    String msg = JSONUtil.getString(jsonObject, "msg");
                    // A reply such as code 500 with msg "busy" ends here with onFail("busy"), and
                    // the data array is never read.
                    if (code != 200) {
                        if (listener != null) {
                            listener.onFail(msg);
                        }
                        return;
                    }
                    // optJSONArray gives null when data is absent or is not an array, so such a
                    // 200 reply yields an empty list instead of a failure.
                    JSONArray data = jsonObject.optJSONArray("data");
                    // The anonymous TypeToken keeps the element type past erasure, so Gson builds
                    // RecordStatusBean items rather than maps.
                    List<RecordStatusBean> list = data == null ? new ArrayList<>()
                            : GsonUtil.fromJson(new TypeToken<List<RecordStatusBean>>() {
                            }.getType(), data.toString());
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail("解析失败!");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // The failure code i is only logged; the listener receives just the message s.
                MLog.d(PARENT_TAG, TAG, "getRecordStatus: failedCallBack code = " + i + " msg = " + s);
                if (listener != null) {
                    listener.onFail(s);
                }
            }
        }, "SA104028");
    }
}
