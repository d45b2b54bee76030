/*
 * Fills a new BatteryBean on each call from the system battery service and the last battery
 * broadcast.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryHelper {

    /**
     * The level comes from BatteryManager; charging, plugged and temperature from the sticky
     * ACTION_BATTERY_CHANGED intent, and stay unset when none has been sent.
     */
    public static BatteryBean getBattery(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        BatteryBean bean = new BatteryBean();
        bean.setLevel(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        // A null receiver registers nothing; the call just returns the last sticky broadcast, so
        // there is nothing to unregister.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // FULL counts as charging, as well as CHARGING.
            bean.setCharging(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
            bean.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
            // For example, 312 means 31.2 degrees Celsius.
            bean.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        }
        return bean;
    }
}
