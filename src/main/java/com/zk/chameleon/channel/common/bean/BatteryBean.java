package com.zk.chameleon.channel.common.bean;

/**
 * Battery state sent as "battery" in the extra data. level is a percentage, plugged a
 * BatteryManager.BATTERY_PLUGGED_* value (0 on battery), temperature in tenths of a degree.
 */
public class BatteryBean {
    private int level;
    private boolean charging;
    private int plugged;
    private int temperature;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
