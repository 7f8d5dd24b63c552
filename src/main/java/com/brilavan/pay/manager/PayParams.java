/*
 * Plain mutable holder for one payment. The caller fills in the request data: id, price, trade id,
 * code and description. The outcome, a result code and a reason, comes back through the same
 * object. No setter checks its input, so the int fields stay 0 and the strings stay null until
 * they are set.
 */
package com.brilavan.pay.manager;

/**
 * 一次支付的参数与结果
 */
public class PayParams {
    private int payId;
    private int payPrice;
    private String tradeId;
    private String payCode;
    private String payDesc;
    private String reason;
    /**
     * This stays 0 until a result is set, so 0 alone cannot tell an unset result from a result
     * whose code is 0.
     */
    private int payResult;

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }
}
