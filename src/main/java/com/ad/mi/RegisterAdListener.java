package com.ad.mi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class RegisterAdListener implements NativeData.RegisterListener {
    final TemplateLoadListener loader;
    RegisterAdListener(TemplateLoadListener loadListener)
    {
        loader=loadListener;
    }

    @Override
    public void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params) {
        LogUtil.e("ad-Mi","MiMsgAgent ==registerAd==");
        loader.agent.containerViews.put(loader.param.getId(), container);
        loader.agent.showAd2(loader.param, container);
    }
}
