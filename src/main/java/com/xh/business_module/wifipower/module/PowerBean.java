package com.xh.business_module.wifipower.module;

/**
 * The battery shown on the status bar: charge in percent and charging state.
 */
public class PowerBean {

    /**
     * Starts at 100 so a bar drawn before the first battery update shows full.
     */
    private int currentPower = 100;
    /**
     * null until the first update.
     */
    private PowerState powerState;

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public PowerState getPowerState() {
        return powerState;
    }

    public void setPowerState(PowerState powerState) {
        this.powerState = powerState;
    }

    /** Charging state from the battery broadcast. */
    public enum PowerState {
        CHARGING, DISCHARGING, FULL
    }
}
