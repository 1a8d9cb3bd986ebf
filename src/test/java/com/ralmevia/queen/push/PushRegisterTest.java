/*
 * Signs in and waits until the stub's push-token table holds three tokens for the uid. It then
 * checks each token against what the corresponding push SDK reports on this device, under the keys
 * 2, 3 and 10. After logout the uid's whole entry must be gone from the table.
 */
package com.ralmevia.queen.push;

import android.content.Context;
import android.os.Looper;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.PushKeys;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A login registers every vendor push token with PUSH_REGISTER; a logout unregisters them. */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {
    private static final int UID = 30002;

    @Test
    public void loginRegistersVendorTokensAndLogoutDropsThem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LoginTestSupport.signIn(UID);

        // Requires both the uid's entry and all three tokens before any token is compared.
        waitFor(() -> PushKeys.tokens.containsKey(UID) && PushKeys.tokens.get(UID).size() == 3);
        Map<Integer, String> tokens = PushKeys.tokens.get(UID);
        assertEquals(JPushInterface.getRegistrationID(ctx), tokens.get(2));
        assertEquals(k.n(ctx), tokens.get(3));
        assertEquals(PushClient.getInstance(ctx).getRegId(), tokens.get(10));

        QueenUserManager.getInstance().logout();
        // The expected state after logout is the uid's key missing from the table, not an empty
        // map under it.
        waitFor(() -> !PushKeys.tokens.containsKey(UID));
    }

    /**
     * Up to 50 rounds of 100 ms, about 5 s, idling the main looper in each; the final assertTrue
     * fails the test on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
