/*
 * Mutable holder for the logged-in user's id, account, access token and VIP flag, filled by
 * setters and read by other classes; ZKEventAnalysisCenter sets the user id after a successful
 * login.
 */
package com.zk.chameleon.channel;

public class ZKChannelUserInfo {
    /**
     * Key under which the login reply's data object carries the session id, which
     * ZKEventAnalysisCenter copies into cp_sessionID.
     */
    public static final String SESSION_ID = "session_id";
    private String mUserId;
    private String mUserAccount;
    private String mAccesstoken;

    private boolean isVip;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String userAccount) {
        mUserAccount = userAccount;
    }

    public String getAccesstoken() {
        return mAccesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        mAccesstoken = accesstoken;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
