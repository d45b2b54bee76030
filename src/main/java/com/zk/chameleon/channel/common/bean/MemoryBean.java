package com.zk.chameleon.channel.common.bean;

/**
 * System memory sent as "memory" in the extra data, in bytes.
 */
public class MemoryBean {
    private long totalMem;
    private long availMem;
    private boolean lowMemory;

    public long getTotalMem() {
        return totalMem;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public long getAvailMem() {
        return availMem;
    }

    public void setAvailMem(long availMem) {
        this.availMem = availMem;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }
}
