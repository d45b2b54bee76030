/*
 * Builds a non-cancelable loading dialog whose style, layout, view ids and text colour are all
 * looked up by resource name through UIManager, with optional 80% window alpha and an optional
 * message.
 */
package com.zk.chameleon.channel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zk.chameleon.res.UIManager;

public class DialogUtil {

    public static Dialog createDialog(Context context, boolean isNeedTransparent, String message) {
        Dialog dialog = new Dialog(context, UIManager.getStyle(context,"zk_fx_loading_style"));
        // Transparency applies to the whole window through its layout alpha of 0.8.
        if (isNeedTransparent) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = 0.8f;
                dialog.getWindow().setAttributes(lp);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(UIManager.getLayout(context,"zk_fx_loading_dialog"), null);
        LinearLayout layout = v.findViewById(UIManager.getID(context,"ll_dialog"));
        ProgressBar pb = v.findViewById(UIManager.getID(context,"pb_progress_bar"));
        pb.setVisibility(View.VISIBLE);
        TextView tv = v.findViewById(UIManager.getID(context,"tv_loading"));
        // A null or empty message hides the text view, leaving only the visible progress bar.
        if (message == null || message.equals("")) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(message);
            tv.setTextColor(context.getResources().getColor(UIManager.getColor(context,"zk_res2_bg_main_color")));
        }
        // Only the inner LinearLayout found by ll_dialog becomes the content, stretched to fill
        // the dialog.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Back presses cannot close the dialog, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

}
