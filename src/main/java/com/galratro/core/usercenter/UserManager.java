/*
 * Lazily created singleton holding the logged-in UnionUserInfo. The value is null until
 * setUserInfo runs, and each later call replaces it; nothing in this class clears it except
 * setUserInfo(null).
 */
package com.galratro.core.usercenter;

import com.zk.chameleon.channel.common.bean.UnionUserInfo;

/**
 * Holds the user of the current login.
 */
public class UserManager {
    private static UserManager sInstance;
    private UnionUserInfo mUserInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
