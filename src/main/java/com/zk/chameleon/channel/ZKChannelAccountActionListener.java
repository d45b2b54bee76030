/*
 * IAccountActionListener whose logout callback does nothing, for places that need a listener but
 * no logout action.
 */
package com.zk.chameleon.channel;

public class ZKChannelAccountActionListener implements IAccountActionListener {
    @Override
    public void onAccountLogout() {
    }
}
