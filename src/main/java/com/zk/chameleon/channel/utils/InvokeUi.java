package com.zk.chameleon.channel.utils;

import android.content.Context;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;

public class InvokeUi {
    public static void invokePay(Context activity, UnionUserInfo unionUserInfo, PayInfo paymentInfo, String securityCode ) {
    }
}
