/*
 * On application create, reads the Mi app id and key through PayManagerImpl. When both are
 * present, it initialises the Mi game SDK with them, and the init callbacks only write log lines.
 */
package com.brilavan.pay;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.BasePayApplicationAgent;
import com.brilavan.pay.manager.PayManagerImpl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

/**
 * 小米Application
 */
public class MiApplicationAgent extends BasePayApplicationAgent {

    private String TAG = "pay-mi";

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void onCreate(Application application) {
        String miAppId = PayManagerImpl.getInstance().modifyMeta("wb_mi_appid");
        String miAppKey = PayManagerImpl.getInstance().modifyMeta("wb_mi_appkey");
        // A missing id or key ends onCreate here, so MiCommplatform.Init is never called in this
        // process.
        if (miAppId == null || miAppKey == null) {
            LogUtil.e("pay-mi","渠道sdk初始化失败，appkey为空");
            return;
        }
        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId(miAppId);
        miAppInfo.setAppKey(miAppKey);
        // Init receives the Application itself and the filled MiAppInfo; neither callback below
        // reads messages or statusCode.
        MiCommplatform.Init(application, miAppInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> messages, int statusCode) {
                LogUtil.d("pay-mi", "Init successful");

            }

            @Override
            public void onMiSplashEnd() {
                LogUtil.d(TAG, "Splash Opened");
            }
        });
    }

    @Override
    public int getPayType() {
        return 0;
    }
}
