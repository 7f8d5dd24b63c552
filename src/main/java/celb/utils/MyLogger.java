/*
 * Binds one log tag at creation so callers log verbose, debug and error messages without repeating
 * it; each getLogger call builds a new instance.
 */
package celb.utils;

import android.util.Log;

public class MyLogger {

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger getLogger(String name) {
        return new MyLogger(name);
    }

    public void v(String msg) {
        Log.v(mTag, msg);
    }

    public void d(String msg) {
        Log.d(mTag, msg);
    }

    public void e(String msg) {
        Log.e(mTag, msg);
    }
}
