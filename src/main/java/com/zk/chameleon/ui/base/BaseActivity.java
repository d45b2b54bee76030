package com.zk.chameleon.ui.base;

import android.app.Activity;

/**
 * Activity whose subclasses set themselves up in three steps, called from their own onCreate.
 */
public abstract class BaseActivity extends Activity {

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initListener();
}
