/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a vendor SDK that is
 * not in any public registry. Written from this project's callers only (com.brilavan.pay.MiAgent):
 * the order handed to a payment.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;
    private String cpUserInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }
}
