/*
 * Turns a single permission request through ZKPermissionManager into a 0 or 1 on a CallBackTask.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.welrilio.permission.AbsPermissionListener;
import com.zk.chameleon.permission.ZKPermissionManager;

public class ZKChannelPermission {

    /**
     * Used for every request. The Activity's result for this code must be handed back before a
     * not-yet-granted permission reaches the task.
     */
    public static final int REQUEST_CODE = 1001;

    public interface CallBackTask {
        void doTask(int state);
    }

    /**
     * Asks through the "application" entry: the task gets 0 when the permission is granted (or
     * empty), 1 when it is denied.
     */
    public static void requestPermission(Activity activity, final CallBackTask task, String permission) {
        ZKPermissionManager.getSingleInstance().createPermission("application", activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                task.doTask(0);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                task.doTask(1);
            }
        });
        // The listener is registered before this check, but an empty permission skips the request
        // and reports 0 at once.
        if (TextUtils.isEmpty(permission)) {
            task.doTask(0);
            return;
        }
        ZKPermissionManager.getSingleInstance().getPermissiom("application").requestPermission(REQUEST_CODE, permission);
    }
}
