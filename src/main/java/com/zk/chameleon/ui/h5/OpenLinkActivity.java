/*
 * Shows a web page taken from the "link_url" intent extra, inside a layout that also has a back
 * button and a privacy-revocation link. The layout and view IDs are looked up by resource name
 * through UIManager. Tapping the revocation link opens a CommonDialog that warns the user that
 * service stops and the game closes after revoking. Choosing to continue does nothing in the
 * callback. Choosing to withdraw stores isAgree as false, finishes every task of this app and
 * exits the process.
 */
package com.zk.chameleon.ui.h5;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.ui.base.BaseWebView;
import com.zk.chameleon.ui.dialog.CommonDialog;

import java.util.List;

public class OpenLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "zk_activity_zk_open_link"));
        ImageView backimg = findViewById(UIManager.getID(this,"zk_linke_back"));
        // A missing extra yields null, which is logged and then passed straight to loadUrl.
        String url = getIntent().getStringExtra("link_url");
        LogUtil.d("OpenLinkActivity link_url:"+url);
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        BaseWebView baseWebView = findViewById(UIManager.getID(this,"zk_new_open_link"));
        baseWebView.loadUrl(url);


        TextView clearPrivacyView = findViewById(UIManager.getID(this,"zk_clear_privacy"));
        clearPrivacyView.setOnClickListener(new View.OnClickListener() {

            // 提示弹窗，自定义弹窗
            @Override
            public void onClick(View view) {
                LogUtil.d("OpenLinkActivity zk_clear_privacy onClick");
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle("提示");
                dialog.setContent("尊敬的用户，如确认撤销，我们将无法继续为您提供服务，且在确认后将自动退出游戏，请谨慎操作");
                dialog.setPositiveContent("继续使用");
                dialog.setCancelContent("撤回并退出");
                dialog.setCallback(new CommonDialog.DialogCallback() {
                    // The "continue" choice leaves everything as it is; its callback does nothing.
                    @Override
                    public void positive() {

                    }

                    @Override
                    public void cancel() {
                        // 取消
                        Toast.makeText(OpenLinkActivity.this, "已成功撤回", Toast.LENGTH_SHORT).show();
                        // Consent is recorded as withdrawn before the tasks are removed and the
                        // process exits.
                        PreferenceUtil.putBoolean(OpenLinkActivity.this, "isAgree", false);
                        // getAppTasks lists only this app's own tasks, so finishing each one
                        // removes every screen of the app from recents before System.exit(0) ends
                        // the process.
                        ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                            for (ActivityManager.AppTask appTask : appTaskList) {
                                appTask.finishAndRemoveTask();
                            }
                        }
                        System.exit(0);
                    }
                });
                dialog.show(OpenLinkActivity.this.getFragmentManager(), "openlink");
            }
        });

    }
}
