/*
 * Dialog fragment that shows a web page in a BaseWebView with a close image. setUrl must be called
 * before the view is created, because onCreateView inflates the layout by name and immediately
 * loads url through initListener. It relies on mContext and rootView from BaseDialogFragment.
 */
package com.zk.chameleon.configReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.galratro.core.notice.BaseWebView;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.ui.dialog.BaseDialogFragment;

public class ActivityWebTip extends BaseDialogFragment {
    private  ImageView zk_new_main_iv_protocol_title;
    private     BaseWebView zk_new_main_wv_protocol     ;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext,"zk_new_main_activity_web_layout"),null);
        rootView=view;
        zk_new_main_wv_protocol=view.findViewById(UIManager.getID(mContext,"zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title=view.findViewById(UIManager.getID(mContext,"zk_new_main_iv_protocol_title"));
        initListener();
        return view;
    }

    private void initListener() {
        // Runs during onCreateView, before the dialog's content is added, which
        // requestWindowFeature needs; setCancelable(false) leaves the title image as the only way
        // to close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
         setCancelable(false);
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Loads whatever url holds at this moment; if setUrl was not called it is null.
        zk_new_main_wv_protocol.loadUrl(url);
    }

}
