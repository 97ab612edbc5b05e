package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.http.microserver.v3.ClassServerTypesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * Resolves micro-service ids (SA104009, SB103017, ...) to base addresses: the app config's
 * default map, refined per classroom server. The setting xh.server (or env XH_SERVER), when
 * present, stands for every micro-service, and for every host ending in ".example".
 */
public class XHMicroServer {
    public static final String SERVER_SETTING = "xh.server";
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    /**
     * Filled from the app config's defaults. Entries are added or replaced but never removed.
     */
    private final Map<String, String> mServerMap = new ConcurrentHashMap<>();
    /**
     * Filled per class id only by getMicroServiceIPList; until then every class falls back to the
     * defaults.
     */
    private final Map<Integer, Map<String, String>> mClassServerMap = new ConcurrentHashMap<>();
    private final List<ClassServerTypesBean> mClassServers = new ArrayList<>();
    /**
     * volatile for the double-checked load in loadDefaults.
     */
    private volatile boolean mDefaultsLoaded;

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /**
     * The xh.server setting (else the XH_SERVER environment variable), or null.
     */
    public static String serverSetting() {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            server = System.getenv("XH_SERVER");
        }
        // An empty value counts as unset, so an empty property falls through to the environment
        // variable.
        return TextUtils.isEmpty(server) ? null : server;
    }

    /**
     * Base address of a micro-service; "" when unknown.
     */
    public String getActualIp(String serviceId) {
        // The setting wins over every table, so one server stands in for all services.
        String server = serverSetting();
        if (server != null) {
            return server;
        }
        loadDefaults();
        String ip = serviceId == null ? null : mServerMap.get(serviceId);
        return ip == null ? "" : ip;
    }

    /**
     * Base address of a micro-service for a classroom server (class 0: the cloud).
     */
    public String getActualIp(String serviceId, int classId) {
        String server = serverSetting();
        if (server != null) {
            return server;
        }
        Map<String, String> classMap = mClassServerMap.get(classId);
        // A class entry counts only when non-empty; an unknown class or service falls back to the
        // default address.
        if (classMap != null && serviceId != null && !TextUtils.isEmpty(classMap.get(serviceId))) {
            return classMap.get(serviceId);
        }
        return getActualIp(serviceId);
    }

    public XHMicroServer setClassServers(List<ClassServerTypesBean> classServers) {
        // Guarded because getMicroServiceIPList iterates this list under the same lock.
        synchronized (mClassServers) {
            mClassServers.clear();
            if (classServers != null) {
                mClassServers.addAll(classServers);
            }
        }
        return this;
    }

    /**
     * Builds the service table (the app's defaults, and one entry per server type of each
     * classroom server set) and answers it as JSON on the main thread.
     */
    public void getMicroServiceIPList(XHRequestCallBack.HttpCallBack<String> callBack) {
        // Reset so the defaults are reloaded from the current app config. Keys already in the map
        // stay, because it is never cleared.
        mDefaultsLoaded = false;
        loadDefaults();
        Map<String, Object> table = new LinkedHashMap<>();
        for (String key : mServerMap.keySet()) {
            table.put(key, getActualIp(key));
        }
        synchronized (mClassServers) {
            for (ClassServerTypesBean bean : mClassServers) {
                Map<String, String> classMap = new HashMap<>();
                if (bean.getServerTypes() != null) {
                    for (XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean type : bean.getServerTypes()) {
                        // Each class entry takes the default address of its type (or xh.server),
                        // not an earlier class value.
                        classMap.put(type.getServerType(), getActualIp(type.getServerType()));
                    }
                }
                mClassServerMap.put(bean.getClassId(), classMap);
                // Class ids become string keys beside the service ids, e.g. {"SA104009": "...",
                // "12": {...}}.
                table.put(String.valueOf(bean.getClassId()), classMap);
            }
        }
        String json = new Gson().toJson(table);
        if (callBack != null) {
            // Posted to the main looper even when already on it, so success always runs after this
            // method returns.
            new Handler(Looper.getMainLooper()).post(() -> callBack.success(json));
        }
    }

    /**
     * The URL to call for a fixed address: with xh.server set, a host ending in ".example" is
     * replaced by that base (path and query kept).
     */
    public String redirect(String url) {
        String server = serverSetting();
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Unparseable URLs and hosts that do not end in ".example" pass through unchanged.
        if (server == null || httpUrl == null || !httpUrl.host().endsWith(".example")) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private void loadDefaults() {
        if (mDefaultsLoaded) {
            return;
        }
        synchronized (mServerMap) {
            if (mDefaultsLoaded) {
                return;
            }
            Map<String, String> defaults = XHAppConfigProxy.getInstance().getMicroServerDefaultMap();
            for (Map.Entry<String, String> entry : defaults.entrySet()) {
                // Null keys and values are skipped, since ConcurrentHashMap rejects nulls.
                if (entry.getKey() != null && entry.getValue() != null) {
                    mServerMap.put(entry.getKey(), entry.getValue());
                }
            }
            mDefaultsLoaded = true;
        }
    }
}
