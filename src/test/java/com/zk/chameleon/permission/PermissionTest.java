/*
 * Drives the permission helpers under Robolectric, where setUp grants READ_PHONE_STATE and denies
 * CAMERA before each test, so every request mixes one held and one missing permission.
 * ZKPermissionManager hands out a PermissionUtil per key. Its reports land in the shared answers
 * list as "code verdict permission" strings, so each test can compare the exact order of reports.
 * The third test goes through ZKChannelPermission instead and feeds the dialog results back by
 * hand through ZKChannelInterface.
 */
package com.zk.chameleon.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Filled by listener in call order; each entry joins request code, verdict and permission
     * name, for example "7 granted android.permission.READ_PHONE_STATE".
     */
    private final List<String> answers = new ArrayList<>();
    private final AbsPermissionListener listener = new AbsPermissionListener() {
        @Override
        public void onGrantedPermission(int requestCode, String permission) {
            answers.add(requestCode + " granted " + permission);
        }

        @Override
        public void onDeniedPermission(int requestCode, String permission) {
            answers.add(requestCode + " denied " + permission);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The grant and denial are set on the Application's shadow, which the second test relies
        // on since it registers the Application itself rather than the Activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
    }

    // A granted permission is reported at once, a missing one is asked from the Activity and reported by its result.
    @Test
    public void createPermissionAsksAndReports() {
        ZKPermissionManager.getSingleInstance().createPermission("game", activity, listener);
        PermissionUtil util = ZKPermissionManager.getSingleInstance().getPermissiom("game");
        // Only the missing CAMERA goes to the Activity's dialog, so the PHONE grant is expected as
        // the first answer, before any result is fed in.
        util.requestPermission(7, PHONE, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // Two results for the same code are fed in and the expected list holds one report for
        // each, so a denial does not stop a later grant from being reported.
        util.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        util.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("7 granted " + PHONE, "7 denied " + CAMERA, "7 granted " + CAMERA), answers);
    }

    // Unknown keys fall back to "application"; without an Activity a missing permission is denied at once.
    @Test
    public void unknownKeyUsesApplicationEntryAndNoActivityDenies() {
        ZKPermissionManager.getSingleInstance().createPermission("application", RuntimeEnvironment.getApplication(), listener);
        // The request names CAMERA first, yet the expected list starts with the PHONE grant: held
        // permissions are reported before missing ones, and with only the Application registered
        // the missing one is denied without a dialog.
        ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei").requestPermission(3, CAMERA, PHONE);
        assertEquals(Arrays.asList("3 granted " + PHONE, "3 denied " + CAMERA), answers);
    }

    // ZKChannelPermission.requestPermission runs its task with 0 when granted or empty, 1 when denied;
    // the dialog's result reaches it through ZKChannelInterface.onRequestPermissionsResult.
    @Test
    public void requestPermissionRunsItsTask() {
        List<Integer> states = new ArrayList<>();
        // The empty name and PHONE each add 0 at once; CAMERA adds nothing yet and opens the
        // dialog under REQUEST_CODE.
        ZKChannelPermission.requestPermission(activity, states::add, "");
        ZKChannelPermission.requestPermission(activity, states::add, PHONE);
        ZKChannelPermission.requestPermission(activity, states::add, CAMERA);
        assertEquals(ZKChannelPermission.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        ZKChannelInterface.onRequestPermissionsResult(activity, ZKChannelPermission.REQUEST_CODE,
                new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ZKChannelInterface.onRequestPermissionsResult(activity, ZKChannelPermission.REQUEST_CODE,
                new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Trace: the empty name gives 0, PHONE gives 0, the denied CAMERA result gives 1 and the
        // granted one gives 0, so the CAMERA task runs once per result.
        assertEquals(Arrays.asList(0, 0, 1, 0), states);
    }
}
