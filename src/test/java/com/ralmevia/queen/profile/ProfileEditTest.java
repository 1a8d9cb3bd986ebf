/*
 * Signs in a stub user and seeds the cached user info to match. It then opens the edit page
 * through ProfileNavigator, types a new nick and saves. Afterwards it checks the stub's stored
 * user, the cached user and the number of ProfileUpdateEvent posts. The test registers itself on
 * the default EventBus so that onEvent counts the posts.
 */
package com.ralmevia.queen.profile;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.profile.event.ProfileUpdateEvent;
import com.ralmevia.stubserver.BackendStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The edit page saves a changed field on the server, in the cached user, and tells the listeners. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    /**
     * This is raised by onEvent and read by the waiting loop in the test.
     */
    private int updates;

    @Subscribe
    public void onEvent(ProfileUpdateEvent event) {
        updates++;
    }

    @Test
    public void savingNickStoresItAndPostsProfileUpdate() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 7101).put("nick", "old").put("signature", "hi"));
        LoginTestSupport.signIn(7101);
        UserInfoEntity me = new UserInfoEntity();
        me.uid = 7101;
        me.nick = "old";
        me.signature = "hi";
        // The cached user is set to match the stub, so the page opens with "old" and "hi".
        QueenUserManager.ins().updateUserInfo(me);
        EventBus.getDefault().register(this);

        ProfileNavigator.openProfileEdit(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileEditActivity page = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.profile_nick)).setText("new nick");
        page.findViewById(R.id.profile_save).performClick();
        // Waits up to about 5 s for the first event.
        for (int i = 0; i < 50 && updates == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Unsubscribing before the asserts means a failing assertion can't leave this instance
        // registered on the shared bus.
        EventBus.getDefault().unregister(this);

        // Exactly one event: saving one field must post once.
        assertEquals(1, updates);
        assertEquals("new nick", BackendStub.users.get(7101).getString("nick"));
        // The signature was not edited and must be left unchanged on the server.
        assertEquals("hi", BackendStub.users.get(7101).getString("signature"));
        assertEquals("new nick", QueenUserManager.ins().getUserInfo().nick);
    }
}
