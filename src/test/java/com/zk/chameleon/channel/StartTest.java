/*
 * Robolectric boots the manifest's application, finds the activity the launcher would start, and
 * runs it through its lifecycle. The test passes only when that activity is the H5 game shell and
 * the channel API it loads is the nine-game channel class.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zk.chameleon.ui.h5.H5GameActivity;
import com.zk.xg.ninegame.GalraTroNineGameChannelAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheH5ShellWithTheChannelLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must name ZKChannelApplication as the application class, or the test fails
        // before the launcher is queried.
        assertTrue(app instanceof ZKChannelApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(H5GameActivity.class.getName(), launchers.get(0).activityInfo.name);

        // setup() runs create, start and resume, so _channelAPI must be set by the end of those
        // callbacks.
        Robolectric.buildActivity(H5GameActivity.class).setup();
        assertTrue(ZKChannelInterface._channelAPI instanceof GalraTroNineGameChannelAPI);
    }
}
