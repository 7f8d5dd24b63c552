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
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");

			NetworkInfo info = cm.getActiveNetworkInfo();
			if ((info != null) && (info.isConnectedOrConnecting())) {

				if (Build.VERSION.SDK_INT >= 16 ? !cm.isActiveNetworkMetered() : info.getType() == 1) {
					return i.a;
				}

				TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone");

				switch (tm.getNetworkType()) {
				case 1:
				case 2:
				case 4:
				case 7:
				case 11:
				case 16:
					return i.b;
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 12:
				case 14:
				case 15:
				case 17:
					return i.c;
				case 13:
				case 18:
				case 19:
					return i.d;
				}
				return i.e;
			}

			return i.e;
		} catch (Exception e) {
			NetLog.error(TAG, "getNetState", e);
		}
		return i.e;
	}

}
