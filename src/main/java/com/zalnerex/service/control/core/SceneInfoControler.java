/*
 * Sends scene control start, stop and clear-cache requests as broadcasts, and keeps each user's
 * scene rules as JSON stored through MMKVUtil. The JSON is found by a path built from the user's
 * environment and school id and a key built from the user id. It is parsed into a static cached
 * list of SceneInfo, and the lookups scan that list. Writes replace the stored JSON and broadcast
 * a clear-cache action. refreshSceneInfosCache drops the cache so the next lookup reloads from
 * storage.
 */
package com.zalnerex.service.control.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.MMKVUtil;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.control.SceneInfo;
import com.zalnerex.service.log.ServiceLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SceneInfoControler {
    private static final String TAG = "SceneInfoManager";

    /**
     * 开启情景管控广播
     */
    public static final String ACTION_START_SCENE_CONTROL = "com.zalnerex.control.action.start_scene_control";
    /**
     * 关闭情景管控广播
     */
    public static final String ACTION_STOP_SCENE_CONTROL = "com.zalnerex.control.action.stop_scene_control";

    /**
     * 清除情景管控缓存广播
     */
    public static final String ACTION_CLEAR_SCENE_CACHE = "com.zalnerex.control.action_clear_scene_cache";

    /**
     * 当前密文
     */
    public static final String CIPHERTEXT = "ciphertext";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "package_name";

    /**
     * 是否强制关闭
     */
    public static final String FORCE_CLOSE = "force_close";

    /**
     * 当前用户情景管控信息
     */
    private volatile static List<SceneInfo> sceneInfos;

    /**
     * 获取当前用户情景管控信息
     */
    private static List<SceneInfo> getSceneInfos() {
        ServiceLog.d(TAG, "getSceneInfos");

        // Loads lazily. readSceneControlInfos never returns null, so after the first load the list
        // is reused until refreshSceneInfosCache sets it back to null.
        if (sceneInfos == null) {
            sceneInfos = readSceneControlInfos();
        }

        ServiceLog.d(TAG, "return sceneInfos="+new Gson().toJson(sceneInfos));

        return sceneInfos;
    }

    /**
     * Only broadcasts ACTION_START_SCENE_CONTROL with the ciphertext and this app's package name,
     * and does not touch the local cache.
     */
    public static void startSceneControl(Context context, String ciphertext) {
        ServiceLog.d(TAG, "应用主动开启情景管控");
        Intent openAction = new Intent(ACTION_START_SCENE_CONTROL);
        openAction.putExtra(CIPHERTEXT, ciphertext);
        openAction.putExtra(PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(openAction);
    }

    /**
     * Same as startSceneControl but with ACTION_STOP_SCENE_CONTROL and an added force_close flag.
     */
    public static void stopSceneControl(Context context, String ciphertext, boolean forceClose) {
        ServiceLog.d(TAG, "应用主动关闭情景管控");
        Intent stopAction = new Intent(ACTION_STOP_SCENE_CONTROL);
        stopAction.putExtra(CIPHERTEXT, ciphertext);
        stopAction.putExtra(PACKAGE_NAME, context.getPackageName());
        stopAction.putExtra(FORCE_CLOSE, forceClose);
        context.sendBroadcast(stopAction);
    }

    /**
     * 检查当前情景管控信息
     */
    public static SceneInfo checkSceneControl(String packageName, long time) {
        ServiceLog.d(TAG, "检查情景管控 : " + packageName+",time="+time);
        // Returns the first SceneInfo in stored order whose isInScene matches; an empty list or no
        // match gives null.
        for (SceneInfo sceneInfo : getSceneInfos()) {
            if (sceneInfo.isInScene(packageName, time)) {
                ServiceLog.d(TAG, "受到情景管控 : " + sceneInfo.toString());
                return sceneInfo;
            }
        }
        return null;
    }

    /**
     * 是否是情景管控需要使用的应用
     */
    public static SceneInfo isUsedSceneApp(String packageName, long time) {
        ServiceLog.d(TAG, "检查是否是情景管控需要使用的应用 : " + packageName);
        for (SceneInfo sceneInfo : getSceneInfos()) {
            if (sceneInfo.isUsed(packageName, time)) {
                ServiceLog.d(TAG, "情景管控使用中的应用 : " + sceneInfo.toString());
                return sceneInfo;
            }
        }
        return null;
    }

    public static List<SceneInfo> getSceneControlInfos() {
        // Copies into a new list so callers can change the result without altering the shared
        // cache.
        List<SceneInfo> sceneInfos = getSceneInfos();
        List<SceneInfo> infos = new ArrayList<>();
        infos.addAll(sceneInfos);
        return infos;
    }

    public static List<SceneInfo> readSceneControlInfos() {
        String json = readSceneControlJson();
        ServiceLog.d(TAG, "读取情景管控数据:" + json);
        List<SceneInfo> sceneInfos = XmJsonUtil.parseJsonToList(json, new TypeToken<List<SceneInfo>>() {
        }.getType());
        // A null parse result becomes an empty list, so getSceneInfos never caches null and the
        // loops above can always iterate.
        return sceneInfos == null ? new ArrayList<SceneInfo>() : sceneInfos;
    }

    public static String readSceneControlJson() {
        CPVDUser cpvdUser=CPVDUserData.getUser(XhBaseApplication.mContext);
        // With no user from CPVDUserData there is no path or key to read, so null is returned.
        if (cpvdUser==null){
            ServiceLog.d(TAG, "readSceneControlJson:cpvdUser==null");
            return null;
        }

        String sceneControlPath=getSceneControlPath(cpvdUser.getEnvironment(),cpvdUser.getSchoolId());

        // A missing key yields an empty string rather than null.
        String results= MMKVUtil.getString(sceneControlPath, getSceneControlKey(cpvdUser.getUserId()),"");
        ServiceLog.d(TAG, "readSceneControlJson==>CPVDUser:userId=" + cpvdUser.getUserId() +",schoolId="+cpvdUser.getSchoolId()
                +",getEnvironment=" +cpvdUser.getEnvironment() + "result=" + results+",sceneControlPath"+sceneControlPath);
        return results;
    }

    public static void writeSceneControlInfos(String json){
        //值与已存储的一样时不进行存储，直接跳出
        if (json.equals(readSceneControlJson())) {
            ServiceLog.d(TAG, "情景管控无变动，无需存储。");
            return;
        }

        CPVDUser cpvdUser=CPVDUserData.getUser(XhBaseApplication.mContext);
        if (cpvdUser==null){
            ServiceLog.d(TAG, "writeSceneControlInfos:cpvdUser==null");
            return;
        }

        String sceneControlPath=getSceneControlPath(cpvdUser.getEnvironment(),cpvdUser.getSchoolId());
        ServiceLog.d(TAG, "writeSceneControlInfos==>CPVDUser:userId=" + cpvdUser.getUserId() +",schoolId="+cpvdUser.getSchoolId()
                +",getEnvironment=" +cpvdUser.getEnvironment() + "sceneJson=" + json+",sceneControlPath"+sceneControlPath);

        MMKVUtil.put(sceneControlPath, getSceneControlKey(cpvdUser.getUserId()),json);

        // Sent after the write so that receivers which reload see the new JSON.
        sendClearCacheBroadcast();
    }

    public static void sendClearCacheBroadcast(){
        ServiceLog.d(TAG, "发送清除情景管控缓存广播。");
        Intent clearCache = new Intent(ACTION_CLEAR_SCENE_CACHE);
        XhBaseApplication.mContext.sendBroadcast(clearCache);
    }

    public static String getSceneControlKey(long userId){
        // For userId 42 the key is scene_control_key_42, so each user at the same path gets a
        // separate entry.
        return "scene_control_key_"+userId;
    }

    public static String getSceneControlPath(int environment,long schoolId) {
        // For environment 1 and school 100 this gives <external
        // storage>/zalnerex/config/1/100/sceneControl.ini, which is the path passed to MMKVUtil
        // for both reads and writes.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex/config/" + environment + File.separator
                + schoolId + "/" + SCENE_CONTROL_CONFIG_FILE_NAME;
    }

    public final static String SCENE_CONTROL_CONFIG_FILE_NAME = "sceneControl.ini";

    public static void refreshSceneInfosCache(){
        // Clears only this process's static cache, and the next getSceneInfos call rereads
        // storage.
        sceneInfos =  null;
    }

}
