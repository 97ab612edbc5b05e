/*
 * Holds two per-task settings, a question count and a visibility flag, with plain getters, setters
 * and a toString for logging.
 */
package com.xh.business_module.db;

public class AssistantTaskVo {

    /**
     * 提问数量
     */
    private int askCount;

    /**
     * 是否允许显示听课凭证
     */
    private boolean enabledVisible;

    /**
     * Leaves askCount at 0 and enabledVisible at false, Java's field defaults.
     */
    public AssistantTaskVo() {
    }

    /**
     * Sets both fields in one call with no range check, so a negative count is stored as given.
     */
    public AssistantTaskVo(int askCount, boolean enabledVisible) {
        this.askCount = askCount;
        this.enabledVisible = enabledVisible;
    }

    public int getAskCount() {
        return askCount;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    public boolean isEnabledVisible() {
        return enabledVisible;
    }

    public void setEnabledVisible(boolean enabledVisible) {
        this.enabledVisible = enabledVisible;
    }

    @Override
    public String toString() {
        return "AssistantTaskVo{" +
                "askCount=" + askCount +
                ", enabledVisible=" + enabledVisible +
                '}';
    }
}
