/*
 * The base for these dialogs. onCreate selects a frameless fullscreen style, and onStart centres
 * the window at width × height dp on a transparent background with immersive system bars.
 * Subclasses assign rootView in onCreateView and must receive mContext through setContext before
 * the dialog shows. Tapping the root view, cancelling or dismissing hides the soft keyboard.
 * onDismiss casts mContext to Activity outside its try block, so mContext has to be an Activity.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zk.chameleon.channel.utils.UiUtil;

public class BaseDialogFragment extends DialogFragment {
    public View rootView;
    public Context mContext;
    /**
     * Dialog size in dp, 330 × 290 by default; subclasses may overwrite these before onStart
     * converts them to pixels.
     */
    public int width = 330;
    public int height = 290;

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with a fullscreen theme removes the default frame and title, so the
        // window setup in onStart controls the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists, so its window decor view can be handed to UiUtil to hide
        // the bottom navigation.
        UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = this.getDialog().getWindow();
        if (win != null) {
            int padding = 0;
            win.getDecorView().setPadding(padding, padding, padding, padding);

            win.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

            // The transparent background lets the rounded or shaped layout show without the
            // theme's window background behind it.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;

            lp.width = UiUtil.dp2px(mContext, width);
            lp.height = UiUtil.dp2px(mContext, height);

            // When both fields are negative they are used as raw layout values, e.g. width =
            // height = -1 gives MATCH_PARENT on both axes, instead of a dp conversion.
            if ((width < 0) && (height < 0)) {
                lp.width = this.width;
                lp.height = this.height;
            }
            win.setAttributes(lp);
            /*
            *   SYSTEM_UI_FLAG_LAYOUT_STABLE：保持布局稳定;
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION：虚拟按键隐藏时，应用会占满屏幕;
                SYSTEM_UI_FLAG_HIDE_NAVIGATION：隐藏导航栏;
                SYSTEM_UI_FLAG_FULLSCREEN：设置全屏;
                SYSTEM_UI_FLAG_IMMERSIVE：全屏沉浸模式，边缘上滑出现取消隐藏效果，也不会重新隐藏；
            * */
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        if (rootView != null) {
            // A tap on the root layout outside any input field closes the soft keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding cancel hides the keyboard first, so back-key or outside-touch cancellation
        // leaves no keyboard over the game; the Activity and view checks skip this once the
        // fragment is detached.
        return new Dialog(getActivity(), getTheme()) {
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Keyboard hiding is wrapped in try so a failure there still lets super.onDismiss run.
        Activity ac = (Activity) mContext;
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && rootView != null) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDismiss(dialog);
    }

}
