/*
 * Lets a payment channel run code in the Application's attachBaseContext and onCreate, which
 * PayManagerImpl forwards to it.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

/**
 * 支付渠道在 Application 中的代理
 */
public abstract class BasePayApplicationAgent {

    public abstract void attachBaseContext(Application application, Context context);

    public abstract void onCreate(Application application);

    public abstract int getPayType();
}
