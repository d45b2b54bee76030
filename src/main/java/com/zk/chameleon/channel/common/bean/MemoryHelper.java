/*
 * Takes a fresh ActivityManager.MemoryInfo snapshot on each call and copies its total bytes,
 * available bytes and low-memory flag into a new MemoryBean.
 */
package com.zk.chameleon.channel.common.bean;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryHelper {

    public static MemoryBean getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        MemoryBean bean = new MemoryBean();
        bean.setTotalMem(info.totalMem);
        bean.setAvailMem(info.availMem);
        bean.setLowMemory(info.lowMemory);
        return bean;
    }
}
