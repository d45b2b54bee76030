/*
 * Holds one order's fields for Gson. Most fields have both a getter and a setter; union_extend has
 * only a setter, so it leaves the object only in toString's JSON. The out_trade_no getter is named
 * getOutTradeNo, while its setter keeps the underscore.
 */
package com.zk.chameleon.channel.common.bean;

import com.google.gson.Gson;

/**
 * An order as the channel charges it.
 */
public class PayInfo {
    private String out_trade_no;
    /**
     * order_no is held apart from out_trade_no; both are plain Strings, set independently.
     */
    private String order_no;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * product_amount, total_charge, rate and pay_type are ints that stay 0 when unset and are
     * still written as 0, whereas unset Strings are null and left out of the JSON.
     */
    private int product_amount;
    private int total_charge;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String currency_code;
    /**
     * pay_type is kept as a plain int; this class gives no meaning to its values.
     */
    private int pay_type;
    private String extend;
    private String union_extend;

    /**
     * Getter names do not affect the JSON: Gson keys by field, so this value still appears as
     * out_trade_no.
     */
    public String getOutTradeNo() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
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

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setUnion_extend(String union_extend) {
        this.union_extend = union_extend;
    }

    /**
     * Each call builds a new Gson and writes the non-null fields in field order; for example, an
     * order with only out_trade_no "A1" and total_charge 600 gives
     * {"out_trade_no":"A1","product_amount":0,"total_charge":600,"rate":0,"pay_type":0}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
