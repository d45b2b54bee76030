// Stand-in for the UC game SDK's event receiver: UCGameSdk calls its @Subscribe methods.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
