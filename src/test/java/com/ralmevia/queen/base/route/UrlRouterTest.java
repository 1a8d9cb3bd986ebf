package com.ralmevia.queen.base.route;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralmevia.queen.base.QueenWebActivity;
import com.ralmevia.queen.flutter_sup.QueenFlutterActivity;
import com.ralmevia.queen.like.ui.ProfileLikeActivity;
import com.ralmevia.queen.profile.ProfileEditActivity;
import com.ralmevia.queen.profile.activity.FaceVerifiedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links open the page they name: queen:// through RouterController, http(s) in the web page. */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asserts that openUrl accepted the link, then takes the intent off the application's queue of
     * started activities.
     */
    private Intent open(String url) {
        assertTrue(UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), url));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushLinkOpensTheNamedPage() {
        Intent push = new Intent(app, RouterTransActivity.class).putExtra(RouterTransActivity.PUSH_TO_URL, "queen://?pname=useredit&enter=push");
        Robolectric.buildActivity(RouterTransActivity.class, push).setup();
        // Idled so that anything RouterTransActivity posted during setup runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schemesAndPageNames() {
        // without "?" the link is read the same way
        assertEquals(FaceVerifiedActivity.class.getName(), open("queen://pname=faceverify").getComponent().getClassName());
        Intent home = open("queen://?pname=user_page&peer_id=42");
        assertEquals(QueenFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("user_home", home.getStringExtra("key_page"));
        // The "42" in the link arrives as an int extra, not as a string.
        assertEquals(42, home.getIntExtra("peer_id", 0));
        assertEquals(ProfileLikeActivity.class.getName(), open("queen://?pname=melike").getComponent().getClassName());

        Intent web = open(" https://help.example/faq ");
        assertEquals(QueenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.example/faq", web.getStringExtra("web_url"));

        assertFalse(UrlRouter.openUrl(app, "ftp://files.example/a"));
        assertFalse(UrlRouter.openUrl(app, "  "));
        // Each earlier open() consumed its intent, so null here shows that the two refused links
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
