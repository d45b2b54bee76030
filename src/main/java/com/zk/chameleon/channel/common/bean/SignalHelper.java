/*
 * Builds a SignalBean for the active network, taking Wi-Fi strength from WifiManager and cell
 * strength from TelephonyManager.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

public class SignalHelper {

    /**
     * Reads the Wi-Fi signal when the active network is Wi-Fi, else the cell signal; rssi and level
     * stay 0 when the phone reports no signal strength, and below Android 10, which cannot read it
     * at once.
     */
    public static SignalBean mobGetNetRssi(Context context) {
        SignalBean bean = new SignalBean();
        // getActiveNetworkInfo is null when there is no connection; that case, like any non-Wi-Fi
        // type, takes the mobile branch and is reported as "mobile".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            bean.setType("wifi");
            bean.setRssi(wifiInfo.getRssi());
            // Asking for five levels keeps level between 0 and 4.
            bean.setLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            bean.setType("mobile");
            // getSignalStrength exists only from API 29, so older systems keep the defaults of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SignalStrength strength = tm.getSignalStrength();
                if (strength != null) {
                    bean.setLevel(strength.getLevel());
                    List<CellSignalStrength> cells = strength.getCellSignalStrengths();
                    // The first cell in the list supplies rssi; with no cells, rssi stays 0 while
                    // level may still be set.
                    if (!cells.isEmpty()) {
                        bean.setRssi(cells.get(0).getDbm());
                    }
                }
            }
        }
        return bean;
    }
}
