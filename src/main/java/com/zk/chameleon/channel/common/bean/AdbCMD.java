package com.zk.chameleon.channel.common.bean;

public class AdbCMD {

    /**
     * The adbd service runs while USB debugging is on (the ADB_ENABLED setting).
     */
    public static boolean haveADB() {
        return "running".equals(EmulatorCheckUtil.getSysProperty("init.svc.adbd"));
    }
}
