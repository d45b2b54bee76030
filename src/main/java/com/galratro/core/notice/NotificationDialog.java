/*
 * Shows a notice dialog at the top of the screen that does not take focus. It holds HTML text, a
 * base64 background image and an optional link, and closes itself after a set number of minutes.
 * Callers supply the content through the prepareLoad methods and the duration and screenshot flag
 * through show; onCreateView reads all of them. Tapping the frame reports event 2 and, for
 * qualifying http links, replaces the notice with a centered web tip. Every destroy cancels the
 * pending close and asks InvokeUi for the next notice, which keeps the chain going.
 */
package com.galratro.core.notice;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.manager.SdkActivityStackManager;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.configReport.ActivityWebTip;

public class NotificationDialog extends DialogFragment {
    private String text;
    private String btnurl;
    private String bgurl;
    private boolean mIsForbiddenScreenshot;
    /**
     * Static, so the duration set by the latest show call applies to whichever dialog's auto-close
     * runs next.
     */
    private static int mDuration;
    private static int instance;
    private static int mRedirectType;

    private static NotificationDialog notificationTip;
    /**
     * Created on the thread that builds the dialog and used to post the auto-close.
     */
    private final Handler mHandler = new Handler();
    private TextView textView;
    private ImageView zk_new_iv_notification_close;
    private ImageView zk_new_iv_notification;
    public Context mContext;
    public View rootView;
    String url;
    private FrameLayout viewGroup;
    private FrameLayout mFrameLayout;
    private TextView tv_horse_two;

    public NotificationDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (mIsForbiddenScreenshot) {
            final WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.flags |= attributes.FLAG_SECURE;
            getDialog().getWindow().setAttributes(attributes);
        }
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE, the activity underneath keeps key input, and touches outside
        // the notice reach windows behind it.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        mContext = getActivity();
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_user_notification_tip2"), container, false);

        textView = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_notification_tip"));
        zk_new_iv_notification = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification"));
        zk_new_iv_notification_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification_close"));
        mFrameLayout = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification_fl"));
        zk_new_iv_notification_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });
        if (textView != null) {
            LogUtil.d("===InvokeUi", "textView");
            if (!TextUtils.isEmpty(text)) {
                textView.setText(Html.fromHtml(text));
            }
            textView.setSelected(true);
        }
        // concat throws if bgurl or btnurl is null, so prepareLoadImage must run first. The check
        // passes when either string is non-empty, but only bgurl is decoded.
        if (!TextUtils.isEmpty(bgurl.concat(btnurl))) {
            zk_new_iv_notification.setImageDrawable(UiUtil.base64ToDrawable(bgurl));
        }
        LogUtil.d("===InvokeUi", "onCreateView");
        LogUtil.d("===InvokeUi", "prepareLoadLink");
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    InvokeUi.reportevent(2);
                    // The link opens only if it contains "http" and none of "red_package",
                    // "red-packet" or "person"; a link containing red-packet only reports the
                    // click.
                    if (!TextUtils.isEmpty(url) && url.contains("http") && !url.contains("red_package") && !url.contains("red-packet") && !url.contains("person")) {
                        removeFromView();
                        showWebViewCenter(mContext, url);
                    }
                }
            }
        });
        startAutoClose();

        LogUtil.d("===InvokeUi", "onCreateView");
        // Registered on every view creation; the stack holds the dialog only weakly.
        SdkActivityStackManager.getInstance().pushDialogFragment(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the delayed close, so a destroyed
        // dialog is never dismissed again.
        mHandler.removeCallbacksAndMessages(null);
        LogUtil.d("===NotificationDialog","onDestroy");
        InvokeUi.startNextNotification();
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu(Activity activity) {
        View v = activity.getWindow().getDecorView();
        // Combines layout, fullscreen and hidden-navigation flags with sticky immersive mode so
        // the bars stay hidden after a swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        v.setSystemUiVisibility(uiOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }


    private void removeFromView() {
        LogUtil.d("===InvokeUi", "removeFromView");
        dismiss();
    }


    public void prepareLoadLink(String link) {
        url = link;
    }

    public void prepareLoadText(String text) {
        this.text = text;
    }

    public void prepareLoadImage(String bgurl, String backIconUrl) {
        this.btnurl = backIconUrl;
        this.bgurl = bgurl;
        LogUtil.d("===InvokeUi", "btnurl" + this.btnurl);
        LogUtil.d("===InvokeUi", "bgurl" + this.bgurl);
    }

    // 展示 mDuration 分钟后自动关闭
    private Runnable mAutoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromView();
                }
            }, mDuration * 60000L);
        }
    };

    private void startAutoClose() {
        mHandler.post(this.mAutoCloseRunnable);
    }


    /**
     * Returns early on a null context; otherwise it only stores the duration and the screenshot
     * flag, so it must run before the dialog's view is created.
     */
    public void show(Context context, String imgBase64, String link, String text, String backIconUrl, int duration, boolean forbiddenScreenshot) {
        if (null == context) {
            return;
        }

        mDuration = duration;
        mIsForbiddenScreenshot = forbiddenScreenshot;
    }

    /**
     * The context must be an Activity; the web tip is shown through its fragment manager under the
     * tag "activityWebTip".
     */
    private void showWebViewCenter(Context context, String url) {
        ActivityWebTip tip = new ActivityWebTip();
        tip.setContext(context);
        tip.setUrl(url);
        tip.show(((Activity) context).getFragmentManager(), "activityWebTip");
    }

}
