/*
 * Classifies the active connection into a state code and maps that code to a numeric level.
 * getNetState returns i.a for an unmetered link (Wi-Fi before API 16), picks i.b, i.c or i.d by
 * the mobile radio type, and otherwise returns i.e. getNetworkLevel feeds that code into the
 * NetStateMap.levels table.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.xiaomi.analytics.a.a.i;

public final class NetworkUtils {

	public static String TAG = "NetworkUtils";

	// Maps the connection state to a network level through the state table
	public static int getNetworkLevel(Context ctx) {
		int netState = getNetState(ctx);
		// The table is indexed at netState - 1, so state codes are treated as one-based. Table
		// values 1 to 3 pass through unchanged, 4 becomes 10, and any other value falls through to
		// 0.
		switch (NetStateMap.levels[(netState - 1)]) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 10;

		}
		return 0;
	}

	public static int getNetState(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();
			if ((info != null) && (info.isConnectedOrConnecting())) {

				// From API 16 the metered flag decides, so an unmetered mobile hotspot counts like
				// Wi-Fi. Older releases only check for TYPE_WIFI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? !cm.isActiveNetworkMetered() : info.getType() == ConnectivityManager.TYPE_WIFI) {
					return i.a;
				}

				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GSM:
					return i.b;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
					return i.c;
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_IWLAN:
				// The raw type code 19 is grouped with LTE and IWLAN.
				case 19:
					return i.d;
				}
				// A connected network whose radio type matches no case above gets the same code as
				// having no connection.
				return i.e;
			}

			return i.e;
		} catch (Exception e) {
			// Any failure, such as a missing system service, is logged and reported as i.e.
			NetLog.error(TAG, "getNetState", e);
		}
		return i.e;
	}

}
