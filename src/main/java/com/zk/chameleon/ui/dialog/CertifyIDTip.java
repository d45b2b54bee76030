/*
 * A dialog fragment showing a name and an ID number: setBaseInfo stores them, and onCreateView
 * writes them into the layout's two text views with fixed Chinese label prefixes.
 */
package com.zk.chameleon.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.chameleon.res.UIManager;

/**
 * Shows the user's real-name certification: the name and the ID number given to setBaseInfo.
 */
public class CertifyIDTip extends BaseDialogFragment {

    private String realName;

    private String idNumber;

    /**
     * Must run before the view is built, since later values are not shown and unset ones appear as
     * "null"; only realName and idNumber are kept.
     */
    public void setBaseInfo(String token, String realName, String idNumber) {
        this.realName = realName;
        this.idNumber = idNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before inflating, while the dialog window is still being set
        // up.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not dismiss the dialog, so the close icon is the only
        // way to leave it.
        setCancelable(false);
        // The layout and view ids are looked up by name through UIManager, so renaming a resource
        // breaks the lookup at run time rather than at compile time.
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_id"), container, false);
        TextView zk_new_tv_certify_name = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_certify_name"));
        TextView zk_new_tv_certify_id = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_certify_id"));
        ImageView zk_new_main_iv_certify_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_close"));
        zk_new_tv_certify_name.setText("姓名：" + realName);
        zk_new_tv_certify_id.setText("身份证号：" + idNumber);
        zk_new_main_iv_certify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertifyIDTip.this.dismiss();
            }
        });
        return rootView;
    }
}
