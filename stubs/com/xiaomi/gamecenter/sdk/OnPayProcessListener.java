/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a vendor SDK that is
 * not in any public registry. Written from this project's callers only (com.brilavan.pay.MiAgent).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
