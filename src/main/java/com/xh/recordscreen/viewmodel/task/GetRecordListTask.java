/*
 * Fetches a classroom's recording list over HTTP GET and reports the result through a single
 * callback. The success branch parses code and msg, then reads the data.page array into
 * RecordResponse objects with Gson; a non-200 code, a parse error or a transport failure is
 * reported as failure with a null list. Every callback is skipped when the listener is null.
 */
package com.xh.recordscreen.viewmodel.task;

import com.google.gson.reflect.TypeToken;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordResponse;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the saved recordings of a classroom. The reply is {code, msg, data: {page: [...]}};
 * only code 200 counts as success.
 */
public class GetRecordListTask {
    private static final String TAG = "GetRecordListTask";
    /**
     * Read once from ScreenRecordManager when the class loads. It is not final, so it is not a
     * compile-time constant.
     */
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    public interface OnGetRecordListListener {
        /**
         * Called once per request on each path below. list is null whenever isSuccess is false.
         */
        void onResult(boolean isSuccess, String msg, List<RecordResponse> list);
    }

    /**
     * userId and classId fill the list URL template in that order. On failure the list is null.
     */
    public static void getRecordList(String userId, String classId, OnGetRecordListListener listener) {
        // The URL template must take exactly two arguments, userId then classId. A template with
        // no placeholders would quietly ignore both.
        String url = String.format(RecordScreenNetWork.getListUrl(), userId, classId);
        MLog.d(PARENT_TAG, TAG, "getRecordList: url = " + url);
        // No request body is sent; the last argument is passed through unchanged.
        HttpBusinessBaseReq.baseHttpBusinessRequest(HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "getRecordList: successCallBack = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    String msg = JSONUtil.getString(jsonObject, "msg");
                    // Any code other than 200 ends the request here, with the server's own msg and
                    // no list. For example, code 500 gives onResult(false, msg, null).
                    if (code != 200) {
                        if (listener != null) {
                            listener.onResult(false, msg, null);
                        }
                        return;
                    }
                    // A missing data object or a missing page array still counts as success. For
                    // example, {code:200,data:{}} gives onResult(true, msg, an empty list).
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray page = data == null ? null : data.optJSONArray("page");
                    // The page array is turned back into text and handed to Gson, so its element
                    // fields must match RecordResponse's field names.
                    List<RecordResponse> list = page == null ? new ArrayList<>()
                            : GsonUtil.fromJson(new TypeToken<List<RecordResponse>>() {
                            }.getType(), page.toString());
                    if (listener != null) {
                        listener.onResult(true, msg, list);
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(false, "解析失败!", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                MLog.d(PARENT_TAG, TAG, "getRecordList: failedCallBack code = " + i + " msg = " + s);
                if (listener != null) {
                    listener.onResult(false, s, null);
                }
            }
        }, "SA104028");
    }
}
