/*
 * Asks for confirmation after the consent dialog's disagree button. It cannot be cancelled, and
 * its HTML message and two button labels are set through setters before it is shown. The button
 * with the agree id shows review_button text and only dismisses this dialog, leaving the consent
 * dialog underneath. The button with the disagree id shows exit_button text and finishes every
 * task of the app. onStart then adjusts the window: zero padding, a transparent background and a
 * 70% dim behind it.
 */
package com.zk.chameleon.ui.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.interfaces.UnionCallBack;

public class ProtocolV2DisagreeDialog extends BaseDialogFragment {
    private UnionCallBack callBack;
    /**
     * Parsed with Html.fromHtml, so it may contain markup.
     */
    String confirm_content;
    String exit_button;
    String review_button;

    public String getConfirm_content() {
        return this.confirm_content;
    }

    public void setConfirm_content(String confirm_content) {
        this.confirm_content = confirm_content;
    }

    public String getReview_button() {
        return this.review_button;
    }

    public void setReview_button(String review_button) {
        this.review_button = review_button;
    }

    public String getExit_button() {
        return this.exit_button;
    }

    public void setExit_button(String exit_button) {
        this.exit_button = exit_button;
    }

    public UnionCallBack getCallBack() {
        return this.callBack;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, which forces a choice between the two
        // buttons.
        setCancelable(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(UIManager.getLayout(this.mContext, "zk_new_main_account_protocol_disagree_dialog"), container, false);
        TextView zk_new_union_common_v2_disagree_tv = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_v2_disagree_tv"));
        Button zk_new_union_common_protocol_v2_disagree_btn = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_disagree_btn"));
        Button zk_new_union_common_protocol_v2_agree_btn = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_agree_btn"));
        zk_new_union_common_protocol_v2_agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolV2DisagreeDialog.this.dismiss();
            }
        });
        zk_new_union_common_protocol_v2_disagree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes and removes each of the app's tasks, closing the app without dismissing
                // this dialog first.
                for (ActivityManager.AppTask appTask : ((ActivityManager) ProtocolV2DisagreeDialog.this.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
            }
        });
        zk_new_union_common_protocol_v2_disagree_btn.setText(this.exit_button);
        zk_new_union_common_protocol_v2_agree_btn.setText(this.review_button);
        zk_new_union_common_v2_disagree_tv.setText(Html.fromHtml(this.confirm_content));
        // width and height are inherited fields; they are set to the same fixed values on every
        // view creation.
        width = 300;
        height = 250;
        rootView=view;
        return view;
    }

    /**
     * 设置弹框窗口的标志、透明背景和背景变暗
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // super.onStart shows the dialog, so these settings are applied to a window that already
        // has its content.
        Window window = getDialog().getWindow();
        if(window!=null)
        {
            // Zero decor padding removes the window's default inset so the layout reaches the
            // window edges.
            window.getDecorView().setPadding(0,0,0,0);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            // setDimAmount below only takes effect with FLAG_DIM_BEHIND set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //背景色透明度
            window.setDimAmount(0.7f);
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
