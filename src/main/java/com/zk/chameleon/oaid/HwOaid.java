/*
 * Reads the device's advertising ID through the HMS identifier client and stores it in preferences
 * under "zkOaid". getHwOaid is the entry point: it filters by brand and hands the lookup to a new
 * thread, where getOaid runs the query and the store.
 */
package com.zk.chameleon.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.io.IOException;

public class HwOaid {

    private static final String TAG = "===HonorOaid";

    public static void getHwOaid(final Context context) {
        Log.e(TAG, Build.BRAND);
        // The check is case-sensitive, so a brand reported as "Huawei" does nothing. The method
        // returns at once, and the stored value appears only after the thread finishes.
        if (Build.BRAND.contains("HUAWEI")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getOaid(context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private static void getOaid(Context context) throws IOException {
        Log.d(TAG, "getOaid");
        if (context == null) {
            Log.e(TAG, "invalid input param");
            return;
        }
        // 获取OAID信息
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // An empty ID leaves any earlier stored value untouched.
        if (!TextUtils.isEmpty(info.getId())) {
            PreferenceUtil.putString(context, "zkOaid", info.getId());
        }
        Log.d(TAG, "oaid:" + info.getId());
    }
}
