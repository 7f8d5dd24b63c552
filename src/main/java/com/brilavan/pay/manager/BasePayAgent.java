/*
 * Serves as the base for a payment channel. Subclasses initialize the channel SDK, carry out pay
 * requests and name a fee-point XML asset. This class parses that asset into mFeeInfo, keeps an
 * inited flag and routes results to PayManager. PayManagerImpl calls init with the first created
 * Activity and forwards resume, pause and destroy; a subclass reports the end of a purchase
 * through onPayFinish.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.brilavan.core.common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 支付渠道代理的基类
 */
public abstract class BasePayAgent {

    private static final String TAG = "pay-manager";

    protected FeeInfo mFeeInfo;
    /**
     * False until a subclass calls onInitFinish; nothing here sets it back.
     */
    private boolean mInited = false;

    /**
     * 初始化渠道SDK
     */
    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract int getPayType();

    /*
     * 获取支付属性
     */
    public abstract int getPayAttribute();

    /*
     * 获取支付点配置文件名
     */
    public abstract String getFeeInfoFileName();

    public boolean isInited() {
        return mInited;
    }

    public void onInitFinish() {
        mInited = true;
        LogUtil.d(TAG, "pay agent inited, payType = " + getPayType());
    }

    /**
     * 解析 assets 下的计费点配置文件：&lt;fee id price code desc/&gt;
     */
    public boolean initFeeInfo(Context context) {
        String fileName = getFeeInfoFileName();
        // On this early return, mFeeInfo keeps its previous value, which is null if nothing was
        // ever parsed.
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtil.e(TAG, "initFeeInfo failed, context or file name is empty");
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            FeeInfo feeInfo = new FeeInfo();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
                    // A fee tag with a missing or non-numeric id or price throws, so the catch
                    // below returns false.
                    int id = Integer.parseInt(parser.getAttributeValue(null, "id").trim());
                    int price = Integer.parseInt(parser.getAttributeValue(null, "price").trim());
                    // code and desc are optional and may be stored as null.
                    String code = parser.getAttributeValue(null, "code");
                    String desc = parser.getAttributeValue(null, "desc");
                    feeInfo.addFeeItem(new FeeInfo.FeeItem(id, price, code, desc));
                }
                eventType = parser.next();
            }
            // Assigned only after the whole document has parsed, so a failed parse never exposes a
            // half-filled FeeInfo and the earlier value stays.
            mFeeInfo = feeInfo;
            LogUtil.d(TAG, "initFeeInfo " + fileName + " parsed");
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "initFeeInfo " + fileName + " failed: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 支付结果回调给游戏
     */
    public void onPayFinish(PayParams payParams) {
        PayManager.getInstance().onPayFinish(payParams);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
