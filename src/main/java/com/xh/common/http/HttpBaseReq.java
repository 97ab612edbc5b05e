/*
 * Builds OkHttp requests for the app's micro-services and runs them on Utils.mostExecutor or on
 * the calling thread. Every path goes through buildRequest (base address, method, headers, GET
 * query) and then execute. execute first lets OfflineIntercept answer, then makes the call and
 * keeps successful GET answers for offline use. It reads the body into the type the callback
 * declares, found by answerType, and delivers success or failure. All requests share one client
 * with a 15-second connect timeout and 30-second read and write timeouts.
 */
package com.xh.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP to the app's micro-services. The base address of a request is the one XHMicroServer gives
 * for its service id (and classroom); the setting xh.server / XH_SERVER, when present, replaces it
 * (see SETTING in the README). Bodies are JSON. The answer is read into the callback's type and
 * handed to it on the main thread.
 */
public class HttpBaseReq {
    private static final String TAG = "HttpBaseReq";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Counter for the ids that baseHttpMapRequest returns; it is atomic because calls can come
     * from several threads.
     */
    private static final AtomicInteger REQUEST_ID = new AtomicInteger();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static <E, T> void baseHttpRequest(String serviceId, HttpRequest.RequestMethod method, int classId, String url, E reqBean, Map<String, Object> headMap, BaseRequestCallBack<T> callBack) {
        baseHttpRequest(serviceId, method, classId, url, reqBean, headMap, callBack, null);
    }

    /**
     * requestId only appears in the log line; the request then goes the same way as the overload
     * without it.
     */
    public static <E, T> void baseHttpRequest(long requestId, String serviceId, HttpRequest.RequestMethod method, int classId, String url, E reqBean, Map<String, Object> headMap, BaseRequestCallBack<T> callBack) {
        HLog.d(TAG, "request id " + requestId + " " + url);
        baseHttpRequest(serviceId, method, classId, url, reqBean, headMap, callBack, null);
    }

    public static <E, T> void baseHttpRequest(String serviceId, HttpRequest.RequestMethod method, int classId, String url, E reqBean, Map<String, Object> headMap, BaseRequestCallBack<T> callBack, String apId) {
        // The request is built on the calling thread, so base-address lookup and serialisation
        // happen before the pool runs it; only the network call and delivery run on the pool.
        Request request = buildRequest(serviceId, method, classId, url, toBody(reqBean), headMap, apId);
        Utils.mostExecutor.execute(() -> execute(request, callBack, true));
    }

    /** Like baseHttpRequest, but runs on the calling thread and answers there. */
    public static <E, T> void baseHttpSyncRequest(String serviceId, HttpRequest.RequestMethod method, int classId, String url, E reqBean, Map<String, Object> headMap, BaseRequestCallBack<T> callBack, String apId) {
        Request request = buildRequest(serviceId, method, classId, url, toBody(reqBean), headMap, apId);
        // The network call and the callbacks both run here, so this must not be called on the
        // Android main thread, where network access is forbidden.
        execute(request, callBack, false);
    }

    /**
     * A request whose body is the given map. isLogin marks a call made before sign-in (sent as
     * header IsLogin). Returns the id given to the request.
     */
    public static <T> int baseHttpMapRequest(String serviceId, HttpRequest.RequestMethod method, int classId, String url, Map<String, Object> bodyMap, boolean isLogin, Map<String, Object> headMap, BaseRequestCallBack<T> callBack, String apId) {
        // The caller's header map is copied before IsLogin is added, so it is not modified; a null
        // map starts empty.
        Map<String, Object> heads = headMap == null ? new HashMap<>() : new HashMap<>(headMap);
        heads.put("IsLogin", String.valueOf(isLogin));
        // A null body map sends no query for GET and an empty body for other methods.
        Request request = buildRequest(serviceId, method, classId, url, bodyMap == null ? null : GSON.toJson(bodyMap), heads, apId);
        int id = REQUEST_ID.incrementAndGet();
        Utils.mostExecutor.execute(() -> execute(request, callBack, true));
        return id;
    }

    /** Sends a crash or heap report to the error log. */
    public static void reportSentry(String content) {
        HLog.e("sentry", content);
    }

    /** The base address for a micro-service: the xh.server setting, else XHMicroServer's. */
    public static String getBaseUrl(String serviceId, int classId) {
        String server = serverSetting();
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        // A non-empty setting wins over XHMicroServer; an empty setting counts as absent.
        return XHMicroServer.getInstance().getActualIp(serviceId, classId);
    }

    static String serverSetting() {
        // The JVM system property is checked before the environment variable, so it wins when both
        // are set.
        String server = System.getProperty("xh.server");
        if (TextUtils.isEmpty(server)) {
            server = System.getenv("XH_SERVER");
        }
        return server;
    }

    public static String joinUrl(String base, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpUrl full = HttpUrl.parse(path);
            String server = serverSetting();
            if (full != null && full.host().endsWith(".example") && !TextUtils.isEmpty(server)) {
                String rest = full.encodedPath() + (full.encodedQuery() == null ? "" : "?" + full.encodedQuery());
                return joinUrl(server, rest);
            }
            return path;
        }
        if (base == null) {
            base = "";
        }
        // Exactly one slash joins base and path: "a/" with "/b" and "a" with "b" both give "a/b".
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    private static String toBody(Object reqBean) {
        if (reqBean == null) {
            return null;
        }
        // A String is taken as ready-made JSON and sent as it is; any other object is serialised
        // with Gson.
        if (reqBean instanceof String) {
            return (String) reqBean;
        }
        return GSON.toJson(reqBean);
    }

    private static Request buildRequest(String serviceId, HttpRequest.RequestMethod method, int classId, String url, String body, Map<String, Object> headMap, String apId) {
        // Urls starting with http skip the base-address lookup; joinUrl still applies the .example
        // redirection.
        String fullUrl = joinUrl(url.startsWith("http") ? "" : getBaseUrl(serviceId, classId), url);
        Request.Builder builder = new Request.Builder();
        // A null method means GET. GET carries its body as query parameters instead, because
        // OkHttp rejects a GET with a body.
        String name = method == null ? "GET" : method.name();
        if ("GET".equals(name)) {
            builder.url(withQuery(fullUrl, body)).get();
        } else {
            builder.url(fullUrl).method(name, RequestBody.create(JSON, body == null ? "" : body));
        }
        if (headMap != null) {
            for (Map.Entry<String, Object> entry : headMap.entrySet()) {
                // Entries with a null key or value are dropped; other values are sent as their
                // String.valueOf.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (!TextUtils.isEmpty(apId)) {
            builder.header("ApId", apId);
        }
        return builder.build();
    }

    /** For GET, the top-level fields of a JSON object body become query parameters. */
    private static String withQuery(String url, String body) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable url, an empty body, non-object JSON or any parse error leaves the url
        // unchanged.
        if (httpUrl == null || TextUtils.isEmpty(body)) {
            return url;
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return url;
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value != null && !value.isJsonNull()) {
                    // Primitive values go as plain text, and nested objects and arrays as their
                    // JSON text: {"a":1,"b":[2]} adds a=1 and b=[2] before encoding.
                    builder.addQueryParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            return builder.build().toString();
        } catch (RuntimeException e) {
            return url;
        }
    }

    private static <T> void execute(Request request, BaseRequestCallBack<T> callBack, boolean onMain) {
        // Offline mode (AppModeManager) answers GETs from the answers kept while online.
        String cacheKey = cacheKey(request);
        // When OfflineIntercept claims the request, the network is not touched; it is given the
        // callback and the main-thread flag.
        if (OfflineIntercept.isIntercept(true, null, cacheKey, methodOf(request), onMain, callBack)) {
            return;
        }
        // Timeout-aware callbacks are told the request is starting, with a null proxy, the case
        // their contract describes as running without one.
        if (callBack instanceof AbstractTimeOutRequestCallBack) {
            ((AbstractTimeOutRequestCallBack<T>) callBack).onRequestStart(null);
        }
        int code;
        String body;
        // Try-with-resources closes the response after its body has been read fully into a String.
        try (Response response = CLIENT.newCall(request).execute()) {
            code = response.code();
            ResponseBody responseBody = response.body();
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            // Connection failures report code -1, non-2xx answers their HTTP status, and parse
            // failures -2.
            String msg = "网络请求失败 " + e.getMessage();
            deliverFailure(callBack, -1, msg, request.method() + " " + request.url() + " " + msg, onMain);
            return;
        }
        String httpMsg = request.method() + " " + request.url() + " -> " + code + " " + body;
        HLog.d(TAG, httpMsg);
        if (code < 200 || code >= 300) {
            // The message is the body's msg field when it is a JSON primitive, else "HTTP <code>";
            // a 404 with a non-JSON body gives "HTTP 404".
            deliverFailure(callBack, code, messageOf(body, "HTTP " + code), httpMsg, onMain);
            return;
        }
        // Only GET answers for which OfflineIntercept has a save path are kept. This happens
        // before parsing, so an answer that then fails to parse is still kept.
        if ("GET".equals(request.method()) && OfflineIntercept.getSavePath(cacheKey) != null) {
            OfflineIntercept.saveGetData(null, cacheKey, body);
        }
        T result;
        try {
            result = parse(body, callBack);
        } catch (RuntimeException e) {
            deliverFailure(callBack, -2, "数据解析失败 " + e.getMessage(), httpMsg, onMain);
            return;
        }
        // With a null callback the request still runs and its GET answer is still kept; only
        // delivery is skipped.
        if (callBack == null) {
            return;
        }
        Runnable deliver = () -> {
            // httpMsg is set right before the callback, so getHttpMsg inside successCallBack
            // describes this request.
            callBack.setHttpMsg(httpMsg);
            callBack.successCallBack(result);
        };
        // onMain is true on the pool paths and false on the sync path, which delivers on the
        // calling thread.
        if (onMain) {
            Utils.sHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    /**
     * Maps OkHttp's method name to the enum, or null when there is no matching constant.
     */
    private static HttpRequest.RequestMethod methodOf(Request request) {
        try {
            return HttpRequest.RequestMethod.valueOf(request.method());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The key of a request's kept answer: the MD5 of its full url. */
    private static String cacheKey(Request request) {
        // The same full url, query included, gives the same key, so a GET's query parameters are
        // part of the key; the hashCode fallback runs only if MD5 is unavailable.
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(request.url().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return String.valueOf(request.url().toString().hashCode());
        }
    }

    private static void deliverFailure(BaseRequestCallBack<?> callBack, int code, String msg, String httpMsg, boolean onMain) {
        // Failures are logged even when no callback is set.
        HLog.e(TAG, httpMsg);
        if (callBack == null) {
            return;
        }
        Runnable deliver = () -> {
            callBack.setHttpMsg(httpMsg);
            callBack.failedCallBack(code, msg);
        };
        if (onMain) {
            Utils.sHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    /**
     * Non-JSON bodies, non-object JSON or a missing or non-primitive msg all fall back to the
     * given text.
     */
    private static String messageOf(String body, String fallback) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("msg") && object.get("msg").isJsonPrimitive()) {
                    return object.get("msg").getAsString();
                }
            }
        } catch (RuntimeException ignored) {
        }
        return fallback;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, BaseRequestCallBack<T> callBack) {
        Type type = callBack == null ? null : answerType(callBack.getClass());
        // String, Object or an unresolved type returns the raw body text; an empty body with a
        // concrete type returns null without calling Gson.
        if (type == null || type == String.class || type == Object.class) {
            return (T) body;
        }
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        return GSON.fromJson(body, type);
    }

    /**
     * The type argument that the callback's class gives BaseRequestCallBack, following type
     * variables down from subclasses (e.g. new Sub<Foo>() where Sub<T> extends
     * BaseRequestCallBack<T>). Null when it is left open.
     */
    static Type answerType(Class<?> clazz) {
        // Walks from the callback's class up to BaseRequestCallBack, mapping each superclass's
        // type variables to the arguments its subclass supplied, resolved through the bindings
        // found so far.
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = clazz;
        while (current != null && current != BaseRequestCallBack.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType && superClass != null) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    // For an anonymous new Sub<Foo>(){} where Sub<T> extends
                    // BaseRequestCallBack<T>, the first step binds Sub's T to Foo. The next step
                    // binds BaseRequestCallBack's T to Sub's T, which resolves to Foo.
                    if (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            }
            current = superClass;
        }
        Type answer = bindings.get(BaseRequestCallBack.class.getTypeParameters()[0]);
        // An argument still a type variable at the top means the class gives no concrete type;
        // returning null makes parse hand back the raw body.
        if (answer instanceof TypeVariable) {
            return null;
        }
        return answer;
    }
}
