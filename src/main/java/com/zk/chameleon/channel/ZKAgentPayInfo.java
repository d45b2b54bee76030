/*
 * Only some fields have getters; out_trade_no, coin, server_name, notify_url and extend are read
 * only through toString's JSON.
 */
package com.zk.chameleon.channel;

import com.google.gson.Gson;

/**
 * The game's order, sent as order_info: Gson writes each field under its own name.
 */
public class ZKAgentPayInfo {
    private String out_trade_no;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * Unset ints (total_fee, coin) stay 0 and appear as 0 in the JSON, while unset Strings are
     * null and Gson omits them.
     */
    private int total_fee;
    private int coin;
    private String role_id;
    private String role_name;
    /**
     * role_level is a String here, although RoleInfo keeps the level as an int.
     */
    private String role_level;
    /**
     * server_id is a String here, unlike RoleInfo's long serverID.
     */
    private String server_id;
    private String server_name;
    private String notify_url;
    private String extend;

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // Each call uses a new Gson and writes every non-null field; for example,
        // setProduct_id("p1") and setTotal_fee(600) alone give
        // {"product_id":"p1","total_fee":600,"coin":0}.
        return new Gson().toJson(this);
    }
}
