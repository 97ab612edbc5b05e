/*
 * Serves GET requests from local cache files while the app is offline, and rejects every other
 * method. saveGetData writes response text to a file named by the caller's cache key, or by the
 * MD5 of the URL rebuilt from the business URL and JSON body. isIntercept later derives the same
 * path and reads the file back. The text is converted to the type argument of the callback's
 * superclass and delivered on the main handler or the current thread, depending on
 * exchangeToMainThread. Disk writes, and reads in one branch, run on a shared cached thread pool,
 * and the cache root is computed once per user.
 */
package com.xh.common.http;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.base.AppModeManager;
import com.xh.common.log.LLog;
import com.xh.common.util.FileUtil;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线模式下的 http 拦截器：GET 请求读取本地缓存，其他请求不支持
 */
public class OfflineIntercept {

    private static final String TAG = "OfflineIntercept";

    /**
     * Cached pool that runs every cache write, and the reads from isIntercept's non-async branch.
     */
    private static final ExecutorService sExecutors = Executors.newCachedThreadPool();

    /**
     * Cache root, filled lazily by getSavePath. It stays null while no user is available, so later
     * calls try again.
     */
    public static String sSaveDir = null;

    /**
     * The key rule must match isIntercept: an empty cacheKey means the MD5 of the rebuilt URL, so
     * the same URL and body always map to the same file. The write runs on the pool and the method
     * returns at once.
     */
    static void saveGetData(XHRequestOkHttpProxy proxy,String cacheKey, final String data) {
        String url = null;
        String md5 = cacheKey;
        if (TextUtils.isEmpty(cacheKey)) {
            url = getRequestUrl(proxy.getBusinessUrl(), proxy.getBodyData());
            md5 = MD5Util.encode(url);
            LLog.d(TAG, "saveGetData: url: " + url);
        }

        final String savePath = getSavePath(md5);
        LLog.d(TAG, "saveGetData: cacheKey: " + cacheKey + " savePath: " + savePath + " data: " + data);
        sExecutors.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeFile(savePath, data);
            }
        });
    }

    /**
     * Returns true whenever offline, whatever the method, and false when online without touching
     * the callback. When offline the callback gets cached data, 408 when no file exists, or 409
     * for a non-GET method.
     */
    static <T> boolean isIntercept(boolean isAsync, XHRequestOkHttpProxy proxy, String cacheKey, HttpRequest.RequestMethod requestMethod, final boolean exchangeToMainThread, final BaseRequestCallBack<T> callBack) {
        boolean isIntercept = isOffline();
        if (isIntercept) {
            if (requestMethod == HttpRequest.RequestMethod.GET) {
                String md5 = cacheKey;
                String url = null;
                if (TextUtils.isEmpty(cacheKey)) {
                    url = getRequestUrl(proxy.getBusinessUrl(), proxy.getBodyData());
                    md5 = MD5Util.encode(url);
                    LLog.d(TAG, "isIntercept: url: " + url);
                } else {
                    LLog.d(TAG, "isIntercept: cacheKey: " + cacheKey);
                }

                final String md5Path = getSavePath(md5);
                // When isAsync is true the file is read on the current thread; otherwise the read
                // moves to the pool.
                if (isAsync) {
                    getData(md5Path, exchangeToMainThread, callBack);
                } else {
                    sExecutors.execute(new Runnable() {
                        @Override
                        public void run() {
                            getData(md5Path, exchangeToMainThread, callBack);
                        }
                    });
                }
            } else {
                if (exchangeToMainThread) {
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            printNoSupportHttp(callBack);
                        }
                    });
                } else {
                    printNoSupportHttp(callBack);
                }
            }
        }

        return isIntercept;
    }


    /**
     * Reads the file only if it exists; a missing file is reported as 408.
     */
    private static <T> void getData(String md5Path, boolean exchangeToMainThread, final BaseRequestCallBack<T> callBack) {
        final String json = (FileUtil.isFileExist(md5Path) ? FileUtil.readFile(md5Path) : null);
        if (exchangeToMainThread) {
            Utils.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (json == null) {
                        printNoCacheFile(callBack);
                    } else {
                        printSuccessFile(callBack, json);
                    }
                }
            });
        } else {
            if (json == null) {
                printNoCacheFile(callBack);
            } else {
                printSuccessFile(callBack, json);
            }
        }
    }

    /**
     * Appends the body's top-level JSON fields as URL-encoded query parameters, in the object's
     * entry order. For example, url u with body {"a":1,"b":"x y"} gives u?a=1&b=x+y. A null or
     * empty parsed object leaves the URL unchanged.
     */
    static String getRequestUrl(String url, String body) {
        JsonObject jsonObject = JsonUtil.stringToJsonObject(body);
        if (jsonObject != null && jsonObject.size() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("?");
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                sb.append(URLEncoder.encode(entry.getKey()));
                sb.append("=");
                sb.append(URLEncoder.encode(jsonElementToString(entry.getValue())));
                sb.append("&");
            }

            // Removes the trailing ampersand left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }

        return url;
    }


    /**
     * Primitives return their plain text. Arrays, objects and JSON null make getAsString throw, so
     * they fall back to their JSON text with every double quote removed; for example, ["a","b"]
     * becomes [a,b].
     */
    private static String jsonElementToString(JsonElement element) {
        String data;
        try {
            data = element.getAsString();
        } catch (Exception e) {
            data = element.toString().replaceAll("\"", "");
        }

        return data;
    }


    /**
     * Synchronized so the lazy fill of sSaveDir runs one caller at a time. Returns null while no
     * user is logged in, otherwise root/net_cache/md5.
     */
    public static synchronized String getSavePath(String md5) {
        if (sSaveDir == null) {
            sSaveDir = getDirPath();
        }

        if (sSaveDir == null) {
            return null;
        }

        String savePath = sSaveDir + File.separator + "net_cache" + File.separator + md5;
        return savePath;
    }

    private static <T> void printNoCacheFile(final BaseRequestCallBack<T> callBack) {
        if (callBack != null) {
            // 408 marks an offline GET that has no cached file.
            callBack.failed(408, "未找到历史数据，不支持查看");
        }
    }

    private static <T> void printNoSupportHttp(final BaseRequestCallBack<T> callBack) {
        if (callBack != null) {
            // 409 marks a request method that offline mode cannot serve.
            callBack.failed(409, "不支持当前请求");
        }
    }


    /**
     * A conversion error becomes code -1 with a network-error message, and success is then not
     * called.
     */
    static <T> void printSuccessFile(final BaseRequestCallBack<T> callBack, String json) {
        if (callBack != null) {
            T result = null;
            try {
                result = getTFromString(json, tClass(callBack));
            } catch (Exception e) {
                e.printStackTrace();
                callBack.failed(-1, "网关错误:网络异常，请检查网络！");
                return;
            }
            callBack.success(result);
        }
    }


    /**
     * For a String type the raw text is returned unchanged. Non-blank text is still parsed so that
     * malformed JSON throws, which printSuccessFile turns into a failure. Other types go through
     * GsonUtil, and a null type returns the raw string unconverted.
     */
    public static <T> T getTFromString(String responseString, Type type) {
        Object result = responseString;
        if (isTypeString(type)) {
            if (responseString != null && !"".equals(responseString.trim())) {
                JsonParser jsonParser = new JsonParser();
                jsonParser.parse(responseString);
            }
        } else if (type != null) {
            result = GsonUtil.fromJson(type, responseString);
        }
        return (T) result;

    }

    /**
     * Matches only the String class itself, compared by canonical name.
     */
    private static boolean isTypeString(Type type) {
        return type != null && (type instanceof Class) && "java.lang.String".equals(((Class) type).getCanonicalName());
    }

    /**
     * Takes the first type argument of the callback's direct superclass, as with an anonymous
     * subclass of a generic callback. If that superclass is not parameterized, the result is null.
     */
    private static <T> Type tClass(BaseRequestCallBack<T> callBack) {
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) superType;
            Type type = pt.getActualTypeArguments()[0];
            return type;
        }
        return null;
    }

    private static boolean isOffline() {
        return AppModeManager.getInstance().isOffLine();
    }

    /**
     * Returns null when no user is logged in, so nothing can be cached or read until one exists.
     */
    private static String getDirPath() {
        File file = Environment.getExternalStorageDirectory().getAbsoluteFile();
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user == null) {
            return null;
        }

        int userId = user.getUserId();
        int schoolId = user.getSchoolId();
        // The layout is <external storage>/zalnerex/<schoolId>/filebases/<package>/<userId>, and
        // getSavePath adds net_cache/<key> under it.
        String cacheDir = file.getPath() + File.separator + "zalnerex" + File.separator + schoolId + File.separator + "filebases" + File.separator + XHAppUtil.getPackageName() + File.separator + userId;
        return cacheDir;
    }
}
