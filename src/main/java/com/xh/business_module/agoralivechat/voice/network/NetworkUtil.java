/*
 * Sends JSON POST requests with a Basic authorization header and reports the outcome through
 * OnNetWorkListener. performPost uses one shared OkHttp client and its async queue.
 * postByHttpClient starts a new thread per call and uses the Apache HttpClient. Both call the
 * listener on a background thread, not the UI thread.
 */
package com.xh.business_module.agoralivechat.voice.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {
    /**
     * One client shared by all calls, so connections and worker threads are reused. Connect, read
     * and write each have a 10 s limit.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)//连接超时时间
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    public static void performPost(String url, String data, String authorization, OnNetWorkListener netWorkListener) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Basic " + authorization)
                .post(body)
                .build();

        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: e = " + e);
                if (netWorkListener != null) {
                    // -1 marks a failure with no HTTP status, such as a timeout or no connection.
                    netWorkListener.onResult(false, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse: response = " + response);
                String content;
                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory and closes it.
                    content = body.string();
                    if (netWorkListener != null) {
                        netWorkListener.onResult(true, response.code(), content);
                    }
                } else {
                    if (netWorkListener != null) {
                        netWorkListener.onResult(false, response.code(), "内容为null");
                    }
                }
            }
        });
    }

    public static void postByHttpClient(String url, String parame, String authorization, OnNetWorkListener netWorkListener) {
        new Thread(() -> {
            // 超时设置
            HttpClient httpClient = new DefaultHttpClient();
            // 5 s connect and socket timeouts, half the OkHttp limits.
            httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 5000);

            // url格式
            HttpPost httppost = new HttpPost(url);
            //设头header
            httppost.setHeader("Content-type", "application/json;charset=utf-8");
            httppost.setHeader("Authorization", "Basic " + authorization);
            Log.d(TAG, "postByHttpClient: start ========");
            Log.d(TAG, "postByHttpClient: url = " + httppost.getURI());
            Log.d(TAG, "postByHttpClient: 参数 = " + parame);
            try {
                // The payload is encoded as UTF-8, matching the charset in the Content-type header
                // above.
                httppost.setEntity(new StringEntity(parame, "utf-8"));
                HttpResponse httpResponse = httpClient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                String result = EntityUtils.toString(httpEntity, "utf-8");
                if (netWorkListener != null) {
                    // The status code is never read here. -1 is passed even on success, and any
                    // reply the server sends counts as success.
                    netWorkListener.onResult(true, -1, result);
                }
                Log.d(TAG, "postByHttpClient: response = " + httpResponse);
                Log.d(TAG, "postByHttpClient: entity = " + httpEntity);
                Log.d(TAG, "postByHttpClient: content = " + result);
                Log.d(TAG, "postByHttpClient: HttpClient end ========");
            } catch (Exception e) {
                e.printStackTrace();
                if (netWorkListener != null) {
                    // Uses e.toString, which includes the exception class, unlike getMessage in
                    // performPost.
                    netWorkListener.onResult(false, -1, e.toString());
                }
            }
        }).start();
    }

    public interface OnNetWorkListener {
        void onResult(boolean isSuccess, int responseCode, String msg);
    }
    private static final String TAG = "NetworkUtil";

}
