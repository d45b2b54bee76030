/*
 * Contract for objects that are handed a BaseWebView through setWebView.
 */
package com.zk.chameleon.ui.js;

import com.zk.chameleon.ui.base.BaseWebView;

public interface JsInterface {
    void setWebView(BaseWebView webView);
}
