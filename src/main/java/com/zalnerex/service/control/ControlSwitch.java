/*
 * Carries three independent flags that getCustomControlDialog reads to decide which of the scene,
 * curfew and class-time checks run.
 */
package com.zalnerex.service.control;

/**
 * <pre>
 *
 * 给外部提供开关，应用自行比较那些应用适用或者不适用于那些开关。
 *
 *
 * 优先级: 情景>夜禁门禁>课时管控
 * 每一个开关代表一种策略
 *
 * 用于自定义控制策略，外部自行管理控制的混合开关，
 * 从而选择需要使用的策略。
 * </pre>
 */
@Deprecated
public class ControlSwitch {
    /**
     * All flags start false, and each setter returns this so calls can be chained.
     */
    private boolean isNightForbid;
    private boolean isLongTime;
    private boolean isScene;

    public boolean isNightForbid() {
        return isNightForbid;
    }

    public ControlSwitch setNightForbid(boolean nightForbid) {
        isNightForbid = nightForbid;
        return this;
    }

    public boolean isLongTime() {
        return isLongTime;
    }

    public ControlSwitch setLongTime(boolean longTime) {
        isLongTime = longTime;
        return this;
    }

    public boolean isScene() {
        return isScene;
    }

    public ControlSwitch setScene(boolean scene) {
        isScene = scene;
        return this;
    }


}
