/*
 * Carries one barrage's display settings from whoever builds it to the code that draws and moves
 * it. Each field has a plain getter and setter with no checks or conversion, so values must
 * already be in the units the drawing code expects. Unset ints read as 0 and unset strings as
 * null, so a reader has to cope with a null text or a zero size when a setter was never called.
 */
package com.xh.common.widget.barrage;

/**
 * What a barrage (floating message) shows: its text or image code, sender, size, colour, padding and step.
 */
public class BarrageInfo {
    private String barrage;
    private String userName;
    private int barrageTextSize;
    private int barrageColor;
    private int barrageTopPadding;
    private int moveOffset;

    public String getBarrage() {
        return barrage;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBarrageTextSize() {
        return barrageTextSize;
    }

    public void setBarrageTextSize(int barrageTextSize) {
        this.barrageTextSize = barrageTextSize;
    }

    public int getBarrageColor() {
        return barrageColor;
    }

    public void setBarrageColor(int barrageColor) {
        this.barrageColor = barrageColor;
    }

    public int getBarrageTopPadding() {
        return barrageTopPadding;
    }

    public void setBarrageTopPadding(int barrageTopPadding) {
        this.barrageTopPadding = barrageTopPadding;
    }

    public int getMoveOffset() {
        return moveOffset;
    }

    public void setMoveOffset(int moveOffset) {
        this.moveOffset = moveOffset;
    }
}
