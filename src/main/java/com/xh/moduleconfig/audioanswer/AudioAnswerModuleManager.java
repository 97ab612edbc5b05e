/*
 * Offers a lazily created single instance as the entry point for audio answering on the student
 * and teacher side. Every method shown, including listener add and remove, has an empty body, so
 * calls return without effect and no listener is kept.
 */
package com.xh.moduleconfig.audioanswer;

import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.arouter.OnAudioAnswerStateListener;

/**
 * 音频答题模块管理类
 */
public class AudioAnswerModuleManager {

    private static AudioAnswerModuleManager instance;

    private AudioAnswerModuleManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AudioAnswerModuleManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerModuleManager();
        }
        return instance;
    }

    /**
     * 学生端与教师端管理类初始化
     */
    public void studentInit() {

    }

    public void teaInit() {

    }

    /**
     * 清空所有数据
     */
    public void teaClearAll() {

    }

    public void stuClearAll() {

    }

    /**
     * 开始音频答题
     */
    public void requestToStart() {

    }

    /**
     * 展示音频答题视图
     */
    public void requestToShow() {

    }

    /**
     * 关闭音频答题视图
     */
    public void requestToClose() {

    }

    /**
     * 添加音频答题控制接口
     *
     * @param listener 音频答题控制监听
     */
    public void addAudioAnswerListener(OnAudioAnswerListener listener) {

    }

    /**
     * 添加音频答题状态监听
     *
     * @param listener 音频答题状态监听
     */
    public void addAudioAnswerStateListener(OnAudioAnswerStateListener listener) {

    }

    /**
     * 移除音频答题控制监听
     *
     * @param listener 音频答题控制监听
     */
    public void removeAudioAnswerListener(OnAudioAnswerListener listener) {

    }

    /**
     * 移除音频答题状态监听
     *
     * @param listener 音频答题状态监听
     */
    public void removeAudioAnswerStateListener(OnAudioAnswerStateListener listener) {

    }
}
