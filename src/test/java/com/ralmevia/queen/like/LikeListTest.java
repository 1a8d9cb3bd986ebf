package com.ralmevia.queen.like;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.like.activity.LikeListActivity;
import com.ralmevia.queen.like.ui.ProfileLikeActivity;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ProfileKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** U9: the like lists show who liked whom; the like pages stay shut until the purchase is made. */
@RunWith(RobolectricTestRunner.class)
public class LikeListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Before
    public void login() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 7901).put("nick", "me"));
        BackendStub.putUser(new JSONObject().put("uid", 7902).put("nick", "liked"));
        LoginTestSupport.signIn(7901);
    }

    @Test
    public void meLikeListShowsMyLikes() throws Exception {
        ProfileKeys.like(7901, 7902, new JSONObject().put("topic_id", 31).put("content", "sing with me"));
        ProfileKeys.like(7902, 7901, new JSONObject().put("topic_id", 32).put("content", "other way"));
        LikeUiManager.Companion.startLikeListPage(Robolectric.buildActivity(android.app.Activity.class).setup().get(), LikeCons.Companion.getME_LIKE_TYPE());
        LikeListActivity page = Robolectric.buildActivity(LikeListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView list = page.findViewById(R.id.h12_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void likePagesNeedThePurchase() throws Exception {
        UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "queen://?pname=likeme");
        Intent gate = shadowOf(app).getNextStartedActivity();
        final ProfileLikeActivity denied = Robolectric.buildActivity(ProfileLikeActivity.class, gate).setup().get();
        final TextView title = denied.findViewById(R.id.h12_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(app.getString(R.string.h12_need_purchase), title.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        ProfileKeys.setPaid(7901, LikeIapHelper.IAP_LIKE_LIST, true);
        final ProfileLikeActivity paid = Robolectric.buildActivity(ProfileLikeActivity.class, gate).setup().get();
        waitFor(paid::isFinishing);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(LikeListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(LikeCons.Companion.getLIKE_ME_TYPE(), list.getIntExtra(LikeCons.Companion.getLIKE_LIST_TYPE(), -1));
        ProfileKeys.setPaid(7901, LikeIapHelper.IAP_LIKE_LIST, false);
    }
}
