/*
 * Pairs an integer speed with its unit text, both given to the constructor; neither is checked, so
 * the number is only meaningful together with its unit.
 */
package com.xh.business_module.wifipower.module;

/**
 * A measured download speed: the number and its unit ("b/s", "kb/s", ...).
 */
public class NetSpeedBean {

    private int speed;
    private String speedUnit;

    public NetSpeedBean(int speed, String speedUnit) {
        this.speed = speed;
        this.speedUnit = speedUnit;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }
}
