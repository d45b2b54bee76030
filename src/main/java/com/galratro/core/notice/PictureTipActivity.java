/*
 * Shows a picture notice full screen: the base64 image left in InvokeUi.bgurl, sized from 70% of
 * the display and opening its link when tapped. onCreate measures the real display, binds the
 * views, reads the Intent extras from NotificationLogic and calls show, which installs the tap
 * handler and then loads the image through Fresco. loadImage waits for the view to be laid out and
 * then resizes it to the image's aspect ratio. The activity registers with SdkActivityStackManager
 * so a later notice can finish it, and its onDestroy asks InvokeUi to start the next notification.
 */
package com.galratro.core.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.configReport.ActivityWebTip;
import com.zk.chameleon.ui.base.BaseActivity;

public class PictureTipActivity extends BaseActivity {
    private FrameLayout viewGroup;
    private ImageView zk_new_iv_close;
    private static int instance;
    private ImageView zk_image_tip;
    public View rootView;
    private int layoutWidth;
    private int layoutHeight;
    public Context mContext;
    private SimpleDraweeView mIvPicture;
    private DraweeController controller;
    private GenericDraweeHierarchy hierarchy;
    int measureWidth;
    int measureHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            try {
                // Set first because initView resolves its layout and ids through mContext.
                mContext= this;
                Point size = new Point();
                //获取窗口显示区域, getRealSize获取实际显示区域
                getWindowManager().getDefaultDisplay().getRealSize(size);
                // Real display size, including system bars. It is the base for the 70% image size
                // in prepareLoadImage.
                measureWidth = size.x;
                measureHeight = size.y;
                //获取控件view
                initView();
                //全局变量初始化（数据）
                initVariable();
                //事件监听
                initListener();
                //加入页面栈中
                SdkActivityStackManager.getInstance().pushActivity(this);
            } catch (Exception e) {
                // A failure while building the screen shows a toast with the exception message and
                // closes the activity, whose onDestroy still moves on to the next notification.
                e.printStackTrace();
                UiUtil.showLongToastOnUiThread(this, "资源加载出现问题，请退出重试"+e.getMessage());
                finish();
            }
    }

    protected void initView() {
        try {
            // Views are found by resource name through UIManager, so the layout must define
            // zk_new_iv_close, zk_image_tip and zk_image_gif_tip.
            setContentView(UIManager.getLayout(mContext, "zk_newui_user_picture_tip"));//布局
            zk_new_iv_close= findViewById(UIManager.getID(mContext, "zk_new_iv_close"));//关闭
            zk_image_tip= findViewById(UIManager.getID(mContext, "zk_image_tip"));//提示
           mIvPicture = findViewById(UIManager.getID(this, "zk_image_gif_tip"));
            hierarchy=mIvPicture.getHierarchy();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Reads what NotificationLogic left for this screen: the image from the static InvokeUi.bgurl,
     * and the link, redirect type and screenshot flag from the Intent.
     */
    protected void initVariable() {
        String bgurl = InvokeUi.bgurl;
        Intent intent=getIntent();
        final String realUrl = intent.getStringExtra("realUrl");
        int redirect_type = intent.getIntExtra("redirect_type", 0);
        boolean is_forbidden_screenshot = intent.getBooleanExtra("is_forbidden_screenshot",false);
        // FLAG_SECURE blocks screenshots and hides the window content from screen recording.
        if (is_forbidden_screenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        LogUtil.d("===picturetip redirect_type:",redirect_type+"_is_forbidden_screenshot"+is_forbidden_screenshot);
        // With no image the picture stays empty and gets no tap handler; only the close button
        // remains.
        if (TextUtils.isEmpty(bgurl)) {
            return;
        }
        show(this, "", bgurl, "", realUrl, redirect_type);

    }

    protected void initListener() {
        // Closing finishes the activity, which triggers onDestroy and so the next notification.
        zk_new_iv_close.setOnClickListener(new View.OnClickListener() {//关闭点击
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

 /**
  * Both branches size the view to 70% of the display, e.g. 1080x2400 gives 756x1680.
  */
 public void prepareLoadImage(String imageUri){
     LinearLayout.LayoutParams params;


     if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
             && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
         params = new LinearLayout.LayoutParams(
                 (int)(measureWidth*0.7),(int)(measureHeight*0.7));
         mIvPicture.setLayoutParams(params);
     } else {
         params = new LinearLayout.LayoutParams(
                 (int)(measureWidth*0.7),
                 (int)(measureHeight*0.7));
         mIvPicture.setLayoutParams(params);
     }
    // The size is set before loading so loadImage works from these layout params once the view is
    // laid out.
    loadImage( mIvPicture,imageUri);
 }
    /**
     * Loads url into the view and fits the view to the image; a null url does nothing. A view of
     * width 0 is not laid out yet, so a one-shot layout listener retries after layout; if the
     * width is still 0 then, the image is never loaded.
     */
    public static void  loadImage(final SimpleDraweeView simpleDraweeView, final String url){
        if (url == null) return;
        LogUtil.d("===picturetip","loadImage");
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        final int viewWidth = simpleDraweeView.getWidth();
        final int viewHeight = simpleDraweeView.getHeight();
        if (viewWidth == 0) {
            simpleDraweeView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            simpleDraweeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (simpleDraweeView.getWidth() == 0) return;
                            loadImage(simpleDraweeView, url);
                        }
                    });
            return;
        }
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) return;
                int heightPx = imageInfo.getHeight();
                int widthPx = imageInfo.getWidth();
                // A view wider than tall keeps its height and takes the image's aspect for the
                // width, e.g. view 1680x756 with an 800x400 image gives width 756*800/400 = 1512.
                // Otherwise the width stays and the height follows, e.g. view 756x1680 with the
                // same image gives height 756*400/800 = 378.
                if (viewWidth > viewHeight) {
                    layoutParams.width = (int) ((float) (viewHeight * widthPx) / heightPx);
                } else {
                    layoutParams.width = simpleDraweeView.getWidth();
                    layoutParams.height = (int) ((float) (viewWidth * heightPx) / widthPx);
                }
                simpleDraweeView.setLayoutParams(layoutParams);

            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) { }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        // setAutoPlayAnimations starts animated images such as GIFs as soon as they load.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(url)).build();
        simpleDraweeView.setController(draweeController);
    }

    /**
     * Runs however the screen closes, including when NotificationLogic finishes it before showing
     * another notice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("===picturetip","onDestroy");
        InvokeUi.startNextNotification();
    }

    public void setContent() {
    }


    /**
     * Tap handler for the picture: an empty link does nothing; otherwise event 2 is reported, and
     * only redirect types 2 and 3 open the link with ACTION_VIEW, so other types report the tap
     * without navigating.
     */
    private void prepareLoadLink(String url,int redirect_type) {

        if (mIvPicture != null) {
            mIvPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("===picturetip","redirect_type"+redirect_type+"_url:"+url);
                    if(TextUtils.isEmpty(url)){
                        return;
                    }
                    InvokeUi.reportevent(2);
                    if (redirect_type == 2 || redirect_type == 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                    }

                }
            });


        }
    }

    private void removeFromView() {
        try {
            instance = 0;
            viewGroup.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows url in an ActivityWebTip dialog; context must be an Activity, as it is cast for its
     * FragmentManager.
     */
    private void showWebViewCenter(final Context context, String url) {
        ActivityWebTip activityWebTip = new ActivityWebTip();
        activityWebTip.setContext(context);
        activityWebTip.setUrl(url);
        activityWebTip.show(((Activity) context).getFragmentManager(), "activityWebTip");
    }


    public void show(Context context, String text, String bgUrl, String btnUrl, final String realUrl, int redirect_type) {

        if (context == null) return;
        prepareLoadLink(realUrl,redirect_type);
        // bgUrl holds bare base64 data, so it is wrapped into a PNG data URI that Uri.parse and
        // Fresco accept. The tap handler is installed first; both steps use mIvPicture, which
        // initView must have bound.
        prepareLoadImage("data:image/png;base64,"+bgUrl);
    }
}
