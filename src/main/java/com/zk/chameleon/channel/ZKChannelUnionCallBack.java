/*
 * Typed result callback: the value on success, a code and message on failure.
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
