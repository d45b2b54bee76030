/*
 * A singleton built lazily that holds the game's activities on a stack.
 */
package com.zk.chameleon.ts;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the game's activities so that exit can finish them all.
 */
public class ActManager {
    private static ActManager sInstance;
    /**
     * Activities stay referenced here until finishAllActivity clears the stack; an activity added
     * twice is finished twice.
     */
    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActManager() {
    }

    public static ActManager getAppManager() {
        if (sInstance == null) {
            sInstance = new ActManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Each held activity is told to finish before the stack is emptied, so a later exit call finds
     * nothing left.
     */
    public void finishAllActivity() {
        for (Activity activity : mActivityStack) {
            activity.finish();
        }
        mActivityStack.clear();
    }
}
