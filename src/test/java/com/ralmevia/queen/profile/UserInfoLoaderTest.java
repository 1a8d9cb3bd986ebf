/*
 * Reads user info through UserInfoLoader and ProfileNetmanager for users seeded with
 * BackendStub.putUser. The tests block on the returned observables, with a 20 s timeout on network
 * fetches. The signed-in session is logged out after each test.
 */
package com.ralmevia.queen.profile;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.stubserver.BackendStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** User info, the signed-in user's own (fetched once, then stored) and another user's. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoLoaderTest {

    @After
    public void logout() {
        // Logs out after every test so the next one starts without a session.
        QueenUserManager.getInstance().logout();
    }

    @Test
    public void selfInfoIsFetchedThenStored() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 30001).put("nick", "Ann"));
        LoginTestSupport.signIn(30001);

        // The first load goes to the stub and must also leave the result in QueenUserManager.
        assertEquals("Ann", UserInfoLoader.loadUserInfo().timeout(20, TimeUnit.SECONDS).toBlocking().first().nick);
        assertEquals("Ann", QueenUserManager.getInstance().getUserInfo().nick);
        // The stub's nick changes, yet the second load still returns "Ann". That shows the stored
        // copy was used, not a new fetch.
        BackendStub.users.get(30001).put("nick", "Ann2");
        assertEquals("Ann", UserInfoLoader.loadUserInfo().toBlocking().first().nick);
    }

    @Test
    public void otherUsersInfoByUid() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 30002).put("nick", "Bob").put("gender", 1));
        // Another user's info is fetched by uid with no sign-in in this test. The response wraps
        // the entity, and success is checked before its fields.
        RspQueenDefault<UserEntity> rsp = ProfileNetmanager.getUserInfo(30002).timeout(20, TimeUnit.SECONDS).toBlocking().first();
        assertTrue(rsp.isSuccess());
        assertEquals(30002, rsp.getResultEntity().info.uid);
        assertEquals("Bob", rsp.getResultEntity().info.nick);
        assertEquals(1, rsp.getResultEntity().info.gender);
    }
}
