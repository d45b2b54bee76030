/*
 * Shows a user-centre float button and a detail panel as children of the activity's decor view.
 * Each view is inflated and attached on its first show; after that, show and hide only change its
 * visibility. release() detaches both views and clears them, so the next show builds them again. A
 * tap on the float button opens the panel, which reads the account from the UnionUserInfo given to
 * setUserInfo.
 */
package com.galratro.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.res.UIManager;

/**
 * Float window of the user centre, laid over the activity's decor view. A tap on it opens a
 * detail panel with the logged-in account.
 */
public class UserCenterAdapter {
    private Activity mActivity;
    private UnionUserInfo mUserInfo;
    /**
     * Null until the first showFloatWindow and again after release; while non-null it is attached
     * to the decor view.
     */
    private View mFloatView;
    private View mDetailView;

    public UserCenterAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void showFloatWindow() {
        // Inflating and attaching only when null keeps repeated calls from adding a second copy to
        // the decor view.
        if (mFloatView == null) {
            mFloatView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity, "zk_user_center_float"), null);
            mFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFloatWindowDetail();
                }
            });
            addToDecorView(mFloatView, Gravity.START | Gravity.CENTER_VERTICAL);
        }
        mFloatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    private void showFloatWindowDetail() {
        if (mDetailView == null) {
            mDetailView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity, "zk_user_center_detail"), null);
            ImageView close = mDetailView.findViewById(UIManager.getID(mActivity, "zk_user_center_iv_close"));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloatWindowDetail();
                }
            });
            addToDecorView(mDetailView, Gravity.CENTER);
        }
        // The text is rebuilt on every open, so a setUserInfo made after the first open shows up
        // the next time. setUserInfo must have been called before the first tap.
        TextView account = mDetailView.findViewById(UIManager.getID(mActivity, "zk_user_center_tv_account"));
        account.setText("账号：" + mUserInfo.getUnion_user_account() + "\nID：" + mUserInfo.getUnion_user_id());
        mDetailView.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindowDetail() {
        if (mDetailView != null) {
            mDetailView.setVisibility(View.GONE);
        }
    }

    public void release() {
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        if (mFloatView != null) {
            decorView.removeView(mFloatView);
            // Clearing the field makes the next show inflate and attach a new view instead of
            // showing a detached one.
            mFloatView = null;
        }
        if (mDetailView != null) {
            decorView.removeView(mDetailView);
            mDetailView = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void addToDecorView(View view, int gravity) {
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // The decor view is a FrameLayout, so the gravity in FrameLayout.LayoutParams places the
        // wrap-content view; for example, START|CENTER_VERTICAL puts it at the left edge, midway
        // down.
        decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}
