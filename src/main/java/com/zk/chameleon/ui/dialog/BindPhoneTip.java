/*
 * A dialog for binding a phone number. Typing exactly 11 characters enables the code button and
 * shows a clear icon. The button requests a "phone_bind" verification code, and on success it
 * reveals the code field and starts a 60-second countdown. When the code field reaches exactly 4
 * characters, bindTel is sent using the token and uid of UserManager's current user; success
 * dismisses the dialog with a toast. Dismissal cancels any running countdown, so its ticks stop
 * updating the button.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.common.bean.UserInfo;
import com.zk.chameleon.channel.utils.UiUtil;

public class BindPhoneTip extends BaseDialogFragment {

    private EditText zk_new_main_edt_phone;
    private TextView zk_new_input_phone_code;
    private View zk_new_main_v_phone;
    private ImageView zk_new_main_iv_phone_close;
    private TextView zk_new_tv_phone_code;
    private ImageView zk_new_main_iv_bind_phone_close;
    private AccountManager mAccountManager;

    /**
     * Set through setBaseInfo; the bind request in initListener reads token and uid from
     * UserManager instead.
     */
    private String accessToken;

    private String uid;

    private Boolean isUserCenter = false;

    /**
     * Rebuilt on every code request; only the latest timer is held, and that is the one cancelled
     * on dismiss.
     */
    private CountDownTimer downTimer;

    public BindPhoneTip() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_bind_phone"), container, false);
        mAccountManager = new AccountManager();
        zk_new_main_edt_phone = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = rootView.findViewById(UIManager.getID(mContext, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_phone_code"));
        // The code button starts disabled until an 11-character number is typed.
        zk_new_tv_phone_code.setClickable(false);
        zk_new_main_iv_phone_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_phone_close"));
        zk_new_main_v_phone = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_v_phone"));
        zk_new_main_iv_bind_phone_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_bind_phone_close"));
        initListener();
        return rootView;
    }

    public void setBaseInfo(String token, String uid) {
        accessToken = token;
        this.uid = uid;
    }

    public void setBaseInfo(String token, String uid, Boolean inUserCenter) {
        accessToken = token;
        this.uid = uid;
        isUserCenter = inUserCenter;
    }

    private void initListener() {
        zk_new_main_iv_bind_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneTip.this.dismiss();
            }
        });

        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCode();
            }
        });
        // setOnClickListener makes a view clickable again, so the button has to be disabled after
        // its listener is attached.
        zk_new_tv_phone_code.setClickable(false);
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The code can only be requested for an 11-digit phone number
                if (s.length() == 11) {
                    zk_new_tv_phone_code.setClickable(true);
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_tv_phone_code.setClickable(false);
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the phone field fires its watcher with length 0, which disables the
                // code button and hides this icon again.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The bind fires only when the length is exactly 4: typing a fifth character sends
                // nothing, and deleting back to 4 sends the request again.
                if (s.length() == 4) {
                    UserInfo info = new UserInfo();
                    info.setTelNum(zk_new_main_edt_phone.getText().toString());
                    info.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    // Token and uid come from the currently logged-in user in UserManager rather
                    // than from the values passed to setBaseInfo.
                    info.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                    info.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                    mAccountManager.bindTel(info, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object params) {
                            BindPhoneTip.this.dismiss();
                            // The toast helper posts to the UI thread, so this works whichever
                            // thread the callback runs on.
                            UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isUserCenter.booleanValue();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    private void requestPhoneCode() {
        // 60000 ms with 1000 ms ticks; the label shows whole seconds by integer division, e.g.
        // 42500 ms left displays 重新获取(42), and each tick keeps the button disabled.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                zk_new_tv_phone_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
                zk_new_tv_phone_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again so the user can request a
                // new code.
                zk_new_tv_phone_code.setClickable(true);
                zk_new_tv_phone_code.setText("重新获取");
            }
        };
        // The timer is created before the request but started only on success, so a failed request
        // leaves the button usable with no countdown.
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "phone_bind", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code field becomes visible only after the server accepts the
                        // request.
                        zk_new_input_phone_code.setVisibility(View.VISIBLE);
                        downTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure message from the code request is shown to the user as a
                        // toast.
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }
}
