/*
 * Writes an info-level message under the given tag to Android's log.
 */
package celb.utils;

import android.util.Log;

public class MLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
