/*
 * Builds the two loading dialogs, DialogUtil's directly and UiUtil's through its show and hide
 * calls, and finds their tip text views by resource name through UIManager. UiUtil's calls go
 * through the main looper, so the test idles it after each call before looking at the dialog.
 */
package com.zk.chameleon.channel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zk.chameleon.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogsTest {

    private static TextView text(Dialog dialog, Activity activity, String name) {
        return dialog.findViewById(UIManager.getID(activity, name));
    }

    // The loading dialogs show their tips (none when empty); UiUtil's hides again.
    @Test
    public void loadingDialogsShowTheirTips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing false as the second argument makes the dialog non-cancelable.
        Dialog pay = DialogUtil.createDialog(activity, false, "加载中...");
        pay.show();
        assertEquals("加载中...", text(pay, activity, "tv_loading").getText().toString());
        assertFalse(shadowOf(pay).isCancelable());
        // An empty tip hides the text view instead of showing a blank line.
        assertEquals(View.GONE, text(DialogUtil.createDialog(activity, true, ""), activity, "tv_loading").getVisibility());

        UiUtil.showProgressDialog(activity, "登录中");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken as the latest one shown, and the same reference is then checked
        // again after hiding.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("登录中", text(loading, activity, "zk_tv_loading_remind").getText().toString());
        UiUtil.hideProgressDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}
