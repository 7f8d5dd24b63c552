/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a vendor SDK that is
 * not in any public registry. Written from this project's callers only (com.brilavan.pay.MiApplicationAgent).
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> messages, int code);

    void onMiSplashEnd();
}
