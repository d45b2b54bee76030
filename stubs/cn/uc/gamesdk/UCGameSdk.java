// Stand-in for the UC game SDK (sign-in and billing). Events reach the registered receivers'
// @Subscribe methods on the calling thread. Its pay answers unpaid (8); only tests switch it to paid.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk sInstance = new UCGameSdk();
    private static boolean sPaid;

    private final List<SDKEventReceiver> mReceivers = new ArrayList<>();
    private boolean mInited;
    private SDKParams mRoleData;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        if (gameParams == null || gameParams.getGameId() <= 0) {
            post(2, "game id must be positive");
            return;
        }
        mInited = true;
        post(1, null);
    }

    /**
     * Signs in at once with a random sid and shows no screen, whereas the real UC SDK first shows
     * its own sign-in screen.
     */
    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        post(4, "ssh" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        post(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        post(15, null);
    }

    /**
     * Posts its result at once without any payment screen, whereas the real UC SDK first opens its
     * cashier for the user to pay.
     */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId("uc" + params.get("cpOrderId"));
        orderInfo.setOrderAmount((String) params.get("amount"));
        post(sPaid ? 7 : 8, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            Object value = params.get(key);
            if (value == null || "".equals(value.toString())) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
        mRoleData = params;
    }

    private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
        if (!mInited) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void post(int event, Object data) {
        List<SDKEventReceiver> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(mReceivers);
        }
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(receiver);
                    } else {
                        method.invoke(receiver, data);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
