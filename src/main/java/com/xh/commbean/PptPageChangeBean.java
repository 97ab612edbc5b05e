/*
 * Holds one PPT page-step event: slide index, step, trigger source, a back flag and a long tm
 * value, all mutable and unchecked.
 */
package com.xh.commbean;

public class PptPageChangeBean {

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    private int index;
    private int step;
    /**
     * Plain int; values other than 0 and 1 are stored unchanged.
     */
    private int trigger; //0平台点击，1键盘操作
    private boolean isBack; //0初始位置，1末尾位置
    /**
     * Long, 0 until set; nothing here sets it automatically.
     */
    private long tm;

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }
}
