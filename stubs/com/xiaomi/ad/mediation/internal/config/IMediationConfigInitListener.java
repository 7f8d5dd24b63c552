// Stand-in for the Xiaomi MiMo mediation SDK interface
// com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
