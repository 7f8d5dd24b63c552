/*
 * Reads and writes values in the private SharedPreferences file named mmkv, reached through the
 * Application held by CoreManager. Until CoreManager.init has stored an Application, reads return
 * the supplied default and writes are dropped without notice.
 */
package com.brilavan.core.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

// 键值存储，基于 SharedPreferences "mmkv"
public class MMKVUtils {

    private static SharedPreferences getPreferences() {
        Application app = CoreManager.getInstance().getApplication();
        if (app == null) {
            return null;
        }
        return app.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = getPreferences();
        return sp == null ? def : sp.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // apply() writes to disk asynchronously, but the new value is visible to getString
            // right away.
            sp.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long def) {
        SharedPreferences sp = getPreferences();
        return sp == null ? def : sp.getLong(key, def);
    }
}
