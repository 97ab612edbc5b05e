package com.xh.common.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HEAD requests (to read a file's headers, such as its ETag, without downloading it).
 */
public class HttpHead {
    /**
     * One client shared by every HEAD request, so all calls share its connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface OkHttpCallBack {
        void onFailure(String error);

        void onResponse(Response response);
    }

    /** Sends HEAD to url (moved to the xh.server setting for *.example hosts); answers on a worker thread. */
    public static void requestHead(String url, OkHttpCallBack callBack) {
        Request request;
        // A url the builder rejects is reported through onFailure straight away, on the calling
        // thread.
        try {
            request = new Request.Builder().url(HttpBaseReq.joinUrl("", url)).head().build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed once the callback returns, so callBack must read the
                // headers it needs inside onResponse.
                try {
                    callBack.onResponse(response);
                } finally {
                    response.close();
                }
            }
        });
    }
}
