/*
 * Receives the result of a template ad request made by the agent. On success it wraps the first ad
 * in native data with a logo, the "model" render type and the container given at request time. It
 * stores that data in the agent under the parameter id, attaches close and register listeners, and
 * reports success. On a load error it records failure and removes any stored container.
 */
package com.ad.mi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

class TemplateLoadListener implements  MMAdTemplate.TemplateAdListener{
    final XiaomiMsgAgent agent;
    final ADParam param;
    final FrameLayout layout;

    TemplateLoadListener(XiaomiMsgAgent msgAgent,ADParam adParam,FrameLayout container)
    {
        agent=msgAgent;
        param=adParam;
        layout=container;
    }
    //模板广告加载错误
    @Override
    public void onTemplateAdLoadError(MMAdError mmAdError) {
        LogUtil.e("ad-Mi","MiMsgAgent MSG load error,"+"errorCode="+mmAdError.errorCode+",externalErrorCode="+mmAdError.externalErrorCode+",errorMsg="+mmAdError.errorMessage);
        // The fixed status -20 goes first, the SDK error code third, and the external code with
        // the message fourth.
        param.setStatusLoadFail("-20", "", String.valueOf(mmAdError.errorCode), "externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage);
        agent.removeMsgView(param);
    }
    //模板广告加载
    @Override
    public void onTemplateAdLoaded(List<MMTemplateAd> list) {
        // Only the first ad is used; a null list, an empty list or a null first entry is reported
        // as failure -13.
        if(list != null && list.size() > 0 && list.get(0) != null) {
            param.onDataLoaded();
            LogUtil.i("ad-Mi","MiMsgAgent MSG data loaded");
            MMTemplateAd templateAd = list.get(0);
            NativeAdData nativeAd = new NativeAdData(CoreManager.getInstance().getApplication(),param);
            Bitmap adlogoBitmap = BitmapFactory.decodeResource(CoreManager.getInstance().getApplication().getResources(), R.drawable.mi_adlogo);
            // The decoded logo is copied as a mutable RGB_565 bitmap before being set on the
            // native data.
            Bitmap bitmap = adlogoBitmap.copy(Bitmap.Config.RGB_565, true);
            nativeAd.setAdLogo(bitmap);
            nativeAd.setData(templateAd);
            nativeAd.setRenderType("model");
            nativeAd.setMediaView(layout);
            // Stored before success is reported so that showTemplateAd can find it once the
            // register listener fires.
            agent.nativeAds.put(param.getId(), nativeAd);
            LogUtil.i("ad-Mi","MiMsgAgent MSG data load end");
            param.setmNativeDataColseListener(new NativeCloseListener(this, templateAd));

            nativeAd.setRegisterListener(new RegisterAdListener(this));
            param.setNativeDataLoadSuccess(nativeAd);
        }else{
            LogUtil.e("ad-Mi","MiMsgAgentMMTemplateAd list data is null");
            param.setStatusLoadFail("-13", "MMTemplateAd list data is null", "", "");
        }
    }
}
