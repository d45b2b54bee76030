package com.welrilio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private final Context context;
    private final AbsPermissionListener listener;

    private PermissionUtil(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /**
     * Before Android 6 permissions are granted at install, so they count as granted.
     */
    public boolean checkPermissionCompatible(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Granted permissions are reported at once. The others are asked from the Activity given to
     * with() in one request, and reported when the Activity's result is handed to
     * onRequestPermissionsResult(); without an Activity they are denied.
     */
    public void requestPermission(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkPermissionCompatible(permission)) {
                listener.onGrantedPermission(requestCode, permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        } else {
            for (String permission : missing) {
                listener.onDeniedPermission(requestCode, permission);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                listener.onGrantedPermission(requestCode, permissions[i]);
            } else {
                listener.onDeniedPermission(requestCode, permissions[i]);
            }
        }
    }

    public static class Builder {
        private Context context;
        private AbsPermissionListener listener;

        /**
         * ONCSPASS is the only strategy, and requestPermission always follows it.
         */
        public Builder strategy(RequestStrategy strategy) {
            return this;
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
