/*
 * Checks SelfCtrUtil's MD5 form and the once-a-day remote configuration load that the app start
 * begins, plus a stored daily switch that loadRemoteValues applies.
 */
package gamelib.util;

import android.util.Base64;

import com.brilavan.testutil.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelfCtrUtilTest extends AppTest {

    @Test
    public void md5IsHashCodeThenZeroPaddedDigest() {
        // The result is the input's String.hashCode in decimal followed by a 32-character hex
        // digest.
        assertEquals("a27".hashCode() + "07ae153a4f9e087201edbdd5a4c12d5e", SelfCtrUtil.MD5("a27"));
    }

    @Test
    public void remoteLoadStartsOnceADayThenStoredSwitchesApply() {
        // the app start began today's load: both remote addresses, named by the package's MD5
        assertFalse(PrefUtil.getValue(activity, PrefUtil.keyOfToday("need_today_load_remoate_"), true));
        // The start cleared today's need_today_load_remoate_ flag, which defaults to true, and
        // logs both remote addresses under Holo_Debug.
        waitFor(() -> ShadowLog.getLogsForTag("Holo_Debug").size() == 2);
        // The file name is the Base64 form, with flags 0, of the package name's MD5 string,
        // trimmed of the trailing newline.
        String pkg = Base64.encodeToString(SelfCtrUtil.MD5(activity.getPackageName()).getBytes(), 0).trim();
        assertEquals("https://config-one.example/master/" + pkg + ".properties", ShadowLog.getLogsForTag("Holo_Debug").get(0).msg);
        // A value saved under today's key turns forceNoads on; the static is reset in finally so
        // later tests are unaffected.
        PrefUtil.saveValue(activity, PrefUtil.keyOfToday("force_no_ads_daily"), true);
        try {
            SelfCtrUtil.loadRemoteValues(activity);
            assertTrue(SelfCtrUtil.forceNoads);
        } finally {
            SelfCtrUtil.forceNoads = false;
        }
    }
}
