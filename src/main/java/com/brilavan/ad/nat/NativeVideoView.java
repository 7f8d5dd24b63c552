/*
 * Plays the file at a set path on a SurfaceView through a MediaPlayer and reports progress through
 * NativeVideoCallback. createView builds the surface and a player with its listeners.
 * setMediaFilePath and setCallback come before showAd, which prepares the file synchronously and
 * starts playback. The player is released either when the surface is destroyed or in closeAd, and
 * the field is cleared each time so the other path skips it.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

import java.io.IOException;

public class NativeVideoView extends BaseNativeView {
    // 视频地址
    private String mediaFilePath;
    // MediaPlayer对象
    private MediaPlayer mediaPlayer;
    // SurfaceHolder对象
    private SurfaceHolder surfaceHolder;
    /**
     * True once the current file has prepared; showAd resets it to false before each attempt, and
     * only a true value starts playback.
     */
    private boolean prepared;
    private NativeVideoCallback callback;

    public interface NativeVideoCallback {
        void onStart();
        void onPlay();
        void onPause();
        void onCompletion();
        void onError(String errorMessage);
    }

    @Override
    protected void createView() {
        // The base view is built first, then the surface is added on top, filling it.
        super.createView();
        // 建立SurfaceView作为视频的显示组件
        SurfaceView surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 得到SurfaceView组件中的SurfaceHolder对象
        surfaceHolder = surfaceView.getHolder();
        // 设置SurfaceHolder对象的类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 为SurfaceHolder对象加入监听器
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                LogUtil.i("ad-manager", "NativeVideoView surfaceChanged format=" + format + " width=" + width + " height=" + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.i("ad-manager", "NativeVideoView surfaceCreated");
            }

            // Losing the surface releases the player and clears the field. A later showAd then
            // hits a null player inside its try block; the exception is caught, prepared stays
            // false, and the callback gets onError(视频加载失败).
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.i("ad-manager", "NativeVideoView surfaceDestroyed");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        // 建立MediaPlayer对象
        mediaPlayer = new MediaPlayer();
        // 重置多媒体
        mediaPlayer.reset();
        // 设置音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i("ad-manager", "NativeVideoView mediaPlayer onCompletion 播放完成");
                if (callback != null) {
                    callback.onCompletion();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.i("ad-manager", "NativeVideoView mediaPlayer onPrepared 加载完成");
                prepared = true;
            }
        });
        // Returning false makes MediaPlayer treat the error as unhandled and then call the
        // completion listener, so the callback sees onCompletion after a playback error.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i("ad-manager", "NativeVideoView mediaPlayer onError 播放错误");
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LogUtil.i("ad-manager", "NativeVideoView mediaPlayer onBufferingUpdate 缓存变化 percent=" + percent);

            }
        });
    }

    /**
     * No ad data is passed, so this view only plays what setMediaFilePath provides.
     */
    public NativeVideoView(Context context) {
        super(context, null);
    }

    @Override
    public void showAd(ADParam adParam, ADContainer adContainer) {
        // Without a path the callback gets onError and nothing else, not even onStart.
        if (TextUtils.isEmpty(mediaFilePath)) {
            LogUtil.i("ad-manager", "NativeVideoView showAd mediaFilePath是null或空字符串");
            if (callback != null) {
                callback.onError("mediaFilePath是null或空字符串");
            }
            return;
        }
        final Uri mediaFileUri = Uri.parse(mediaFilePath);
        prepared = false;
        try {
            // Reset returns the player to its idle state so a new data source can be set when the
            // view is shown again.
            mediaPlayer.reset();
            // 通过surfaceHolder设置视频的显示位置
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(getContext(), mediaFileUri);
            // prepare() blocks the calling thread until the file is ready or fails; any failure
            // skips the next line and leaves prepared false.
            mediaPlayer.prepare();
            prepared = true;
        } catch (IOException e) {
            LogUtil.i("ad-manager", "NativeVideoView showAd IOException", e);
        } catch (Exception e) {
            LogUtil.i("ad-manager", "NativeVideoView showAd Exception", e);
        }
        // When a callback is set it hears onStart first, then onPlay or onError depending on
        // whether prepare succeeded.
        if (callback != null) {
            callback.onStart();
            if (prepared) {
                callback.onPlay();
            } else {
                callback.onError("视频加载失败");
            }
        }
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void closeAd() {
        // Playback is stopped only if it is running; then the player is released and cleared so
        // surfaceDestroyed does not release it again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.closeAd();
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public void setCallback(NativeVideoCallback callback) {
        this.callback = callback;
    }
}
