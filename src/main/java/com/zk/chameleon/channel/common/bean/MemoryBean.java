package com.zk.chameleon.channel.common.bean;

/**
 * System memory sent as "memory" in the extra data, in bytes.
 */
public class MemoryBean {
    private long totalMem;
    private long availMem;
    private boolean lowMemory;

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public void setAvailMem(long availMem) {
        this.availMem = availMem;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }
}
