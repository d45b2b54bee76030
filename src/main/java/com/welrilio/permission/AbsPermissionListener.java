package com.welrilio.permission;

/**
 * Told of each permission PermissionUtil asked for, once its answer is known.
 */
public abstract class AbsPermissionListener {

    public abstract void onGrantedPermission(int requestCode, String permission);

    public abstract void onDeniedPermission(int requestCode, String permission);
}
