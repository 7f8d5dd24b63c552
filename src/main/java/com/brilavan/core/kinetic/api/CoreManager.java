/*
 * Loads assets/app_config.json into a JSONObject on init and builds an MMConfig from its
 * channelConfig sub-object. It also tracks the first and the most recent Activity through
 * lifecycle callbacks, which also forward resume, pause and destroy to the pay layer. Listeners
 * added before init are queued and fired once init finishes; listeners added afterwards are called
 * right away. Repeat init calls return at once.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.kafka.util.EventUtil;
import com.brilavan.pay.manager.PayManagerImpl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// 核心管理：应用、Activity 跟踪、配置（assets/app_config.json）
public class CoreManager {

    private static final String TAG = "core";
    private static final String CONFIG_FILE = "app_config.json";

    private static CoreManager instance;

    private Application application;
    private Activity gameActivity;
    private Activity currentActivity;
    /**
     * Turns true only at the end of init, after settings and mmConfig are in place.
     */
    private boolean inited = false;
    /**
     * Starts as an empty object, and readSettings also never returns null, so getSettings does not
     * return null even before init.
     */
    private JSONObject settings = new JSONObject();
    /**
     * Stays null until init; addMMCListener treats it as the readiness signal and checks it under
     * the lock.
     */
    private MMConfig mmConfig;
    /**
     * Listeners waiting for init, guarded by this object's monitor; init empties the list after
     * taking a snapshot.
     */
    private final List<MMCListener> mmcListeners = new ArrayList<MMCListener>();

    public interface MMCListener {
        void onResult(int flag);
    }

    // 渠道配置（settings.channelConfig）
    public static class MMConfig {
        private final JSONObject values;

        public MMConfig(JSONObject values) {
            // A missing channelConfig becomes an empty object, so getValue then returns only
            // defaults.
            this.values = values == null ? new JSONObject() : values;
        }

        public String getValue(String key, String def) {
            // A null key, a missing key and an explicit JSON null all yield def; other values,
            // numbers included, come back as strings through optString.
            if (key == null || !values.has(key) || values.isNull(key)) {
                return def;
            }
            return values.optString(key, def);
        }
    }

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public void init(Application app) {
        // Returns early so the lifecycle callbacks are never registered twice.
        if (inited) {
            return;
        }
        application = app;
        settings = readSettings(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first created Activity becomes gameActivity. It is cleared when that
                // Activity is destroyed, and the next created Activity then takes its place.
                if (gameActivity == null) {
                    gameActivity = activity;
                }
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                PayManagerImpl.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PayManagerImpl.getInstance().onPause(activity);
                EventUtil.getInstance().onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PayManagerImpl.getInstance().onDestroy(activity);
                if (activity == gameActivity) {
                    gameActivity = null;
                }
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
        List<MMCListener> listeners;
        synchronized (this) {
            // mmConfig, inited and the listener snapshot change together under the lock. A
            // concurrent addMMCListener therefore either queues before the snapshot or sees
            // mmConfig set and calls back itself, so no listener is missed or called twice.
            mmConfig = new MMConfig(settings.optJSONObject("channelConfig"));
            inited = true;
            listeners = new ArrayList<MMCListener>(mmcListeners);
            mmcListeners.clear();
        }
        LogUtil.i(TAG, "CoreManager inited");
        // The copied list is walked outside the lock on the thread that called init, so a listener
        // that adds another listener does not disturb the loop; that new one is called at once
        // because mmConfig is set.
        for (MMCListener listener : listeners) {
            listener.onResult(0);
        }
    }

    /**
     * A missing asset, a read error or invalid JSON is logged and yields an empty object, so later
     * lookups fall back to defaults rather than failing.
     */
    private static JSONObject readSettings(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Throwable e) {
            LogUtil.i(TAG, "CoreManager read " + CONFIG_FILE + " failed", e);
            return new JSONObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    // 游戏的 Activity（第一个创建的）
    public Activity getActivity() {
        return gameActivity;
    }

    // 当前 Activity（最近创建或恢复的）
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInited() {
        return inited;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public MMConfig getMMConfig() {
        return mmConfig;
    }

    // 配置已就绪时立即回调，否则在 init 时回调
    public void addMMCListener(MMCListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (mmConfig == null) {
                mmcListeners.add(listener);
                return;
            }
        }
        // Runs on the caller's thread, outside the lock, once mmConfig exists.
        listener.onResult(0);
    }
}
