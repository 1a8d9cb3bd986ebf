/*
 * Robolectric tests of failed answers passing through HttpWorkerWrapper: a failure envelope for an
 * unknown user, a login-overdue answer from a BackendStub handler, and a post to a port nothing
 * listens on. Each test blocks on the first emission with a 20-second timeout. The test instance
 * itself subscribes to EventBus for LoginOverdueEvent and counts down a one-shot latch when one
 * arrives.
 */
package com.ralmevia.common.network;

import com.quavatro.ingkee.network.http.result.HttpResult;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.event.LoginOverdueEvent;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.stubserver.BackendStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A request's round trip through HttpWorkerWrapper when the answer is a failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpWorkerWrapperTest {
    /**
     * The count is one: the first LoginOverdueEvent opens the latch, and later ones change
     * nothing.
     */
    private final CountDownLatch overdue = new CountDownLatch(1);

    @Subscribe
    public void onEvent(LoginOverdueEvent event) {
        overdue.countDown();
    }

    @Test
    public void failureEnvelopeGivesCodeAndMessage() {
        RspQueenDefault<UserEntity> rsp = ProfileNetmanager.getUserInfo(99999).timeout(20, TimeUnit.SECONDS).toBlocking().first();
        assertFalse(rsp.isSuccess());
        assertEquals(1, rsp.getErrorCode());
        assertEquals("user not found", rsp.getErrorMessage());
    }

    @Test
    public void loginOverdueAnswerPostsEvent() throws Exception {
        QueenUserManager.getInstance().updateUserInfo(null);
        EventBus.getDefault().register(this);
        // BackendStub.on returns the handler it replaces, which is kept in old so the finally
        // block can put it back for later tests.
        BackendStub.Handler old = BackendStub.on("USER_INFO_GET", r -> {
            // Every USER_INFO_GET request now fails with code 604 and the given message.
            throw new BackendStub.Fail(604, "登录已过期");
        });
        try {
            // loadUserInfo emits null for this failure, and the event may arrive after that
            // emission, so the latch gets up to 5 seconds.
            assertNull(UserInfoLoader.loadUserInfo().timeout(20, TimeUnit.SECONDS).toBlocking().first());
            assertTrue(overdue.await(5, TimeUnit.SECONDS));
        } finally {
            BackendStub.on("USER_INFO_GET", old);
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void unreachableServerReadsAsNoNetwork() {
        // Port 1 on the loopback host is expected to refuse the connection, which the wrapper must
        // report as code -1 with ERR_NO_NET as the message.
        HttpResult<BaseEntity> rsp = HttpWorkerWrapper.post("http://127.0.0.1:1/api/X", Collections.singletonMap("k", "v"),
                new RspQueenDefault<>(BaseEntity.class)).timeout(20, TimeUnit.SECONDS).toBlocking().first();
        assertFalse(rsp.isSuccess());
        assertEquals(-1, rsp.getErrorCode());
        assertEquals(RspQueenDefault.ERR_NO_NET, rsp.getErrorMessage());
    }
}
