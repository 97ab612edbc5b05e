/*
 * Holds the application plus its key and secret in static fields set by init, and converts the
 * stored provider user into the user type used by the zty module. The static fields stay null
 * until init runs, and getUser reads none of them: it depends only on the context passed in.
 */
package com.zalnerex;

import android.app.Application;
import android.content.Context;

import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.zty.ZtyUser;

/**
 * 各种配置初始化相关操作
 */
public class ZtyPlatform{
    public static Application sApp;

    public static String sAppKey;// appKey

    public static String sAppSecret;// appSecret

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appKey appKey
     * @param appSecret appSecret
     */
    public static void init(Application context, String appKey, String appSecret) {
        sApp = context;
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    /**
     * 获取CPVDUser 转换成zty使用的ZtyUser
     *
     * @param context context
     */
    public static ZtyUser getUser(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        ZtyUser ztyUser = new ZtyUser();
        ztyUser.setOpenId(user.getOpenId());
        // The mobile number copied here is the parent's mobile from the provider user, not a
        // separate user mobile.
        ztyUser.setMobile(user.getParentMobile());
        ztyUser.setActivateDate(user.getActivateDate());
        ztyUser.setGrade(user.getGrade());
        ztyUser.setSex(user.getSex());
        ztyUser.setUserName(user.getUsername());
        return ztyUser;
    }

}
