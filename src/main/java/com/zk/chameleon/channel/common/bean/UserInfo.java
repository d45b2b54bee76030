package com.zk.chameleon.channel.common.bean;

/**
 * The phone number, verify code and the user's token and id that binding a phone sends.
 */
public class UserInfo {
    private String mTelNum;
    private String mVerifyCode;
    private String mToken;
    private String mUid;

    public String getTelNum() {
        return mTelNum;
    }

    public void setTelNum(String telNum) {
        mTelNum = telNum;
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
