/*
 * Checks whether a business service address reports itself available. It queries the server list
 * endpoint with this service's type as a parameter and reports a ServiceStatus for the class id
 * taken from the URL. There are three outcomes: an empty address, a failed request, or a parsed
 * reply, with availability taken from the reply's data.
 */
package com.zalnerex.basket;

import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 智慧课堂业务服务
 */
public class SmartClassService extends BaseService {
    private static final String TAG = "SmartClassService";

    public SmartClassService(ServiceConfig config) {
        super(config);
    }

    /**
     * 根据ServiceUrl，查询业务服务是否可用
     */
    @Override
    protected void checkStatus(final ServiceUrl url, final ServiceCallback.ServerCheck callBack) {
        final Map<String, String> param = new HashMap<>();
        param.put("serverType", getServiceType());
        final int classId = url.getClassId();
        String serverUrl = url.getMicroUrl("/api/v1/server/list");

        // With no usable address, no request is made and the status is reported as unavailable at
        // once, on the calling thread.
        if (TextUtils.isEmpty(serverUrl)) {
            callBack.onFinish(new ServiceStatus(classId, getServiceType(), false, "未获取到可用的课堂业务服务地址"));
            return;
        }

        Log.d(TAG, "SchoolModeConfig checkStatus: url: " + serverUrl + " classId : " + classId + " serverType: " + getServiceType());

        ((XHRequestOkHttpProxy) get(serverUrl).setQueryParams(param).setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void failed(int i, String s) {
                // The status message joins the failure text and code, for example text timeout
                // with code 408 gives timeout(408).
                callBack.onFinish(new ServiceStatus(classId, getServiceType(), false, String.format("%s(%s)", s, i)));
            }

            @Override
            public void success(String s) {
                Log.d(TAG, "success: s: " + s);
                SmartClassResponse response = ServiceJsonUtil.parseJson(s, SmartClassResponse.class);
                // Availability stays false when the reply cannot be parsed into
                // SmartClassResponse. Either way, the raw reply text is passed on as the status
                // message.
                boolean isAvailable = false;
                if (response != null) {
                    isAvailable = response.getData().isAvailable();
                }
                callBack.onFinish(new ServiceStatus(classId, getServiceType(), isAvailable, s));
            }
        })).request();
    }
}
