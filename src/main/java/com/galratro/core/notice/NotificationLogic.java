/*
 * Schedules a notice described by a JSON object and shows it through one of three UIs.
 * startNotification reads the notice fields and starts a TimerUtil whose run either shows the
 * notice once and stops (pop_type 1), or shows it on each tick until the static counter mTimes
 * reaches pop_num. A tick only shows anything while the "is_login" preference is true. Every show
 * goes through invokeNotificationGameUiV2, which first closes a PictureTipActivity,
 * NotificationDialog or ReportTipDialog found on the SdkActivityStackManager stacks. It then opens
 * the UI chosen by notice_type and records token, id and type in InvokeUi statics before reporting
 * event 1.
 */
package com.galratro.core.notice;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;

import com.galratro.core.manager.SdkActivityStackManager;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.TimerUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NotificationLogic
{
    /**
     * Static, so the count of used timer ticks is shared by every instance and carries over from
     * one startNotification call to the next; only the repeating branch of the timer increments
     * it.
     */
    private static int mTimes;
    /**
     * Timer of the notice currently scheduled; each startNotification call replaces it, and its
     * run stops it once the show count is used up.
     */
    private TimerUtil mNoticeTimer;
    /**
     * Last activity reference taken from SdkActivityStackManager, kept so a picture notice can be
     * finished before another UI opens.
     */
    private WeakReference<Activity> mPopActivity;
    private DialogFragment mPopDialogFragment;
    /**
     * Weak reference from SdkActivityStackManager; when it has been cleared,
     * invokeNotificationGameUiV2 returns without showing anything.
     */
    private WeakReference<DialogFragment> mDialogFragment;
    /**
     * Parses the notice and starts its timer; nothing is shown here directly. context is captured
     * by the timer and later cast to Activity for dialog notices, so it should be an Activity.
     * Missing integer keys read as 0 and missing strings as empty.
     */
    public void startNotification(final Context context, JSONObject notice, final String accessToken)
    {
        int notice_type = 0;
        boolean is_forbidden_screenshot=false;
        String content = "";
        String bg_image = "";
        try
        {
             content = notice.optString("content");

            final int notice_id = notice.optInt("notice_id");
             notice_type = notice.optInt("notice_type");
            final int pop_delay_time = notice.optInt("pop_delay_time");
            final int pop_interval = notice.optInt("pop_interval");
            final int pop_num = notice.optInt("pop_num");
            final int pop_type = notice.optInt("pop_type");
            bg_image = notice.optString("bg_image");
            final int redirect_type = notice.optInt("redirect_type");
            String link = "";
            // The link is read only for a positive redirect_type; otherwise an empty link reaches
            // the UIs, and PictureTipActivity ignores taps when it is empty.
            if(redirect_type>0){
                 link =notice.optString("redirect_link");
            }
            final int duration = notice.optInt("duration");
             // Unlike the opt reads, getBoolean throws when the key is missing or not a boolean;
             // the catch below swallows it and no timer is started.
             is_forbidden_screenshot = notice.getBoolean("is_forbidden_screenshot");
            LogUtil.d("===LogicA2", "is_forbidden_screenshot" + is_forbidden_screenshot);
            LogUtil.d("===LogicA2", "duration" + duration);
            LogUtil.d("===LogicA2", "redirect_type" + redirect_type);
            LogUtil.d("===LogicA2", "configReport:content-" + content);
            LogUtil.d("===LogicA2", "configReport:notice_type-" + notice_type);
            LogUtil.d("===LogicA2", "configReport:bg_image-" + bg_image);
            LogUtil.d("===LogicA2", "configReport:finalLink-" + link);
            LogUtil.d("===LogicA2", "notice_id-" + notice_id);
            LogUtil.d("===LogicA2", "pop_delay_time-" + pop_delay_time);
            LogUtil.d("===LogicA2", "pop_interval-" + pop_interval);
            LogUtil.d("===LogicA2", "pop_num-" + pop_num);
            LogUtil.d("===LogicA2", "pop_type-" + pop_type);
            // Final copies, because the anonymous timer can only capture effectively final locals
            // and these variables are assigned more than once.
            final int finalNotice_type = notice_type;
            final String finalBg_image = bg_image;
            final boolean finalIs_forbidden_screenshot = is_forbidden_screenshot;
            final String finalContent = content;
            final String finalLink = link;
            mNoticeTimer = new TimerUtil()
            {
                @Override
                public void run()
                {
                    super.run();
                    // pop_type 1 is a single show: the first tick shows the notice if logged in
                    // and stops the timer either way.
                    if(pop_type==1){
                        LogUtil.d("===LogicA2","mTimer-"+PreferenceUtil.getBoolean(context.getApplicationContext(), "is_login"));

                        if(PreferenceUtil.getBoolean(context.getApplicationContext(),"is_login")){
                            // Picture notices (type 3) pass the background image in the text
                            // argument as well.
                            if(finalNotice_type ==3){
                                invokeNotificationGameUiV2(context, accessToken, finalNotice_type,finalBg_image,finalBg_image,"", finalLink, notice_id,duration,redirect_type, finalIs_forbidden_screenshot);
                            }else{
                                invokeNotificationGameUiV2(context, accessToken, finalNotice_type,finalContent, finalBg_image,"", finalLink, notice_id,duration,redirect_type, finalIs_forbidden_screenshot);
                            }

                        }
                        LogUtil.d("===LogicA2", "stope1");
                        mNoticeTimer.stop();
                    }else{
                        LogUtil.d("===LogicA2", "mTimes-" + mTimes+"pop_interval-"+pop_interval);
                        // Repeating mode counts ticks, not shows, since mTimes grows even when the
                        // login check fails. With pop_num 3 and mTimes starting at 0, ticks with
                        // mTimes 0, 1 and 2 may show and the fourth tick stops the timer; pop_num
                        // 0 stops on the first tick.
                        if(pop_num>mTimes){
                            if(PreferenceUtil.getBoolean(context.getApplicationContext(), "is_login")){
                                if(finalNotice_type==3){
                                    invokeNotificationGameUiV2(context, accessToken, finalNotice_type,finalBg_image,finalBg_image,"", finalLink, notice_id,duration,redirect_type, finalIs_forbidden_screenshot);
                                }else{
                                    invokeNotificationGameUiV2(context, accessToken, finalNotice_type,finalContent, finalBg_image,"btnurl", finalLink, notice_id,duration,redirect_type, finalIs_forbidden_screenshot);
                                }
                            }
                            mTimes++;
                        }else{
                            LogUtil.d("===LogicA2", "stop2");
                            mNoticeTimer.stop();
                        }
                    }

                }
            };

            // Zero when pop_num is 0; a pop_interval of 0 also takes the 40 s period, as Timer
            // refuses a zero period. Minutes become milliseconds in int arithmetic, e.g.
            // pop_delay_time 2 gives 120000 and pop_interval 5 gives 300000. Values above 35791
            // minutes overflow.
            if(pop_num*60*1000==0 || pop_interval==0){
                mNoticeTimer.start(pop_delay_time*60*1000, 40*1000L);
            }else{
                mNoticeTimer.start(pop_delay_time*60*1000, pop_interval*60*1000);
            }
        } catch (Exception e)
        {
            // Exceptions from parsing or from starting the timer are only printed, and the notice
            // is dropped.
            e.printStackTrace();
        }
    }
    /**
     * Closes any notice UI still on top, then opens the one for notice_type: a NotificationDialog
     * (1) or ReportTipDialog (2), posted to the UI thread of context cast to Activity, or
     * PictureTipActivity (3) started directly.
     */
    public void invokeNotificationGameUiV2(final Context context,String accessToken,final Integer notice_type,final String finalText,final String bgurl, final String btnurl, final String realUrl, Integer notice_id,final Integer duration,final Integer redirect_type, final boolean is_forbidden_screenshot)
    {
        LogUtil.d("===InvokeUi", "invokeNotificationGameUiV2" + notice_type+"_type");

        mPopActivity = SdkActivityStackManager.getInstance().popActivity();
        if (mPopActivity != null)
        {
            Activity activity = mPopActivity.get();
            // A cleared reference ends the call early, so no new notice is shown and no event is
            // reported.
            if(activity==null){
                return;
            }
            // Only a picture notice is finished; any other activity on the stack is left open.
            if (activity instanceof PictureTipActivity)
            {
                activity.finish();
            }
        }
        mDialogFragment = SdkActivityStackManager.getInstance().popDialogFragment();
        if (mDialogFragment != null) {
            LogUtil.d("===InvokeUi", "popDialogFragment" + mPopDialogFragment);
            mPopDialogFragment = mDialogFragment.get();
            // Same early exit as for the activity: a cleared fragment reference skips the new
            // notice.
            if(mPopDialogFragment ==null){
                return;
            }
            // Only the two notice dialog types are dismissed; other fragments stay.
            if (mPopDialogFragment instanceof NotificationDialog
                    || mPopDialogFragment instanceof ReportTipDialog) {
                mPopDialogFragment.dismiss();
            }
        }

        // Values other than 1, 2 and 3 open nothing, yet the InvokeUi fields below are still set
        // and event 1 is still reported.
        switch(notice_type){
            case 1:
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationDialog notificationDialog;
                        notificationDialog=new NotificationDialog();
                        if(!notificationDialog.isResumed()){
                            // The style has to be set before the fragment is shown to take effect.
                            notificationDialog.setStyle(DialogFragment.STYLE_NO_TITLE, UIManager.getStyle(context, "zk_notification_dialog"));
                            notificationDialog.show(context,finalText,bgurl,btnurl,realUrl,duration,is_forbidden_screenshot);
                            notificationDialog.prepareLoadText(finalText);
                            notificationDialog.prepareLoadImage(bgurl, btnurl);
                            notificationDialog.prepareLoadLink(realUrl);
                            // Attaches the dialog through the Activity's FragmentManager under the
                            // tag "notify_tip", after its text, images and link have been
                            // prepared.
                            notificationDialog.show(((Activity) context).getFragmentManager(), "notify_tip");
                        }
                    }
                });
                break;
            case 2:

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportTipDialog reportTip;
                        reportTip = new ReportTipDialog();
                        LogUtil.d("===InvokeUi", "reportTip isshow" + reportTip.isResumed());
                        if (!reportTip.isResumed()) {
                            reportTip.setContext(context);
                            // redirect_type is passed as a String because ReportTipDialog compares
                            // it with "2" and "3"; the background and button images are base64
                            // strings it decodes in onCreateView.
                            reportTip.prepareLoad(bgurl, btnurl, realUrl,String.valueOf(redirect_type) , is_forbidden_screenshot);
                            reportTip.prepareLoadText(finalText);
                            reportTip.show(((Activity) context).getFragmentManager(), "certify_tip");
                        }
                    }
                });
                break;
            case 3:
                Intent intent=new Intent();
                LogUtil.d("===InvokeUi", "PictureTipActivity");
                intent.setClass(context,PictureTipActivity.class);
                // The image travels in the static InvokeUi.bgurl, not in the Intent;
                // PictureTipActivity.initVariable reads it back and shows no picture when it is
                // empty, so it is set before startActivity.
                InvokeUi.bgurl = bgurl;
                intent.putExtra("realUrl", realUrl);
                intent.putExtra("redirect_type",redirect_type);
                intent.putExtra("is_forbidden_screenshot",is_forbidden_screenshot);

                context.startActivity(intent);
        }

        InvokeUi.mAccessToken = accessToken;
        InvokeUi.mNotice_id = notice_id;
        InvokeUi.mNotice_type = notice_type;

        // Event 1 is reported for each call that gets past the stack checks; PictureTipActivity
        // and ReportTipDialog report event 2 on a link tap or an .apk download.
        InvokeUi.reportevent(1);

    }

}
