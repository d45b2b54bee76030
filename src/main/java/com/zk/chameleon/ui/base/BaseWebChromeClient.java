/*
 * Adds nothing, so it behaves as a plain WebChromeClient.
 */
package com.zk.chameleon.ui.base;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {
}
