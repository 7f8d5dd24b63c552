/*
 * Groups the three callback interfaces a native ad's data works with: registering a rendered view
 * and its clickable children with the ad SDK, reporting download progress, and reporting video
 * playback. NativeAdData extends this class and keeps one listener of each kind.
 */
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 原生广告数据的回调接口
 */
public class NativeData {

    //把渲染好的视图注册给广告SDK（点击、展示上报）
    public interface RegisterListener {
        void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    //下载类广告的下载状态
    public interface DownloadListener {
        void downloadActive(int percent);

        void downloadFailed(int id, String msg);

        void downloadFinished();

        void appInstalled();
    }

    //视频素材的播放状态
    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }
}
