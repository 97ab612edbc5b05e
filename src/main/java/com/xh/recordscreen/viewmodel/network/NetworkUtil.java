/*
 * Static HTTP helpers that all report through OnNetWorkListener.onResult(isSuccess, code,
 * content). performPost and performGet enqueue calls on one shared OkHttp client, so results
 * arrive on OkHttp's worker threads. getByHttpClient and postByHttpClient start a new thread per
 * call with a new Apache client that sends a JSON content type and a Basic Authorization header. A
 * null listener makes any helper run the request and drop the result.
 */
package com.xh.recordscreen.viewmodel.network;

import com.xh.recordscreen.ScreenRecordManager;

import frame.utils.MLog;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * One client instance is shared by both OkHttp helpers. Each of connect, read and write times
     * out after 30000 ms, which is 30 seconds.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * post请求
     *
     * @param url       地址
     * @param json      参数
     * @param enumToken token
     * @param netWorkListener  结果返回
     */
    public static void performPost(String url, String json, String enumToken, OnNetWorkListener netWorkListener) {
        // The JSON string is sent as the body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once, and either onFailure or onResponse runs later on a background
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e(PARENT_TAG, TAG, "onFailure: e = " + e);
                if (netWorkListener != null) {
                    // -1 marks that no HTTP response arrived. The message text may be null for
                    // some exceptions.
                    netWorkListener.onResult(false, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MLog.d(PARENT_TAG, TAG, "onResponse: response = " + response);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the whole body and closes it. If reading throws, the
                    // IOException leaves onResponse and the listener gets no result.
                    String content = responseBody.string();
                    if (netWorkListener != null) {
                        // isSuccess is true for any response with a body, including error
                        // statuses. For example, a 404 with a body gives onResult(true, 404,
                        // body), so callers must check code.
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

    /**
     * get请求
     *
     * @param url       地址
     * @param json      参数
     * @param netWorkListener  结果返回
     */
    public static void performGet(String url, String json, OnNetWorkListener netWorkListener) {
        MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // The callbacks handle results the same way as in performPost: -1 on transport failure,
        // and the real status code otherwise.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e(PARENT_TAG, TAG, "onFailure: e = " + e);
                if (netWorkListener != null) {
                    netWorkListener.onResult(false, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MLog.d(PARENT_TAG, TAG, "onResponse: response = " + response);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String content = responseBody.string();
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

    public static void getByHttpClient(final String url, final String json, final String enumToken, OnNetWorkListener netWorkListener) {
        // The request blocks on this new thread, so the listener is called there rather than on
        // the caller's thread.
        new Thread(() -> {
            HttpClient httpClient = new DefaultHttpClient();
            //设置超时时间
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            // CONNECTION_TIMEOUT limits connecting and SO_TIMEOUT limits each wait for data, both
            // to 30 seconds.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,30000);
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-type", "application/json;charset=utf-8");
            // The token is sent unchanged after the "Basic " prefix.
            get.setHeader("Authorization", "Basic " + enumToken);
            MLog.d(PARENT_TAG, TAG, "getByHttpClient: start ========");
            MLog.d(PARENT_TAG, TAG, "getByHttpClient: url = " + get.getURI());
            MLog.d(PARENT_TAG, TAG, "getByHttpClient: 参数 = " + json);
            try {
                HttpResponse response = httpClient.execute(get);
                HttpEntity entity = response.getEntity();
                // Reads the whole response as UTF-8. A null entity makes EntityUtils throw, and
                // the catch block below reports that as a failure.
                String content = EntityUtils.toString(entity, "utf-8");
                if (netWorkListener != null) {
                    // The status code is never read, so success is reported with code -1 whatever
                    // the HTTP status was.
                    netWorkListener.onResult(true, -1, content);
                }
                MLog.d(PARENT_TAG, TAG, "getByHttpClient: content = " + content);
                MLog.d(PARENT_TAG, TAG, "getByHttpClient: HttpClient end ========");
            } catch (Exception e) {
                e.printStackTrace();
                if (netWorkListener != null) {
                    // Any exception, including timeouts and unknown hosts, reaches the listener as
                    // false with code -1. e.toString() keeps the exception class name in the text.
                    netWorkListener.onResult(false, -1, e.toString());
                }
            }
        }).start();
    }

    public static void postByHttpClient(String url, String json, String enumToken, OnNetWorkListener netWorkListener) {
        new Thread(() -> {
            HttpClient httpClient = new DefaultHttpClient();
            //设置超时时间
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,30000);
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-type", "application/json;charset=utf-8");
            post.setHeader("Authorization", "Basic " + enumToken);
            MLog.d(PARENT_TAG, TAG, "postByHttpClient: start ========");
            MLog.d(PARENT_TAG, TAG, "postByHttpClient: url = " + post.getURI());
            MLog.d(PARENT_TAG, TAG, "postByHttpClient: 参数 = " + json);
            try {
                // 与Content-type声明的编码一致
                StringEntity s = new StringEntity(json, "utf-8");
                post.setEntity(s);
                // execute blocks this thread until the response headers arrive or a timeout fires.
                HttpResponse response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                String content = EntityUtils.toString(entity, "utf-8");
                if (netWorkListener != null) {
                    // As in getByHttpClient, any HTTP status counts as success and the code is
                    // always -1. The response is logged only after the listener returns.
                    netWorkListener.onResult(true, -1, content);
                }
                MLog.d(PARENT_TAG, TAG, "postByHttpClient: response = " + response);
                MLog.d(PARENT_TAG, TAG, "postByHttpClient: entity = " + entity);
                MLog.d(PARENT_TAG, TAG, "postByHttpClient: content = " + content);
                MLog.d(PARENT_TAG, TAG, "postByHttpClient: HttpClient end ========");
            } catch (Exception e) {
                e.printStackTrace();
                if (netWorkListener != null) {
                    netWorkListener.onResult(false, -1, e.toString());
                }
            }
        }).start();
    }

    /**
     * code is the HTTP status for the OkHttp helpers and -1 when it is unknown. content is the
     * body on success, or error text.
     */
    public interface OnNetWorkListener {

        void onResult(boolean isSuccess, int code, String content);
    }
}
