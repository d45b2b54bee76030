/*
 * Declares no methods, so implementing it takes no code.
 */
package com.zk.chameleon.channel.ad;

public interface ZKAdListener {
}
