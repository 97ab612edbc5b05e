/*
 * Collects the target URL, local path, headers and an optional timeout; execute() then posts the
 * file synchronously on a client derived from XHRequestOkHttpProxy's shared one. readUrl rejects a
 * code other than 200 with the server's msg and falls back from data.url to a top-level url; every
 * failure, from a missing file to unreadable JSON, leaves as IOException.
 */
package com.xh.xhcore.common.http.strategy.okhttp.upload;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A file upload as a multipart POST (part "file"); the server answers
 * {code, data: {url, ...}} and the file's URL is read from it.
 */
public class UploadOkHttp {
    private String mUrl;
    private String mLocalPath;
    /**
     * Milliseconds; zero or less keeps the shared client's timeouts.
     */
    private long mTimeout;
    private boolean mIsAsync = true;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public UploadOkHttp addHeader(String name, Object value) {
        // Null names or values are dropped silently; a repeated name keeps its last value.
        if (name != null && value != null) {
            mHeaders.put(name, String.valueOf(value));
        }
        return this;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void setIsAsync(boolean isAsync) {
        mIsAsync = isAsync;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public boolean isAsync() {
        return mIsAsync;
    }

    /**
     * Sends the file; returns the uploaded file's URL.
     *
     * @throws IOException when the file cannot be sent or the server refuses it
     */
    public String execute() throws IOException {
        File file = new File(mLocalPath);
        // Fails before any network work when the path is absent or names a directory.
        if (!file.isFile()) {
            throw new IOException("no file " + mLocalPath);
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        Request.Builder builder = new Request.Builder().url(mUrl).post(body);
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        OkHttpClient client = XHRequestOkHttpProxy.getOkHttpClient();
        // Example: 5000 gives connect 5000 ms but write and read 30000 ms; 60000 gives 60000 for
        // all three.
        if (mTimeout > 0) {
            client = client.newBuilder().connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(Math.max(mTimeout, 30000), TimeUnit.MILLISECONDS)
                    .readTimeout(Math.max(mTimeout, 30000), TimeUnit.MILLISECONDS).build();
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            // The body is read before the status check so an error answer's text can go into the
            // exception.
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            return readUrl(text);
        }
    }

    private static String readUrl(String text) throws IOException {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                // An answer without code is accepted; a non-numeric code makes getAsInt throw, and
                // the catch below wraps that.
                if (object.has("code") && object.get("code").getAsInt() != 200) {
                    throw new IOException(object.has("msg") ? object.get("msg").getAsString() : text);
                }
                JsonElement data = object.get("data");
                // Example: {"code":200,"data":{"url":"u"}} returns u; {"url":"u"} reaches the
                // top-level check.
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("url")) {
                    return data.getAsJsonObject().get("url").getAsString();
                }
                if (object.has("url")) {
                    return object.get("url").getAsString();
                }
            }
        } catch (RuntimeException e) {
            // Gson reports malformed text and wrong element types with unchecked exceptions, which
            // become IOException here; the IOException for a bad code is checked and passes
            // straight through.
            throw new IOException("cannot read upload answer: " + text, e);
        }
        // Reached when the text parsed but was not an object or held no url.
        if (TextUtils.isEmpty(text)) {
            throw new IOException("empty upload answer");
        }
        throw new IOException("no url in upload answer: " + text);
    }
}
