package com.zk.chameleon.channel.pa;

/**
 * The order the pay page reads through getPaymentInfo, with the callback url, pay type and voucher
 * under the names the page uses.
 */
public class PaInfoV2 extends PaInfo {
    private String callback_url;
    private String pay_type;
    private String voucher_id;

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }
}
