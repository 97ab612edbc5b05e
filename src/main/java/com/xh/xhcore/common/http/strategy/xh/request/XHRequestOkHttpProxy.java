/*
 * Builds one HTTP request from the values its setters store, sends it with OkHttp and reports the
 * answer to a callback. request() calls buildRequest to resolve the url against the server type's
 * base, add query fields and choose a body by method. It then runs the call on the shared client,
 * or on a copy of it when a timeout or interceptors are set. handleResponse reads the body and
 * checks the status and, if asked, the MD5 sign; deliverSuccess converts the body to the type read
 * from the callback's generic superclass. run() calls the callback, posting it to the main thread
 * when asked, and cancel reaches only the call made by the latest request().
 */
package com.xh.xhcore.common.http.strategy.xh.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request through OkHttp: url (relative ones on the base of the server type), method,
 * headers, query, JSON body; the answer is read into the callback's type and handed over on the
 * main thread unless told otherwise. Hosts ending in ".example" go to the xh.server setting.
 */
public class XHRequestOkHttpProxy extends XHRequestProxy {
    /**
     * Media type of every non-GET body, including gzipped and empty ones.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Bound to the main looper; run() posts deliveries here when they must leave a worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the double-checked lock in getOkHttpClient hands other threads a fully
     * built client.
     */
    private static volatile OkHttpClient sClient;

    private String mUrl;
    private String mServerType;
    /**
     * Kept upper-case by setMethod, because buildRequest compares it exactly with "GET" and
     * "DELETE".
     */
    private String mMethod = "GET";
    /**
     * Insertion order is kept, and a later put with the same name replaces the earlier value, so
     * repeated setHeaders calls merge.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * Added to the url before the body-data fields of a GET.
     */
    private final Map<String, String> mQueryParams = new LinkedHashMap<>();
    private Map<String, ?> mBodyData;
    private Object mRequestBody;
    private boolean mGzip;
    private boolean mVerifySign;
    private boolean mExchangeToMainThread = true;
    private boolean mIsAsync = true;
    /**
     * Zero or less leaves the shared client's limits in place.
     */
    private long mTimeout;
    /**
     * Copied into the OkHttp Request as tags, so interceptors can read them by class; a later tag
     * of the same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> mTags = new LinkedHashMap<>();
    private final List<Interceptor> mInterceptors = new ArrayList<>();
    /**
     * Held as Object because two unrelated callback types are accepted; the deliver methods pick
     * one by instanceof, and any other object gets no call.
     */
    private Object mCallback;
    private Call mCall;

    /**
     * Volatile because in async mode OkHttp's thread writes it while other threads read it.
     */
    private volatile int mResponseStatusCode;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    /**
     * The client every proxy uses; it sends ".example" hosts to the xh.server setting.
     */
    public static OkHttpClient getOkHttpClient() {
        // The first check skips the lock once the client exists; the second stops two threads that
        // both saw null from each building a client.
        if (sClient == null) {
            synchronized (XHRequestOkHttpProxy.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                // The whole url is passed to XHMicroServer, and the request is
                                // rebuilt only when the returned string differs, so unchanged
                                // requests go on as the same object.
                                String target = XHMicroServer.getInstance().redirect(request.url().toString());
                                if (!target.equals(request.url().toString())) {
                                    request = request.newBuilder().url(target).build();
                                }
                                return chain.proceed(request);
                            })
                            .build();
                }
            }
        }
        return sClient;
    }

    public XHRequestOkHttpProxy setUrl(String url) {
        mUrl = url;
        return this;
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        mServerType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        // Null or "" becomes GET, and "post" becomes "POST".
        mMethod = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
        return this;
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                // Entries with a null key or value are dropped; other values become text by
                // String.valueOf, so 5 becomes "5".
                if (entry.getKey() != null && entry.getValue() != null) {
                    mHeaders.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    public XHRequestOkHttpProxy setQueryParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mQueryParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    /**
     * Fields of the request: the query of a GET, the JSON body otherwise.
     */
    public XHRequestOkHttpProxy setBodyData(Map<String, ?> bodyData) {
        mBodyData = bodyData;
        return this;
    }

    /**
     * The body: a String as it is, anything else as JSON.
     */
    public XHRequestOkHttpProxy setRequestBody(Object body) {
        mRequestBody = body;
        return this;
    }

    public XHRequestOkHttpProxy gzipRequestBody() {
        mGzip = true;
        return this;
    }

    /**
     * Checks the answer's Content-MD5 header, when it has one, against its body.
     */
    public XHRequestOkHttpProxy needVerifyResponseSign() {
        mVerifySign = true;
        return this;
    }

    public XHRequestOkHttpProxy setInterceptors(List<Interceptor> interceptors) {
        // Replaces the list rather than adding to it; null leaves it empty.
        mInterceptors.clear();
        if (interceptors != null) {
            mInterceptors.addAll(interceptors);
        }
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        mExchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        mIsAsync = isAsync;
        return this;
    }

    /**
     * Time limit of the whole call in ms (0: the client's own limits).
     */
    public XHRequestOkHttpProxy setTimeout(long timeoutMs) {
        mTimeout = timeoutMs;
        return this;
    }

    public <T> XHRequestOkHttpProxy tag(Class<? super T> type, T tag) {
        mTags.put(type, tag);
        return this;
    }

    /**
     * An {@link XHRequestCallBack.HttpCallBack} or a {@link BaseRequestCallBack}.
     */
    public XHRequestOkHttpProxy setCallback(Object callback) {
        mCallback = callback;
        // Hands an HttpCallBack this proxy, so the callback can reach it.
        if (callback instanceof XHRequestCallBack.HttpCallBack) {
            ((XHRequestCallBack.HttpCallBack<?>) callback).xhBaseRequestProxy = this;
        }
        return this;
    }

    /**
     * The HTTP status code of the answer (0 before it arrives).
     */
    public int getResponseStatusCode() {
        return mResponseStatusCode;
    }

    /**
     * The url as given (without base or query).
     */
    public String getBusinessUrl() {
        return mUrl;
    }

    /**
     * The request's fields or body as JSON ("" when none).
     */
    public String getBodyData() {
        // mBodyData wins over mRequestBody when both are set.
        if (mBodyData != null) {
            return GSON.toJson(mBodyData);
        }
        if (mRequestBody != null) {
            return mRequestBody instanceof String ? (String) mRequestBody : GSON.toJson(mRequestBody);
        }
        return "";
    }

    public void cancel() {
        // Before request() has made a call this does nothing.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Sends the request (in the background, or on this thread when not async).
     */
    public XHRequestOkHttpProxy request() {
        Request request;
        try {
            // A url that does not parse, or a method OkHttp rejects, throws
            // IllegalArgumentException, and gzip can throw IOException; either is reported with
            // code -1 and no call is made.
            request = buildRequest();
        } catch (IllegalArgumentException | IOException e) {
            deliverFailed(-1, "bad request " + mUrl + ": " + e.getMessage());
            return this;
        }
        OkHttpClient client = getOkHttpClient();
        // A copy from newBuilder keeps the shared client's settings and its redirect interceptor;
        // it is built only when this request needs something different.
        if (mTimeout > 0 || !mInterceptors.isEmpty()) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (mTimeout > 0) {
                // The limit is applied to connect, read and write each, so setTimeout(5000) gives
                // each phase 5 s, not the whole call.
                builder.connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(mTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(mTimeout, TimeUnit.MILLISECONDS);
            }
            // Added after the redirect interceptor, so these see the already redirected request.
            for (Interceptor interceptor : mInterceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        mCall = client.newCall(request);
        if (mIsAsync) {
            // Runs on OkHttp's dispatcher threads; each outcome ends in exactly one deliver call.
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverFailed(-1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleResponse(response);
                }
            });
        } else {
            try {
                // Blocks the calling thread until the answer is read.
                handleResponse(mCall.execute());
            } catch (IOException e) {
                deliverFailed(-1, e.getMessage());
            }
        }
        return this;
    }

    private Request buildRequest() throws IOException {
        String url = mUrl == null ? "" : mUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String base = TextUtils.isEmpty(mServerType) ? "" : XHMicroServer.getInstance().getActualIp(mServerType);
            url = join(base, url);
        }
        // HttpUrl.parse returns null for anything that is not an absolute http or https url, such
        // as a relative url with no server type.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("not a url");
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : mQueryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        boolean isGet = "GET".equals(mMethod);
        // On GET the body fields become query parameters; fields with null values are skipped.
        if (isGet && mBodyData != null) {
            for (Map.Entry<String, ?> entry : mBodyData.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            // header() replaces any header of the same name.
            builder.header(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Class<?>, Object> entry : mTags.entrySet()) {
            // Goes through tagRaw because a Class<?> key and an Object value cannot satisfy tag's
            // generic signature.
            tagRaw(builder, entry.getKey(), entry.getValue());
        }
        if (isGet) {
            builder.get();
        } else {
            // mRequestBody only decides that a body exists; its text comes from getBodyData, which
            // uses mBodyData's JSON when that is set too.
            String text = mRequestBody != null ? getBodyData() : (mBodyData != null ? GSON.toJson(mBodyData) : null);
            RequestBody body;
            if (text == null) {
                // With no text, DELETE is sent without a body, while other methods get an empty
                // JSON body because OkHttp refuses a null body for methods such as POST.
                body = "DELETE".equals(mMethod) ? null : RequestBody.create(JSON, new byte[0]);
            } else if (mGzip) {
                // The header goes with the compressed bytes so the server knows to unzip them.
                builder.header("Content-Encoding", "gzip");
                body = RequestBody.create(JSON, gzip(text));
            } else {
                body = RequestBody.create(JSON, text);
            }
            builder.method(mMethod, body);
        }
        return builder.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tagRaw(Request.Builder builder, Class type, Object tag) {
        builder.tag(type, tag);
    }

    private void handleResponse(Response response) {
        try {
            // Set first, so the status code is readable even when the request ends in a failure.
            mResponseStatusCode = response.code();
            // string() reads the whole body into memory; it can be read only once, so the text is
            // kept here.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // A non-2xx answer passes its own code, with the body text as the message or, when
                // empty, the reason phrase.
                deliverFailed(response.code(), TextUtils.isEmpty(body) ? response.message() : body);
                return;
            }
            // Checked only for successful answers, on the decoded text.
            if (mVerifySign && !signMatches(response.header("Content-MD5"), body)) {
                deliverFailed(response.code(), "answer signature does not match");
                return;
            }
            deliverSuccess(body);
        } catch (IOException e) {
            deliverFailed(-1, e.getMessage());
        } finally {
            // Closing here releases the connection on every path, including the early returns.
            response.close();
        }
    }

    private void deliverSuccess(String body) {
        // Read once into a local, so the posted lambda uses the callback as it was at delivery.
        Object callback = mCallback;
        if (callback == null) {
            return;
        }
        Object value;
        try {
            // Conversion runs on the current thread before any switch, so parsing stays off the
            // main thread; a parse failure becomes code -2.
            value = convert(body, answerType(callback));
        } catch (RuntimeException e) {
            deliverFailed(-2, "cannot read answer: " + e.getMessage());
            return;
        }
        run(() -> {
            if (callback instanceof XHRequestCallBack.HttpCallBack) {
                ((XHRequestCallBack.HttpCallBack<Object>) callback).success(value);
            } else if (callback instanceof BaseRequestCallBack) {
                ((BaseRequestCallBack<Object>) callback).successCallBack(value);
            }
        });
    }

    /**
     * With no callback the runnable still runs but does nothing.
     */
    private void deliverFailed(int code, String msg) {
        Object callback = mCallback;
        run(() -> {
            if (callback instanceof XHRequestCallBack.HttpCallBack) {
                ((XHRequestCallBack.HttpCallBack<?>) callback).businessErrorMsg = msg;
                ((XHRequestCallBack.HttpCallBack<?>) callback).failed(code, msg);
            } else if (callback instanceof BaseRequestCallBack) {
                ((BaseRequestCallBack<?>) callback).failedCallBack(code, msg);
            }
        });
    }

    private void run(Runnable runnable) {
        // Posts only when asked and off the main thread; otherwise the callback runs inline. A
        // sync request from a worker thread therefore returns before its callback runs.
        if (mExchangeToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The body as the wanted type: the text itself for String; else the whole JSON, or its
     * "data" member when the whole does not fit.
     */
    static Object convert(String body, Type type) {
        // Null, String or Object types get the raw text.
        if (type == null || type == String.class || type == Object.class) {
            return body;
        }
        try {
            // Gson fills what fits and leaves other fields null, so the "data" fallback only
            // happens when the whole parse throws: for a List type and body
            // {"code":0,"data":[...]}, the whole fails on the object and the array under "data" is
            // parsed.
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            // Text that is not JSON at all throws here too; deliverSuccess turns that into -2.
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
                return GSON.fromJson(element.getAsJsonObject().get("data"), type);
            }
            // With no "data" member, the first error is thrown again.
            throw e;
        }
    }

    /**
     * The type argument the callback's class gives its callback base.
     */
    static Type answerType(Object callback) {
        Class<?> cls = callback.getClass();
        // Climbs from the callback's class; the first generic superclass with one concrete
        // argument wins. For new HttpCallBack<User>(){} that is User, and an argument that is
        // still a type variable sends the search one level higher.
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length == 1 && !(args[0] instanceof TypeVariable)) {
                    return args[0];
                }
            }
            cls = cls.getSuperclass();
        }
        // With no concrete argument found, the body is passed as raw text.
        return String.class;
    }

    private static boolean signMatches(String contentMd5, String body) {
        // A missing or empty header counts as a match.
        if (TextUtils.isEmpty(contentMd5)) {
            return true;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
            // The MD5 of the text's UTF-8 bytes, in Base64 without line breaks, is compared with
            // the trimmed header.
            return contentMd5.trim().equals(Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the answer is treated as not matching.
            return false;
        }
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream before toByteArray writes its trailer; reading the bytes earlier
        // would give a cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Leaves exactly one slash at the seam: "h/" with "/a" gives "h/a", "h" with "a" gives "h/a",
     * "h" with "" gives "h", and an empty base returns the path as it is.
     */
    private static String join(String base, String path) {
        if (TextUtils.isEmpty(base)) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return base + "/" + path;
        }
        return base + path;
    }
}
