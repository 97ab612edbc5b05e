/*
 * Sends one HTTP call. Callers chain create, the setters and addCallback, then call request(),
 * which reads whatever fields are set at that moment. request() builds the final url from url and
 * queryParams, adds the api key chosen by environment, and picks POST with the JSON body or GET.
 * It then enqueues the call on a client from client(). For https urls, client() builds a TLS
 * context whose key managers come from keyManagers(), which loads the keystore that certificate()
 * names.
 */
package com.xh.answer.classroom.network.core;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request of the answer-device component to its server: the environment's api key header,
 * and over https the environment's client certificate (an asset keystore, when the app ships it)
 * with the component's trust manager and hostname verifier. Environments: 0 production, 1 test,
 * 2 pre-release, 3 development.
 */
public class XHAnswerDeviceOkHttpRequestProxy {
    private static final String TAG = "XHAnswerDeviceRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final int environment;
    /**
     * Builder state. Nothing is read until request(), so the setters may run in any order, and the
     * same instance can be sent again with the same values.
     */
    private String url;
    private String requestMethod = "GET";
    private Map<String, String> queryParams;
    private String requestBody;
    private Callback callback;

    private XHAnswerDeviceOkHttpRequestProxy(Context context, int environment) {
        this.context = context;
        this.environment = environment;
    }

    public static XHAnswerDeviceOkHttpRequestProxy create(Context context, int environment) {
        return new XHAnswerDeviceOkHttpRequestProxy(context, environment);
    }

    public XHAnswerDeviceOkHttpRequestProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /** "GET" or "POST". */
    public XHAnswerDeviceOkHttpRequestProxy setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public XHAnswerDeviceOkHttpRequestProxy setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    /** A JSON body (POST). */
    public XHAnswerDeviceOkHttpRequestProxy setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public XHAnswerDeviceOkHttpRequestProxy addCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Any environment other than 1, 2 or 3 gets the production key, negative numbers included. For
     * example, 7 sends HEADER_API_VALUE_PRODUCE.
     */
    private String apiKey() {
        switch (environment) {
            case 1:
                return NetworkConstants.HEADER_API_VALUE_TEST;
            case 2:
                return NetworkConstants.HEADER_API_VALUE_PRE;
            case 3:
                return NetworkConstants.HEADER_API_VALUE_DEV;
            default:
                return NetworkConstants.HEADER_API_VALUE_PRODUCE;
        }
    }

    /**
     * Returns the pair {asset name, password}. As in apiKey, any unknown environment falls back to
     * the production pair.
     */
    private String[] certificate() {
        switch (environment) {
            case 1:
                return new String[]{NetworkConstants.CERTIFICATE_NAME_TEST, NetworkConstants.CERTIFICATE_PASSWORD_TEST};
            case 2:
                return new String[]{NetworkConstants.CERTIFICATE_NAME_PRE, NetworkConstants.CERTIFICATE_PASSWORD_PRE};
            case 3:
                return new String[]{NetworkConstants.CERTIFICATE_NAME_DEV, NetworkConstants.CERTIFICATE_PASSWORD_DEV};
            default:
                return new String[]{NetworkConstants.CERTIFICATE_NAME_PRODUCE, NetworkConstants.CERTIFICATE_PASSWORD_PRODUCE};
        }
    }

    /** The client certificate's key managers, or null when the app ships no keystore for it. */
    private KeyManager[] keyManagers() {
        String[] cert = certificate();
        try (InputStream in = context.getAssets().open(cert[0])) {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // The same password opens the keystore and then, in factory.init below, its private
            // keys.
            keyStore.load(in, cert[1].toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, cert[1].toCharArray());
            return factory.getKeyManagers();
        } catch (Exception e) {
            Log.w(TAG, "no client certificate " + cert[0] + ": " + e);
            return null;
        }
    }

    /**
     * A new client, with its own connection pool, is built on each request(). It uses 15-second
     * connect, read and write timeouts.
     */
    private OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        // Only urls that start with lowercase "https" get this TLS setup. Plain http urls, and
        // urls starting with "HTTPS", keep OkHttp's defaults.
        if (url != null && url.startsWith("https")) {
            try {
                XHAnswerDeviceX509TrustManager trustManager = new XHAnswerDeviceX509TrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers(), new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .hostnameVerifier(new XHAnswerDeviceHostnameVerifier());
            } catch (Exception e) {
                Log.w(TAG, "default tls: " + e);
            }
        }
        return builder.build();
    }

    /** Sends the request; the answer goes to the callback on OkHttp's thread. */
    public void request() {
        // A null or unparsable url is logged and dropped. The callback is then never called, so a
        // caller waiting on it gets no answer.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Log.e(TAG, "bad url " + url);
            return;
        }
        // Each entry is appended, percent-encoded, after any query already in url. A key that is
        // already present there is repeated, not replaced.
        if (queryParams != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl)
                .header(NetworkConstants.HEADER_API_KEY, apiKey());
        // Only "POST", in any letter case, sends a POST. Null, "PUT" or any other value sends a
        // GET. A POST without setRequestBody sends an empty body with the JSON media type.
        if ("POST".equalsIgnoreCase(requestMethod)) {
            builder.post(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
        } else {
            builder.get();
        }
        okhttp3.Call call = client().newCall(builder.build());
        // Without a callback, the response is closed unread, which releases its connection, and
        // failures are only logged.
        if (callback != null) {
            call.enqueue(callback);
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call c, java.io.IOException e) {
                    Log.e(TAG, "request failed " + url + ": " + e);
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                    response.close();
                }
            });
        }
    }
}
