/*
 * Syncs files from the school-level box in two stages. First, syncFilesFromBox fetches the list of
 * file URLs for the current classroom from a service, with a 30-second timeout. A 200 reply with
 * an empty list finishes at once. A non-empty list is handed to callBoxSync, which POSTs the URLs
 * to the box's instant-sync endpoint and reads back the URLs that failed. Both stages report
 * through the same listener: onSynDone on success, onGetUrlFailed on any failure.
 */
package com.xh.business_module.schoolmode.task;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.schoolmode.bean.SynFileResBean;
import com.xh.common.http.AbstractTimeOutRequestCallBack;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import frame.utils.PLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步盒子文件
 */
public class SyncBoxFilesTask {

    /**
     * onGetUrlFailed is used for failures in both stages, not only for fetching the URLs. httpMsg
     * is filled only for transport failures and is "" otherwise.
     */
    public interface SynFileListener {

        void onSynDone();

        void onGetUrlFailed(int code, String message, String httpMsg);
    }

    /**
     * 同步文件
     */
    public static void syncFilesFromBox(final SynFileListener synFileListener) {

        Map<String, Object> params = new HashMap<>();
        params.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());

        // The service is named by a fixed id string and requested through the out-of-school-mode
        // helper, with the classroom id as the only parameter.
        HttpBusinessBaseReq.baseHttpMapRequestOutSchoolMode("SA104009"
                , HttpRequest.RequestMethod.GET, "/api/v1/sync/files", params, true
                , new AbstractTimeOutRequestCallBack<SynFileResBean>() {

                    @Override
                    public void onRequestStart(XHRequestOkHttpProxy xhRequestOkHttpProxy) {
                        super.onRequestStart(xhRequestOkHttpProxy);
                        if (xhRequestOkHttpProxy != null)//超时时间设置成30秒
                            xhRequestOkHttpProxy.setTimeout(30 * 1000);
                    }

                    @Override
                    public void successCallBack(SynFileResBean bean) {
                        PLog.d("SyncBoxFilesTask", "获取校级盒子的文件urls成功： " + bean);

                        int code = bean.getCode();
                        List<String> data = bean.getData();

                        if (code == 200) {
                            // An empty list, as judged by Utils.isListEmpty, means there is
                            // nothing to sync, so the box is not contacted and the sync counts as
                            // done.
                            if (Utils.isListEmpty(data)) {
                                if (synFileListener != null) {
                                    synFileListener.onSynDone();
                                }
                            } else {
                                callBoxSync(data, synFileListener);
                            }
                        } else {
                            if (synFileListener != null) {
                                synFileListener.onGetUrlFailed(code, bean.getMsg(), "");
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        PLog.d("SyncBoxFilesTask", "获取校级盒子的文件urls失败：code: " + code + " msg:" + msg);
                        if (synFileListener != null) {
                            synFileListener.onGetUrlFailed(code, msg, getHttpMsg());
                        }
                    }
                });
    }

    /**
     * 调用盒子同步接口
     */
    private static void callBoxSync(List<String> urlList, final SynFileListener synFileListener) {

        // The box address is resolved at call time from the fixed service id through
        // XHMicroServer, then joined with the path. An empty server type is set on the request
        // because the full URL is supplied directly.
        String urlIp = XHMicroServer.getInstance().getActualIp("SB103013");
        String url = urlIp + "/api/v2/box/syncInstant";

        HashMap<String, Object> map = new HashMap<>();
        map.put("urls", urlList);

        // The body is a map with one key, "urls", holding the list fetched in the first stage. The
        // reply is requested as a raw String so that it can be parsed by hand below.
        XHRequestOkHttpProxy.createOkHttp().setServerType("").setMethod(HttpRequest.RequestMethod.POST.name()).setUrl(url).setBodyData(map).setExchangeToMainThread(true).setCallback(new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String response) {
                PLog.d("SyncBoxFilesTask", "同步文件返回成功：" + response);
                try {
                    Gson gson = new Gson();

                    // The reply is read as a JSON array of strings listing the URLs the box failed
                    // to sync. Any non-empty array counts as a failed sync.
                    List<String> failUrlList = gson.fromJson(response, new TypeToken<List<String>>() {
                    }.getType());

                    if (Utils.isListEmpty(failUrlList)) {
                        if (synFileListener != null) {
                            synFileListener.onSynDone();
                        }
                    } else {
                        if (synFileListener != null) {
                            synFileListener.onGetUrlFailed(-1, "盒子文件同步失败！", "");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A reply that is not a valid string array is handled the same way as a
                    // non-empty failure list: the listener gets -1 and the same fixed message.
                    e.printStackTrace();
                    if (synFileListener != null) {
                        synFileListener.onGetUrlFailed(-1, "盒子文件同步失败！", "");
                    }
                }

            }

            @Override
            public void failedCallBack(int code, String msg) {
                PLog.d("SyncBoxFilesTask", "同步文件失败 code: " + code + " msg: " + msg);
                if (synFileListener != null) {
                    synFileListener.onGetUrlFailed(code, msg, getHttpMsg());
                }
            }
        })
                .request();

    }
}
