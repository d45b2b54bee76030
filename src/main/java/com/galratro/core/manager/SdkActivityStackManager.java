/*
 * Keeps two last-in-first-out stacks of weak references behind a lazily created singleton, one for
 * activities and one for dialog fragments. Each push method creates its stack on first use and
 * wraps the object, so the stack never keeps it alive. Each pop method returns the reference
 * pushed most recently, or null when nothing is left. Callers must still null-check get() on the
 * returned reference, because the object may already have been collected.
 */
package com.galratro.core.manager;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import com.zk.chameleon.channel.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class SdkActivityStackManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private volatile static SdkActivityStackManager manager;

    private Stack<WeakReference<Activity>> activityStack;
    private Stack<WeakReference<DialogFragment>> dialogFragmentStack;

    public static SdkActivityStackManager getInstance() {
        if (manager == null) {
            synchronized (SdkActivityStackManager.class) {
                if (manager == null) {
                    manager = new SdkActivityStackManager();
                }
            }
        }
        return manager;
    }

    public void pushActivity(Context activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // The cast throws ClassCastException if a Context that is not an Activity is passed.
        WeakReference<Activity> weakReference = new WeakReference<>((Activity) activity);
        activityStack.push(weakReference);
    }

    public void pushDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragmentStack == null) {
            dialogFragmentStack = new Stack<>();
        }
        WeakReference<DialogFragment> weakReference = new WeakReference<>(dialogFragment);
        dialogFragmentStack.push(weakReference);
    }

    public WeakReference<Activity> popActivity() {
        LogUtil.d("base pop");
        // Null covers both never-pushed and fully-popped, so callers cannot tell these two cases
        // apart.
        if (activityStack == null || activityStack.isEmpty()) {
            LogUtil.d("base pop null");
            return null;
        }
        return activityStack.pop();
    }

    public WeakReference<DialogFragment> popDialogFragment() {
        LogUtil.d("base pop");
        if (dialogFragmentStack == null || dialogFragmentStack.isEmpty()) {
            LogUtil.d("base pop null");
            return null;
        }
        return dialogFragmentStack.pop();
    }

}
