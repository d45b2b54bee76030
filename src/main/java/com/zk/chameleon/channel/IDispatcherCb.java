/*
 * Result callback for ChannelAPI calls: an integer code plus JSON data.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int resultCode, JSONObject data);
}
