/*
 * Checks whether an app version has release notes to show a user, and records locally which
 * version was last shown. reqReleaseNote GETs the check endpoint and, when the parsed note needs
 * no reminder, stores that version code in shared preferences. setNoteReminded stores the version
 * first, then PUTs the read endpoint. Both build URLs from micro-service URL set 0 and advance to
 * its next URL on failure. The preferences handle is opened only by getLastReminderVersionCode, so
 * version writes are skipped until that method has been called once.
 */
package com.zalnerex.service.upgrade.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceError;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.upgrade.ReleaseNote;
import com.zalnerex.service.utils.ServiceUtil;

import java.util.Collections;

public class ReleaseNoteService extends BaseService {

    private static final String TAG = "ReleaseNoteService";

    private static final String PREF_NAME = "release.reminder";
    private static final String PREF_KEY = "last_reminder_version";

    /**
     * Opened lazily by getLastReminderVersionCode and reused by updateReminderVersion; null until
     * then.
     */
    private SharedPreferences sharedPreferences;

    public ReleaseNoteService(ServiceConfig serviceConfig) {
        super(serviceConfig);
        this.updateServiceStatus(new ServiceStatus(0, getServiceType(), true, ""));
    }

    public Integer getLastReminderVersionCode(Context context){
        if(sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // Returns 0 when no version has been stored, including after resetData.
        return sharedPreferences.getInt(PREF_KEY, 0);
    }


    public void reqReleaseNote(Long userId, String appName, final int versionCode,
                               final XHRequestCallBack.HttpCallBack<ReleaseNote> callBack) {
        final ServiceUrl serviceUrl = getServiceUrl(0);
        // For appName "demo" and versionCode 12, the path is
        // /api/v1/pub/distribution/apps/demo/versions/12/check, and userId is then added as a
        // query parameter. A null userId is sent as the text "null".
        String remindUrl = serviceUrl.getMicroUrl("/api/v1/pub/distribution/apps/" + appName + "/versions/" + versionCode + "/check");
        remindUrl = ServiceUtil.buildGetRequest(remindUrl, Collections.singletonMap("userId", String.valueOf(userId)));
        // An empty URL means no server address was available, so the caller gets NO_SERVER_URL and
        // no request is sent.
        if (TextUtils.isEmpty(remindUrl)) {
            if (callBack != null) {
                callBack.failed(ServiceError.NO_SERVER_URL.getErrorCode(), ServiceError.NO_SERVER_URL.getErrorMsg());
            }
            return;
        }
        get(remindUrl).setCallback(new XHRequestCallBack.HttpCallBack<String>() {

            @Override
            public void success(String response) {
                Log.i(TAG, "加载应用更新说明数据 : " + response);
                ReleaseNote releaseNote = XmJsonUtil.parseJson(response, ReleaseNote.class);
                if(releaseNote != null){
                    // The parsed note is tagged with the requested version so setNoteReminded can
                    // read it back later.
                    releaseNote.setVersionCode(versionCode);
                    // A note that needs no reminder is recorded as seen at once; the note is
                    // passed to the caller either way.
                    if(!releaseNote.shouldRemind()){
                        updateReminderVersion(versionCode);
                    }
                    if (callBack != null){
                        callBack.success(releaseNote);
                    }
                }else {
                    Log.e(TAG, "应用更新说明数据解析失败!");
                    if (callBack != null) {
                        callBack.failed(-1, "应用更新说明解析失败");
                    }
                }
            }

            @Override
            public void failed(int what, String failedMsg) {
                Log.e(TAG, "加载应用更新说明失败!" + failedMsg + " - " + what);
                // Rotates to the next micro URL so a later call targets another server; this
                // request is not retried.
                serviceUrl.nextMicro();
                if (callBack != null) {
                    callBack.failed(what, failedMsg);
                }
            }
        }).request();
    }

    public void setNoteReminded(Long userId, String appName, final ReleaseNote releaseNote,
                                final XHRequestCallBack.HttpCallBack<Boolean> callBack){
        // The local record is written before the PUT and stays in place even if that request
        // fails.
        updateReminderVersion(releaseNote.getVersionCode());
        final ServiceUrl serviceUrl = getServiceUrl(0);
        String remindUrl = serviceUrl.getMicroUrl("/api/v1/pub/distribution/apps/" + appName + "/versions/" + releaseNote.getVersionCode() + "/read");
        remindUrl = ServiceUtil.buildGetRequest(remindUrl, Collections.singletonMap("userId", String.valueOf(userId)));
        if (TextUtils.isEmpty(remindUrl)) {
            if (callBack != null) {
                callBack.failed(ServiceError.NO_SERVER_URL.getErrorCode(), ServiceError.NO_SERVER_URL.getErrorMsg());
            }
            return;
        }
        request(remindUrl).setMethod("PUT").setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String response) {
                Log.i(TAG, "设置应用更新说明已读成功");
                if (callBack != null){
                    callBack.success(true);
                }
            }

            @Override
            public void failed(int what, String failedMsg) {
                Log.e(TAG, "设置应用更新说明已读失败!" + failedMsg + " - " + what);
                serviceUrl.nextMicro();
                if (callBack != null) {
                    callBack.failed(what, failedMsg);
                }
            }
        }).request();
    }

    @SuppressLint("ApplySharedPref")
    private void updateReminderVersion(Integer versionCode){
        Log.i(TAG, String.format("更新下应用更新说明版本! : %d", versionCode));
        if(sharedPreferences != null){
            // commit writes synchronously, so the value is persisted before the method returns; it
            // is skipped when the preferences have not been opened yet.
            sharedPreferences.edit().putInt(PREF_KEY, versionCode).commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void resetData(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(PREF_KEY).commit();
    }

}
