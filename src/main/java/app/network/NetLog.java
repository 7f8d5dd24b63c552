/*
 * Forwards an error message and its throwable to Android's error log.
 */
package app.network;

import android.util.Log;

public final class NetLog {

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
