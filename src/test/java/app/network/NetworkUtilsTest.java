/*
 * Checks NetworkUtils.getNetworkLevel against Robolectric shadows. The active connection type, and
 * for mobile connections the network subtype, decide the level. No active network, or a context
 * without a connectivity service, gives 0, and the second case leaves a getNetState log under the
 * NetworkUtils tag.
 */
package app.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brilavan.testutil.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetworkUtilsTest extends AppTest {

    private static NetworkInfo connected(int type) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStatesMapToLevels() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(10, NetworkUtils.getNetworkLevel(app));
        cm.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        // The active network stays mobile throughout; each case changes only the shadowed
        // TelephonyManager's network type, then checks the expected level.
        int[][] cases = {{TelephonyManager.NETWORK_TYPE_EDGE, 1}, {TelephonyManager.NETWORK_TYPE_UMTS, 2},
                {TelephonyManager.NETWORK_TYPE_LTE, 3}, {TelephonyManager.NETWORK_TYPE_UNKNOWN, 0}};
        for (int[] c : cases) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(c[0]);
            assertEquals(c[1], NetworkUtils.getNetworkLevel(app));
        }
        cm.setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getNetworkLevel(app));
        // no connectivity service: logged through NetLog, counted as no connection
        assertEquals(0, NetworkUtils.getNetworkLevel(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }));
        // The first NetworkUtils log must be the getNetState message, so no earlier call in this
        // test may log under that tag.
        assertEquals("getNetState", ShadowLog.getLogsForTag("NetworkUtils").get(0).msg);
    }
}
