package com.zk.chameleon.channel.pa;

public interface JsInterface {
    void setWebView(BaseWebView baseWebView);
}
