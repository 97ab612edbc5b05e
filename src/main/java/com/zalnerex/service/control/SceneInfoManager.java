/*
 * A static facade whose calls all forward to SceneInfoControler, which broadcasts start and stop
 * requests for scene control. The shorter overloads fill in defaults: ciphertext null and
 * forceClose false.
 */
package com.zalnerex.service.control;

import android.content.Context;

import com.zalnerex.service.control.core.SceneInfoControler;

/**
 * 情景管控管理类
 */
@Deprecated
public class SceneInfoManager {

    /**
     * 开启情景管控
     */
    public static void startSceneControl(Context context) {
        startSceneControl(context, null);
    }

    /**
     * 开启情景管控
     */
    public static void startSceneControl(Context context, String ciphertext) {
        SceneInfoControler.startSceneControl(context, ciphertext);
    }

    /**
     * 关闭情景管控
     */
    public static void stopSceneControl(Context context) {
        // Goes through the three-argument overload rather than the controller directly, so every
        // stop path shares one entry point.
        stopSceneControl(context, null, false);
    }

    /**
     * 关闭情景管控
     */
    public static void stopSceneControl(Context context, String ciphertext) {
        stopSceneControl(context, ciphertext, false);
    }

    /**
     * 关闭情景管控
     *
     * @param forceClose 是否强制关闭
     */
    public static void stopSceneControl(Context context, String ciphertext, boolean forceClose) {
        SceneInfoControler.stopSceneControl(context, ciphertext, forceClose);
    }
}
