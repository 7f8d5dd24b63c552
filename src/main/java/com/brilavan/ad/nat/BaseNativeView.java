/*
 * Base view for self-rendered native ads: it keeps the ad data and its ADParam, builds its content
 * through a chain of overridable hooks, and on close removes itself and marks the ADParam closed.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.UIConmentUtil;

import java.util.List;

/**
 * 自渲染原生广告视图的基类
 * 构造时依次走 initViews() -> initView() -> createView()，子类覆盖其中一个
 */
public class BaseNativeView extends FrameLayout {
    protected Context mContext;
    protected NativeAdData nativeAdData;
    protected ADParam adParam;

    /**
     * The build hooks run inside this constructor, so an override in a subclass runs before that
     * subclass's own field initializers and constructor body.
     */
    public BaseNativeView(Context context, NativeAdData nativeAdData) {
        super(context);
        this.mContext = context;
        this.nativeAdData = nativeAdData;
        if (nativeAdData != null) {
            this.adParam = nativeAdData.getADParam();
        }
        initViews();
    }

    protected void initViews() {
        initView();
    }

    protected void initView() {
        createView();
    }

    protected void createView() {
    }

    /**
     * Only swaps in the given ADParam; the container is not used here, so subclasses place the
     * view themselves.
     */
    public void showAd(ADParam adParam, ADContainer adContainer) {
        this.adParam = adParam;
    }

    /**
     * Removes the view before marking the item closed, which in turn fires the item's close
     * listener.
     */
    public void closeAd() {
        UIConmentUtil.removeView(this);
        if (adParam != null) {
            adParam.setNativeDataClosedStatus();
        }
    }

    //第一张非空大图，没有就用图标
    protected String getImageUrl() {
        if (nativeAdData == null) {
            return null;
        }
        List<String> images = nativeAdData.getImageList();
        if (images != null) {
            for (String url : images) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return nativeAdData.getIconUrl();
    }
}
