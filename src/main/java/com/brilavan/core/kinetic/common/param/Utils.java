/*
 * Gives static access to app and device parameters. String settings come from the app_config.json
 * loaded by CoreManager, the version and package name come from the Application, and identifiers
 * come from Android settings or a stored random UUID. Lookups that need the Application, or that
 * throw, fall back to an empty string.
 */
package com.brilavan.core.kinetic.common.param;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;

import org.json.JSONObject;

import java.util.UUID;

// 应用与设备参数
public class Utils {

    private static String setting(String key) {
        JSONObject settings = CoreManager.getInstance().getSettings();
        // optString gives "" for an absent key. Before CoreManager.init, settings is an empty
        // object, so every call gets "".
        return settings == null ? "" : settings.optString(key, "");
    }

    public static String get_appid() {
        return setting("appid");
    }

    public static String get_prjid() {
        return setting("prjid");
    }

    public static String getChannel() {
        return setting("channel");
    }

    public static String getSubChannel() {
        return setting("subChannel");
    }

    public static String getNormalBuyID() {
        return setting("buyId");
    }

    public static String getNormalBuyAct() {
        return setting("buyAct");
    }

    public static String get_app_ver() {
        Application app = CoreManager.getInstance().getApplication();
        if (app == null) {
            return "";
        }
        try {
            String ver = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return ver == null ? "" : ver;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String get_package_name() {
        Application app = CoreManager.getInstance().getApplication();
        return app == null ? "" : app.getPackageName();
    }

    // 系统不再提供 imei
    public static String get_imei() {
        return "";
    }

    // 无 oaid 来源
    public static String get_oaid() {
        return "";
    }

    // 首次生成后保存
    public static String get_uuid() {
        // The generated id is kept in the mmkv preferences, so later launches reuse it. Before
        // CoreManager.init, getString returns "" and putString drops the write, so each early call
        // produces a new id.
        String uuid = MMKVUtils.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MMKVUtils.putString("uuid", uuid);
        }
        return uuid;
    }

    public static String get_androidid() {
        Application app = CoreManager.getInstance().getApplication();
        if (app == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String get_c_lsn() {
        // Same value as get_uuid.
        return get_uuid();
    }

    public static String get_dnid() {
        // Same value as get_androidid.
        return get_androidid();
    }
}
