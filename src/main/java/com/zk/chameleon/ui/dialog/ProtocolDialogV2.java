/*
 * Shows a consent dialog that cannot be cancelled. The caller sets its title, HTML body and button
 * labels through setters before showing it, and onCreateView only reads them. Links in the body
 * are rewired to open their URL in an ActivityWebTip. The disagree button opens a
 * ProtocolV2DisagreeDialog that carries the confirmation texts. Agreeing reports success to the
 * callback, or, when there is none, starts the activity named by meta-data ZK_PROTOCOL_ACT; it
 * then stores isAgree=true and dismisses. show is overridden so the fragment commits with state
 * loss allowed, and mContext must be an Activity for both follow-up dialogs.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zk.chameleon.configReport.ActivityWebTip;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.lang.reflect.Field;

public class ProtocolDialogV2 extends BaseDialogFragment {
    /**
     * Texts supplied by the caller. main_content is parsed as HTML, while confirm_content,
     * review_button and exit_button are only passed on to the disagree dialog.
     */
    String main_title,main_content,agree_button,disagree_button,confirm_content,review_button,exit_button;

    /**
     * Static, so every instance shares one callback, and it stays set after a dialog is dismissed.
     * Setting it through any instance replaces it for all of them.
     */
    private static UnionCallBack callBack;

    public UnionCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UnionCallBack callBack) {
        ProtocolDialogV2.callBack = callBack;
    }

    public String getMain_title() {
        return this.main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getMain_content() {
        return this.main_content;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    public String getAgree_button() {
        return this.agree_button;
    }

    public void setAgree_button(String agree_button) {
        this.agree_button = agree_button;
    }

    public String getDisagree_button() {
        return this.disagree_button;
    }

    public void setDisagree_button(String disagree_button) {
        this.disagree_button = disagree_button;
    }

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

    /**
     * A missing key gives the string "null", not null.
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo applicationInfo = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return String.valueOf(applicationInfo.metaData.get(key));
            }
            // A missing meta-data bundle gives null, and so does an unknown package after logging.
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.FEATURE_NO_TITLE must be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Any failure while building the view is logged and returns null; the empty dialog then
        // closes as soon as it shows, and the callback hears of the failure.
        try {
            // Clears the default window background so only the inflated layout is drawn.
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
             View view=inflater.inflate(UIManager.getLayout(this.mContext, "zk_new_main_account_protocolv2"), container, false);
             TextView zk_new_union_common_protocol_v2_main_title = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_main_title"));
             TextView zk_new_union_common_protocol_v2_main_content = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_main_content"));
             Button zk_new_union_common_protocol_v2_disagree_btn = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_disagree_btn"));
             final Button zk_new_union_common_protocol_v2_agree_btn = view.findViewById(UIManager.getID(this.mContext, "zk_new_union_common_protocol_v2_agree_btn"));
            // The callback takes precedence over startGame, so when a callback is set no activity
            // is launched here. The preference is written in both cases before dismissing.
            zk_new_union_common_protocol_v2_agree_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ProtocolDialogV2.this.getCallBack() != null) {
                        ProtocolDialogV2.this.getCallBack().onSuccess(null);
                    } else {
                        ProtocolDialogV2.this.startGame();
                    }
                    PreferenceUtil.putBoolean(ProtocolDialogV2.this.mContext, "isAgree", true);
                    ProtocolDialogV2.this.dismiss();
                }
            });
            zk_new_union_common_protocol_v2_disagree_btn.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    // A new disagree dialog is built on each tap and shown on top. This dialog
                    // stays open beneath it, so dismissing the disagree dialog returns here.
                    ProtocolV2DisagreeDialog protocolV2DisagreeDialog = new ProtocolV2DisagreeDialog();
                    protocolV2DisagreeDialog.setContext(ProtocolDialogV2.this.mContext);
                    protocolV2DisagreeDialog.setConfirm_content(ProtocolDialogV2.this.confirm_content);
                    protocolV2DisagreeDialog.setExit_button(ProtocolDialogV2.this.exit_button);
                    protocolV2DisagreeDialog.setReview_button(ProtocolDialogV2.this.review_button);
                    // The cast throws ClassCastException at tap time if mContext is not an
                    // Activity.
                    protocolV2DisagreeDialog.show(((Activity) ProtocolDialogV2.this.mContext).getFragmentManager(), "ProtocolDialogV2");
                }
            });
            rootView = view;
            zk_new_union_common_protocol_v2_main_title.setText(this.main_title);
            zk_new_union_common_protocol_v2_main_content.setText(Html.fromHtml(this.main_content));
            // Html.fromHtml above turned each anchor into a URLSpan. This call must come after
            // setText because it reads the text back from the view and replaces those spans.
            handleHtmlClickAndStyle(this.mContext, zk_new_union_common_protocol_v2_main_content);
            zk_new_union_common_protocol_v2_agree_btn.setText(this.agree_button);
            zk_new_union_common_protocol_v2_disagree_btn.setText(this.disagree_button);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    ProtocolDialogV2.this.dismissAllowingStateLoss();
                }
            });
            // onFailure receives the exception's toString, that is, its class name and message.
            if (getCallBack() != null) {
                getCallBack().onFailure(e.toString());
            }
            return null;
        }
    }

    /**
     * The class name comes from meta-data ZK_PROTOCOL_ACT. When the entry or the meta-data is
     * missing, the name is "null", the lookup fails and the error is only logged.
     */
    private void startGame() {
        try {
            startActivity(new Intent(this.mContext, Class.forName(String.valueOf(getMetaData("ZK_PROTOCOL_ACT")))));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("error", e.toString());
        }
    }

    public void show(FragmentManager manager, String tag) {
        // Mark the dialog as shown via reflection so the transaction can be committed allowing state loss
        try {
            // Setting mDismissed=false and mShownByMe=true reproduces the state that
            // DialogFragment.show sets before it commits.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            // If a field is absent or cannot be set, DialogFragment.show adds the dialog instead.
            e.printStackTrace();
            super.show(manager, tag);
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            super.show(manager, tag);
            return;
        }
        try {
            // If this second lookup fails, mDismissed is already false when super.show runs, and
            // super.show sets it the same way.
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            super.show(manager, tag);
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            super.show(manager, tag);
            return;
        }
        // Unlike the plain commit, commitAllowingStateLoss does not throw after the activity's
        // state has been saved. In that case the dialog can be lost if the activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void handleHtmlClickAndStyle(final Context context, final TextView tipView) {
        // Setting the movement method first makes the TextView hold its text as Spannable, which
        // the check below relies on, and lets the spans receive taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tipView.getText();
        // Only Spannable text is rewritten; any other text keeps its default link handling.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) tipView.getText();
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            // Only the span count and at most the first two URLs are logged. With no links, the
            // loop does nothing and the same text is set back.
            Log.d("handleHtml", urls.length + "");
            // The builder copies the text together with its spans, so offsets read from the
            // original spannable are valid in the copy.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            if (urls.length > 0) {
                Log.d("handleHtml" + 1, urls[0].getURL());
            }
            if (urls.length > 1) {
                Log.d("handleHtml" + 2, urls[1].getURL());
            }
            // Each URLSpan is swapped for a ClickableSpan over the same range. A tap then calls
            // openProtocolDetail with that span's URL instead of firing a VIEW intent.
            for (final URLSpan url : urls) {
                spannableStringBuilder.removeSpan(url);
                // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge does not extend the link.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        ProtocolDialogV2.this.openProtocolDetail(url.getURL());
                    }

                    // Runs on each redraw of the span. It keeps the inherited link colour, drops
                    // the underline and makes the tap highlight transparent.
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        tipView.setHighlightColor(ProtocolDialogV2.this.getResources().getColor(android.R.color.transparent));
                        ds.setUnderlineText(false);
                    }
                }, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipView.setText(spannableStringBuilder);
        }
    }

    /**
     * Opens the URL in an ActivityWebTip fragment rather than in an external browser. mContext
     * must be an Activity for the fragment-manager cast.
     */
    private void openProtocolDetail(String url) {
        ActivityWebTip protocolDetailDialog = new ActivityWebTip();
        protocolDetailDialog.setContext(this.mContext);
        protocolDetailDialog.setUrl(url);
        protocolDetailDialog.show(((Activity) this.mContext).getFragmentManager(), "ProtocolDetailDialog");
    }
}
