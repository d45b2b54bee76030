/*
 * Tests that tapping an AutoSwitchView flips it between open and closed and writes the new state
 * to is_auto_login in the "user" preferences.
 */
package com.welrilio.union.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoSwitchViewTest {

    // A tap runs the switch to its other end and stores the auto-login state.
    @Test
    public void tapTogglesTheStoredState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the same preference file directly, so the assertions see what the view wrote.
        SharedPreferences user = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        AutoSwitchView view = new AutoSwitchView(activity);
        // The view is attached with a fixed size, and the looper is idled so pending main-thread
        // work runs before the state is read.
        activity.addContentView(view, new ViewGroup.LayoutParams(120, 60));
        shadowOf(Looper.getMainLooper()).idle();
        // A newly attached switch starts open.
        assertTrue(view.getIsOpen());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.getIsOpen());
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // passes only if the view actually stored false.
        assertFalse(user.getBoolean("is_auto_login", true));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getIsOpen());
        assertTrue(user.getBoolean("is_auto_login", false));
    }
}
