/*
 * Static helpers for the SDK's UI: custom-layout toasts, one shared loading dialog, input checks
 * that toast a message when they fail, activity launching, base64 image decoding, and screen and
 * navigation-bar measurements. Layouts and view ids are looked up by name through UIManager. The
 * static fields sToast and sDialog hold the latest toast and the single progress dialog. The
 * OnUiThread methods cast the Context to Activity and post to its UI thread, so their callers must
 * pass an Activity. A showProgressDialog call should be paired with hideProgressDialog, which
 * dismisses the dialog and clears sDialog.
 */
package com.zk.chameleon.channel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.chameleon.res.UIManager;

public class UiUtil {

    /**
     * Last toast built by either makeToastText overload; each show call overwrites it, and nothing
     * here cancels the previous one.
     */
    private static Toast sToast;

	/**
	 * The one loading dialog; it is only replaced or cleared inside UI-thread runnables, so show
	 * and hide never race on it.
	 */
	private static Dialog sDialog;

 
    /**
     * Builds and shows at once on the calling thread, unlike the OnUiThread variants; the
     * application context keeps the toast from holding the caller.
     */
    public static void showLongToast(Context context, int stringId) {
    	sToast = makeToastText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
    }
    
    public static void showShortToast(Context context, int stringId) {
    	sToast = makeToastText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String string) {
    	sToast = makeToastText(context.getApplicationContext(), string ,Toast.LENGTH_LONG);
    }

    /**
     * Unlike the other plain overloads, this one goes through the Activity's UI thread, so the
     * context must be an Activity.
     */
    public static void showShortToast(Context context, String string) {
    	showShortToastOnUiThread(context, string);
    }
    
    public static void showShortToastOnUiThread(final Context context, final String str) {
    	((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
            	sToast = makeToastText(context.getApplicationContext(), str ,Toast.LENGTH_SHORT);
            }
        });
    }
    
    public static void showShortToastOnUiThread(final Context context, final int resId) {
    	((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
            	// Passes the context as given, not its application context as the sibling methods
            	// do.
            	sToast = makeToastText(context, resId, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showLongToastOnUiThread(final Context context, final int resId) {
    	((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
            	sToast = makeToastText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
            }
        });
    }
    
    public static void showLongToastOnUiThread(final Context context, final String str) {
    	((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
            	sToast = makeToastText(context.getApplicationContext(), str, Toast.LENGTH_LONG);
            }
        });
    }

	/**
	 * Always delegates to the UI-thread version, so the context must be an Activity.
	 */
	public static void showProgressDialog(final Context context, String tips) {
		showProgressDialogOnUiThread(context, tips);
	}

	/**
	 * Builds the loading dialog without showing it. canBack only sets the window alpha to 0.8 and
	 * does not affect cancelability. A null or empty tips hides the text view.
	 */
	public static Dialog createDialog(Context context, boolean canBack, String tips) {
		Dialog loadingDialog = new Dialog(context,
				UIManager.getStyle(context, "zk_dialog_loading"));
		if (canBack) {
			WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
			if (lp != null) {
				lp.alpha = 0.8f;
				loadingDialog.getWindow().setAttributes(lp);
			}
		}
		View view = LayoutInflater.from(context).inflate(
				UIManager.getLayout(context, "zk_dialog_loading"), null);
		// The LinearLayout found inside the inflated view becomes the content view, not the
		// inflated root.
		LinearLayout layout = view.findViewById(UIManager.getID(context, "zk_ll_loading_dialog"));
		ProgressBar pb = view.findViewById(UIManager.getID(context, "zk_pb_loading_progress_bar"));
		pb.setVisibility(View.VISIBLE);
		TextView remindTv = view.findViewById(UIManager.getID(context, "zk_tv_loading_remind"));
		if (tips != null && !tips.equals("")) {
			remindTv.setText(tips);
		} else {
			remindTv.setVisibility(View.GONE);
		}
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	public static void showProgressDialogOnUiThread(final Context context, final String tips) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing the previous dialog first keeps a second call from leaving the
				// earlier one on screen with no reference to it.
				if (sDialog != null) {
					sDialog.dismiss();
				}
				sDialog = createDialog(context, false, tips);
				// The back key may close it, but sDialog keeps the reference until
				// hideProgressDialog runs.
				sDialog.setCancelable(true);
				sDialog.show();
			}
		});
	}

	public static void hideProgressDialog(Context context) {
		hideProgressDialogOnUiThread(context);
	}

	public static void hideProgressDialogOnUiThread(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes repeated hide calls no-ops; clearing sDialog afterwards
				// lets the next show skip its dismiss step.
				if (sDialog != null) {
					if (sDialog.isShowing()) {
						sDialog.hide();
					}
					sDialog.dismiss();
					sDialog = null;
				}
			}
		});
	}
    
    /**
     * Both branches put the cursor after the last character once the text is switched between
     * masked and plain.
     */
    public static void setPasswordVisibility(boolean visible, EditText et) {
		if (visible) {
    		et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			et.setSelection(et.getText().length());
    	} else {
    		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			et.setSelection(et.getText().length());
    	}
	}

	/**
	 * The username is checked first; when it fails, only its message is shown and the password is
	 * not checked.
	 */
	public static boolean validateInput(Context context, String userName, String pswStr){
		if(!ValidatorUtil.validateUserName(userName)){

			showShortToast(context,"账号不能少于6位");
			return false;
		} else {
			return validatePassword(context, pswStr);
		}
	}

	
	public static boolean validatePassword(Context context, String pswStr) {
		if(!ValidatorUtil.validatePassword(pswStr)) {
			showShortToast(context,"密码不能少于6位哦～");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Only the length is checked, not that the characters are digits; a null smsCode throws.
	 */
	public static boolean validateSmsCode(Context context, String smsCode) {
		if(smsCode.length() != 4) {
			showShortToast(context, "验证码为4位数字哦～");
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean validateTel(Context context, String tel) {
		if(!ValidatorUtil.validatePhoneNum(tel)) {
			UiUtil.showShortToast(context, "手机号码不正确～");
			return false;
		} else {
			return true;
		}
	}
    public static void startActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
    /**
     * finish only marks the activity to end, so the activity is still valid as the Intent context
     * and for startActivity after it.
     */
    public static void startAndFinishActivity(Activity activity, Class<?> cls) {
		activity.finish();
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
    
    /**
     * Both overloads inflate zk_core_toast, set the message, store the toast in sToast and show it
     * before returning it.
     */
    private static Toast makeToastText(Context context, String string, int duration) {
    	View toaster = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_core_toast"), null);
        TextView text = toaster.findViewById(UIManager.getID(context, "zk_res2_tv_message"));
        text.setText(string);
		sToast = new Toast(context);
		sToast.setDuration(duration);
		sToast.setView(toaster);
		sToast.show();
        return sToast;
    }
    
    private static Toast makeToastText(Context context, int stringId, int duration) {
        View toaster = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_core_toast"), null);
        TextView text = toaster.findViewById(UIManager.getID(context, "zk_res2_tv_message"));
        text.setText(context.getResources().getText(stringId));
        sToast = new Toast(context);
        sToast.setDuration(duration);
        sToast.setView(toaster);
        sToast.show();
        return sToast;
    }

    public static void onClick(Context context, View view) {
    }
    
	 public static void hideBottomUIMenu(View view) {
	        /*隐藏虚拟按键，沉浸模式*/
	        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	 }
	
	/*
	 解码base64字符串为bitmap
	 * */
	public static Bitmap base64ToBitmap(String s) {

		// Base64.decode throws IllegalArgumentException on malformed input, which is not caught
		// here; decodeByteArray returns null when the bytes are not an image.
		byte[] bitmapArray = Base64.decode(s, Base64.DEFAULT);

		return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

	}
	/**
	 * Same decoding as base64ToBitmap, but any exception is caught and null is returned; the
	 * Resources-less BitmapDrawable constructor uses the default density.
	 */
	public static Drawable base64ToDrawable(String iconString) {
		try {
			byte[] icByte = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(icByte, 0, icByte.length);
			return new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//获取屏幕高度
	public static int getScreenHeight(Context context) {
		// Returns 0 only when no WindowManager service is available.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			return wm.getDefaultDisplay().getHeight();
		} else {
			return 0;
		}
	}


	//获取屏幕宽度
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			return wm.getDefaultDisplay().getWidth();
		} else {
			return 0;
		}
	}
	//获取当前方向
	public static int getOrientation(Context context) {
		// Gives the orientation requested on the activity, which can be
		// SCREEN_ORIENTATION_UNSPECIFIED, not the current physical one.
		return ((Activity)context).getRequestedOrientation();
	}

	/**
	 * 判断是否有导航
	 */
	public static boolean isNavigationBarShow(Context context) {
		// getSize gives the area apps can use and getRealSize the full display; a height gap
		// counts as a navigation bar. Only heights are compared, so a bar that narrows only the
		// width yields false.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		Point realSize = new Point();
		display.getSize(size);
		display.getRealSize(realSize);
		return realSize.y != size.y;
	}

	/**
	 * 获取导航栏高度，未显示时为0
	 */
	public static int getNavigationBarHeight(Activity activity) {
		if(!UiUtil.isNavigationBarShow(activity)){
			return 0;
		}
	    Resources resources = activity.getResources();
	    // Reads the framework dimen navigation_bar_height by name, in pixels for this activity's
	    // resources.
	    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    return resources.getDimensionPixelSize(resourceId);
	}
    /**
     * 获取屏幕高度
     */
    public static int getSceenHeight(Activity activity) {
        // Display height plus navigation bar height, e.g. 1920 + 126 = 2046; the bar adds 0 when
        // isNavigationBarShow is false.
        return activity.getWindowManager().getDefaultDisplay().getHeight() + UiUtil.getNavigationBarHeight(activity);
    }
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
		// 28.0, so 28px.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 设置虚拟导航栏是否可见.
	 * @param window the activity window
	 * @param isShow true means show and false means invisible.
	 */
	public static void setNavBarVisibility(Window window, boolean isShow) {
		// Scans only the decor view's direct children, matching the navigation bar background by
		// its resource entry name, then adjusts the system UI flags.
		ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
		int childCount = decorViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = decorViewGroup.getChildAt(i);
			int id = v.getId();
			if (id != View.NO_ID) {
				String resourceEntryName = getResNameById(window.getContext(), id);
				if ("navigationBarBackground".equals(resourceEntryName)) {// 虚拟导航栏背景
					v.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
		// Clearing with & ~flags and setting with | change only these three flags and keep every
		// other system UI flag as it was.
		if(isShow)
			decorViewGroup.setSystemUiVisibility(decorViewGroup.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
		else
			decorViewGroup.setSystemUiVisibility(decorViewGroup.getSystemUiVisibility() | (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	/**
	 * Returns an empty string when the id has no resource entry, so the name comparison in
	 * setNavBarVisibility simply fails.
	 */
	private static String getResNameById(Context context, int viewId) {
		try {
			return context.getResources().getResourceEntryName(viewId);
		} catch (Exception e) {
		}
		return "";
	}


}
