/*
 * Downloads an image from a URL on a TaskManager background thread, decodes it with BitmapFactory,
 * optionally scales it down, and hands the outcome to a listener through GlobalHandler. All three
 * public entry points funnel into load, which does the network and decode work off the caller's
 * thread. deliver then chooses onLoadSuccess or onLoadFail purely on whether a bitmap was
 * produced. The lazily created shared instance keeps no per-request state.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

// 图片下载：后台下载解码，主线程回调
public class NewPictureLoader {

    private static NewPictureLoader instance;

    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String msg);
    }

    public static synchronized NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    public void getPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        // Size 0 disables scaling, so the decoded bitmap is delivered at its full dimensions.
        load(url, 0, listener);
    }

    // size > 0 时按比例缩小到最长边不超过 size 像素
    public void getPictureBitmap(Context context, String url, int size, PictureBitmapListener listener) {
        load(url, size, listener);
    }

    public void downPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        // Behaves exactly like the size-less getPictureBitmap: a full-size download with no
        // scaling.
        load(url, 0, listener);
    }

    private void load(final String url, final int size, final PictureBitmapListener listener) {
        TaskManager.getInstance().runProxy(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Failure text for when decodeStream returns null without throwing; it is replaced
                // by the exception's message if anything throws.
                String msg = "decode bitmap is null";
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null && size > 0) {
                        bitmap = scale(bitmap, size);
                    }
                } catch (Throwable e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // onLoadFail never receives a null msg.
                    msg = String.valueOf(e.getMessage());
                    LogUtil.i("core", "NewPictureLoader load failed: " + url, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // Runs after the stream is closed; a null bitmap here, whether from an exception
                // or a failed decode, becomes an onLoadFail.
                deliver(url, bitmap, msg, listener);
            }
        });
    }

    private static Bitmap scale(Bitmap bitmap, int size) {
        // Scales by the longest side and keeps the aspect ratio: a 1200x800 image with size 300
        // gives max 1200, w = 1200*300/1200 = 300 and h = 800*300/1200 = 200. Images already
        // within size are returned unchanged.
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= size) {
            return bitmap;
        }
        // Math.max(1, ...) stops a very thin edge from rounding to zero; for a 3000x2 image at
        // size 100, the height would be 2*100/3000 = 0 without it.
        int w = Math.max(1, bitmap.getWidth() * size / max);
        int h = Math.max(1, bitmap.getHeight() * size / max);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private void deliver(final String url, final Bitmap bitmap, final String msg, final PictureBitmapListener listener) {
        // With a null listener the result is dropped, although the download and decode have
        // already run.
        if (listener == null) {
            return;
        }
        GlobalHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    listener.onLoadFail(url, msg);
                } else {
                    listener.onLoadSuccess(url, bitmap);
                }
            }
        });
    }
}
