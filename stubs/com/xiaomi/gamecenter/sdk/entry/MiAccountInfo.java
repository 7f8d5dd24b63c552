/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a vendor SDK that is
 * not in any public registry. Written from this project's callers only (com.brilavan.pay.MiAgent):
 * the account handed to a successful login.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
