/*
 * Stand-in for the Xiaomi analytics SDK's (obfuscated) network-state constants class
 * com.xiaomi.analytics.a.a.i, a vendor SDK that is not in any public registry.
 * Written from this project's caller only (app.network.NetworkUtils).
 */
package com.xiaomi.analytics.a.a;

public class i {
    /** Wi-Fi */
    public static final int a = 1;
    /** 2G */
    public static final int b = 2;
    /** 3G */
    public static final int c = 3;
    /** 4G */
    public static final int d = 4;
    /** no network */
    public static final int e = 5;
}
