package com.zk.chameleon.channel.common.bean;

/**
 * Signal of the active network, sent as "wifi_info" in the extra data. type is "wifi" or
 * "mobile", rssi in dBm, level from 0 (none) to 4 (great).
 */
public class SignalBean {
    private String type;
    private int rssi;
    private int level;

    public void setType(String type) {
        this.type = type;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
