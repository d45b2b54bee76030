/*
 * Account data of a logged-in union user, handed to IUnionYSdk.onLoginRsp; the field names stay in
 * snake_case as they stand.
 */
package com.zk.chameleon.channel.common.bean;

public class UnionUserInfo {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    /**
     * union_app_id and union_channel can only be written through accessors, and vip can only be
     * read, so vip stays false unless it is written some other way.
     */
    private String union_app_id;
    private String union_channel;
    private boolean vip;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public boolean isVip() {
        return vip;
    }
}
