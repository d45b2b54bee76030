/*
 * Keeps a process-wide registry of PermissionUtil requesters, keyed by caller-chosen strings.
 * getSingleInstance creates the map together with the singleton. createPermission fills the map
 * and getPermissiom reads it, falling back to the entry stored under "application".
 */
package com.zk.chameleon.permission;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.welrilio.permission.RequestStrategy;

import java.util.HashMap;

public class ZKPermissionManager {

    private static HashMap<String, PermissionUtil> permissionMap;

    private Context context;

    private static ZKPermissionManager manager;

    private ZKPermissionManager() {
    }

    public static ZKPermissionManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    // The map exists only after the first getSingleInstance call, which is also
                    // the only way to reach the instance methods that use it.
                    permissionMap = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * Registering under an existing key replaces the earlier requester. A null listener is swapped
     * for one that ignores both callbacks, so the builder always receives a listener.
     */
    public void createPermission(String key, Context context, AbsPermissionListener listener) {
        if (listener == null) {
            listener = new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int requestCode, String permission) {

                }

                @Override
                public void onDeniedPermission(int requestCode, String permission) {

                }
            };
        }
        PermissionUtil util = new PermissionUtil.Builder()
                .strategy(RequestStrategy.ONCSPASS)
                .with(context)
                .setListener(listener)
                .build();
        permissionMap.put(key, util);
    }

    /**
     * An unknown key resolves to the "application" entry, and null is returned if that was never
     * registered either.
     */
    public PermissionUtil getPermissiom(String key) {
        if (permissionMap.get(key) == null) {
            return permissionMap.get("application");
        } else {
            return permissionMap.get(key);
        }
    }
}
