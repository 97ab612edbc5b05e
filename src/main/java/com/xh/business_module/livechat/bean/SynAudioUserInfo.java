/*
 * Keeps the live-chat account and token in static fields and also writes them through XHSPUtil
 * under fixed keys, while the getters read them back only from XHSPUtil.
 */
package com.xh.business_module.livechat.bean;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 功能用途：直播用户信息
 */
public class SynAudioUserInfo {

    private static String sAccount;
    private static String sToken;
    private static String userName;
    /**
     * These keys pair each save method with its getter, so renaming one makes the getter miss
     * values already saved under the old key.
     */
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    // 存储直播账号
    public static void saveUserAccount(String account) {
        sAccount = account;
        XHSPUtil.put(KEY_USER_ACCOUNT, account);
    }

    // 获取直播账号
    public static String getUserAccount() {
        return XHSPUtil.getString(KEY_USER_ACCOUNT);
    }

    // 存储token
    public static void saveUserToken(String token) {
        sToken = token;
        XHSPUtil.put(KEY_USER_TOKEN, token);
    }

    // 获取token
    public static String getUserToken() {
        return XHSPUtil.getString(KEY_USER_TOKEN);
    }

}
