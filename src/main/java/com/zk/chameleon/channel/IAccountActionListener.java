/*
 * Single callback for an account logout, given to ChannelAPI.login.
 */
package com.zk.chameleon.channel;

public interface IAccountActionListener {
    void onAccountLogout();
}
