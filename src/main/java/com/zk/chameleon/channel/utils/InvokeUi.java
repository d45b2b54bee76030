/*
 * Starts PaActivity from the given context, passing the pay URL as the PaActivity.PAY_URL extra of
 * the intent.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.Intent;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.pa.PaActivity;

public class InvokeUi {
    public static void invokePay(Context context, UnionUserInfo unionUserInfo, PayInfo paymentInfo, String payUrl ) {
        Intent intent = new Intent(context, PaActivity.class);
        intent.putExtra(PaActivity.PAY_URL, payUrl);
        context.startActivity(intent);
    }
}
