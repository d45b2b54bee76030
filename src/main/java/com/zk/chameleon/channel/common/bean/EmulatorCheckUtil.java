package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Looks for signs of an emulator in the build properties, device files and hardware.
 */
public class EmulatorCheckUtil {

    private static EmulatorCheckUtil sInstance;

    private int suspectCount = 0;

    public interface EmulatorCheckCallback {
        void findEmulator(String prop);
    }

    public static EmulatorCheckUtil getSingleInstance() {
        if (sInstance == null) {
            synchronized (EmulatorCheckUtil.class) {
                if (sInstance == null) {
                    sInstance = new EmulatorCheckUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Counts the suspect signs (emulator hardware, build flavor or model, no baseband, no light
     * sensor, no camera flash) for getSuspectCount(). A qemu kernel or qemu device files mark an
     * emulator by themselves; otherwise three signs do. The callback is told what was read.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        int count = 0;
        String hardware = Build.HARDWARE.toLowerCase();
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")) {
            count++;
        }
        String flavor = getSysProperty("ro.build.flavor").toLowerCase();
        if (flavor.contains("vbox") || flavor.contains("sdk_gphone")) {
            count++;
        }
        String model = Build.MODEL.toLowerCase();
        if (model.contains("sdk") || model.contains("emulator")) {
            count++;
        }
        String baseband = getSysProperty("gsm.version.baseband");
        if (TextUtils.isEmpty(baseband)) {
            count++;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            count++;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            count++;
        }
        suspectCount = count;

        boolean qemu = "1".equals(getSysProperty("ro.kernel.qemu"))
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
        boolean isEmulator = qemu || count >= 3;
        if (isEmulator) {
            callback.findEmulator("hardware=" + hardware + ",flavor=" + flavor + ",model=" + model
                    + ",baseband=" + baseband + ",qemu=" + qemu + ",suspect=" + count);
        }
        return isEmulator;
    }

    public int getSuspectCount() {
        return suspectCount;
    }

    /**
     * Reads android.os.SystemProperties by reflection; "" when the key is unset or unreadable.
     */
    static String getSysProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
