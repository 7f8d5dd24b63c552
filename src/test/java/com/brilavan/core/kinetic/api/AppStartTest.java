/*
 * Checks that launching the app brings every part up: the application class is CoreApplication,
 * and CoreManager holds the test activity. The Mi SDK must also be initialised, each listed ad
 * position must reach LoadSuccess, and the pay agent must be initialised with fee data.
 */
package com.brilavan.core.kinetic.api;

import com.ad.mi.MiSdkInitializer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.testutil.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void launcherStartsCoreAdsAndPay() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoreApplication);
        assertSame(activity, CoreManager.getInstance().getActivity());
        assertTrue(MiSdkInitializer.getInstance().isInited());
        String[] positions = {"banner", "plaque", "plaqueVideo", "video", "natBanner", "natPlaque", "natSplash", "msg", "yuans", "splash"};
        // Returns true only when all ten positions have loaded, so a single position that never
        // loads keeps the wait going.
        waitFor(() -> {
            for (String name : positions) {
                if (ADManager.getInstance().getADParam(name).getStatus() != ADParam.ADItemStaus_LoadSuccess) {
                    return false;
                }
            }
            return true;
        });
        BasePayAgent agent = PayManagerImpl.getInstance().getPayAgent();
        assertTrue(agent.isInited());
        // The fee table is read from the private field mFeeInfo by reflection. getFeeItem(1, 600)
        // must give code mi_gold_60, and id 2 with price 0 must still give an item.
        Field fee = BasePayAgent.class.getDeclaredField("mFeeInfo");
        fee.setAccessible(true);
        FeeInfo info = (FeeInfo) fee.get(agent);
        assertEquals("mi_gold_60", info.getFeeItem(1, 600).getCode());
        assertNotNull(info.getFeeItem(2, 0));
    }
}
