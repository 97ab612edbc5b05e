/*
 * Base for one platform service type. The ServiceConfig's ServiceLoader supplies the address
 * loader, which ServiceUrl uses, and the status loader, which holds the last known status per
 * class. checkStatus runs the subclass's own check, then stores the result and tells every
 * registered observer. The HTTP helpers build XH proxy requests with the service's timeout. Upload
 * instead posts a multipart body directly through the shared OkHttp client and reports through a
 * ServiceCallback.Request.
 */
package com.zalnerex.service;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.zalnerex.service.utils.ServiceLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A platform service of one type (micro-service id): where it answers for a class, whether it is
 * usable (the status its loader keeps, refreshed by checkStatus), and the HTTP requests to it.
 */
public abstract class BaseService {

    /**
     * The observer list is static, so it is shared by all services. Observers hear status changes
     * of every service type. The copy-on-write list lets an observer add or remove observers while
     * it is being notified.
     */
    private static final List<ServiceObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private final ServiceConfig serviceConfig;
    private String businessErrorMsg = "";

    public BaseService(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
        // init runs inside this constructor, before a subclass's own field initializers. An
        // override therefore cannot rely on those fields yet.
        init(serviceConfig);
    }

    /** Lets a service set its own loaders; by default the config's are used. */
    protected void init(ServiceConfig serviceConfig) {
    }

    public static void addObserver(ServiceObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void removeObserver(ServiceObserver observer) {
        OBSERVERS.remove(observer);
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public String getServiceType() {
        return serviceConfig.getServiceType();
    }

    private ServiceLoader loader() {
        return serviceConfig.getLoader();
    }

    /**
     * Each call builds a new ServiceUrl over the loader's current address loader.
     */
    public ServiceUrl getServiceUrl(int classId) {
        return new ServiceUrl(getServiceType(), classId, loader().getAddressLoader());
    }

    public ServiceStatus getServiceStatus(int classId) {
        return loader().getStatusLoader().loadServiceStatus(classId, getServiceType());
    }

    /**
     * This reads only the stored status and makes no request, so it stays stale until checkStatus
     * or updateServiceStatus runs.
     */
    public boolean isServerEnable(int classId) {
        return getServiceStatus(classId).isEnable();
    }

    /** Stores the status and tells the observers. */
    public void updateServiceStatus(ServiceStatus status) {
        // The status is stored before observers are told, so an observer that reads
        // getServiceStatus sees the new value.
        loader().getStatusLoader().updateServiceStatus(status);
        for (ServiceObserver observer : OBSERVERS) {
            observer.onStatusChanged(status);
        }
    }

    /** Checks the service for the class, stores the result and hands it on. */
    public void checkStatus(int classId, final ServiceCallback.ServerCheck check) throws Exception {
        // The wrapper makes every subclass check pass through updateServiceStatus before the
        // caller's callback runs. A null callback still stores the result.
        checkStatus(getServiceUrl(classId), new ServiceCallback.ServerCheck() {
            @Override
            public void onFinish(ServiceStatus status) {
                updateServiceStatus(status);
                if (check != null) {
                    check.onFinish(status);
                }
            }
        });
    }

    /** The service's own check; by default the stored status stands. */
    protected void checkStatus(ServiceUrl serviceUrl, ServiceCallback.ServerCheck check) {
        // The default check reports the stored status without contacting the service. It then gets
        // stored again unchanged.
        check.onFinish(getServiceStatus(serviceUrl.getClassId()));
    }

    /** The message of the last failed business answer ("" when none). */
    protected String getBusinessErrorMsg() {
        return businessErrorMsg;
    }

    protected void setBusinessErrorMsg(String msg) {
        // Mapping null to "" keeps getBusinessErrorMsg from ever returning null.
        businessErrorMsg = msg == null ? "" : msg;
    }

    protected XHRequestOkHttpProxy get(String url) {
        return request(url).setMethod("GET");
    }

    protected XHRequestOkHttpProxy post(String url) {
        return request(url).setMethod("POST");
    }

    protected XHRequestOkHttpProxy put(String url) {
        return request(url).setMethod("PUT");
    }

    /** A request to the url with the service's timeout; the caller sets the method. */
    protected XHRequestOkHttpProxy request(String url) {
        // The config's timeout, for example 15000 ms from ServerConfig, applies to every request
        // built here.
        return XHRequestOkHttpProxy.createOkHttp().setUrl(url).setTimeout(serviceConfig.getTimeoutMillis());
    }

    protected XHDownloadOkHttpProxy download(String url, String savePath) {
        return XHDownloadOkHttpProxy.createOkHttp().setUrl(url).setSavePath(savePath);
    }

    /** A multipart upload of the file to the url (part "file"); answers through the callback. */
    protected UploadCall upload(String url, String filePath, ServiceCallback.Request callback) {
        return new UploadCall(url, filePath, callback);
    }

    public static class UploadCall {
        private final String url;
        private final String filePath;
        private final ServiceCallback.Request callback;
        private final Map<String, Object> headers = new HashMap<>();

        UploadCall(String url, String filePath, ServiceCallback.Request callback) {
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }

        public UploadCall setHeaders(Map<String, Object> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * The request runs asynchronously. The callback fires on an OkHttp thread, except when the
         * file check fails, in which case onError runs on the calling thread before anything is
         * sent.
         */
        public void request() {
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile()) {
                callback.onError(ServiceError.REQUEST_PARAM_ERROR.getErrorCode(),
                        ServiceError.REQUEST_PARAM_ERROR.getErrorMsg() + " " + filePath);
                return;
            }
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            Request.Builder builder = new Request.Builder().url(url).post(body);
            // Headers with null values are skipped. Header replaces any earlier value of the same
            // name.
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The shared client's own settings apply here, not the ServiceConfig timeout that
            // request() sets.
            XHRequestOkHttpProxy.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure reports RESPONSE_NULL. A null exception message arrives
                    // as the text "null".
                    callback.onError(ServiceError.RESPONSE_NULL.getErrorCode(), String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory and closes it. An absent body
                    // counts as "".
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(text);
                    } else {
                        // A non-2xx answer passes its HTTP status, such as 404, as the error code,
                        // with the body text as the message.
                        callback.onError(response.code(), text);
                    }
                }
            });
        }
    }
}
