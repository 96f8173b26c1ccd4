/*
 * Holds the Alipay order parameters as the server sent them. They are read through getters that
 * keep each parameter's name, underscores included, so each getter maps to exactly one parameter.
 * Nothing here builds or checks the signature: sign and sign_type are carried as received.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The Alipay order parameters signed by the server; the field names are the Alipay parameter
 * names.
 */
public class PayAlipayInfo extends BaseData {

    /**
     * Each field is named exactly as its Alipay parameter, including the leading underscore of
     * _input_charset.
     */
    private String _input_charset;
    private String body;
    private String it_b_pay;
    private String notify_url;
    private String out_trade_no;
    private String partner;
    private String payment_type;
    private String seller_id;
    private String service;
    private String subject;
    /**
     * The amount stays a string as received and is never parsed into a number here.
     */
    private String total_fee;
    private String sign;
    private String sign_type;

    public String get_input_charset() {
        return _input_charset;
    }

    public String getBody() {
        return body;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getService() {
        return service;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
