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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public int getPlugged() {
        return plugged;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
