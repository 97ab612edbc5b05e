package com.xh.business_module.wifipower.module;

/**
 * The network shown on the status bar: Wi-Fi or not, its name and signal level, usable or
 * failing, and the last measured speed text.
 */
public class NetStateBean {

    private boolean wifi;
    /**
     * Read together with wifi.
     */
    private String wifiName;
    private int level;
    /**
     * canUse and netWorkError are separate flags; nothing here keeps them consistent.
     */
    private boolean canUse;
    private boolean netWorkError;
    /**
     * Ready-made text, unlike NetSpeedBean's number and unit.
     */
    private String speed;

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isNetWorkError() {
        return netWorkError;
    }

    public void setNetWorkError(boolean netWorkError) {
        this.netWorkError = netWorkError;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
