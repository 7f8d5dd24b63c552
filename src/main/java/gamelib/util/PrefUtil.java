/*
 * Reads and writes boolean flags in one private preferences file. keyOfToday builds keys scoped to
 * a calendar day, so a flag stored under such a key applies only to that day.
 */
package gamelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrefUtil {

    private static final String PREF_NAME = "gamelib";

    public static boolean getValue(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveValue(Context context, String key, boolean value) {
        // apply() writes to disk asynchronously, so a read that follows sees the new value in
        // memory while the disk write may still be pending.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // prefix + today's date (yyyyMMdd)
    public static String keyOfToday(String prefix) {
        // The default time zone is used, so the key changes at local midnight; prefix p yields p
        // followed by eight digits: year, month, day.
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
