package com.ralmevia.queen.profile.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The face photo is uploaded, checked by the server (USER_VERIFY_FACE) and the result page shows the verdict. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's media store: a scanned file keeps its own address. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Returns a file Uri built from the arg path under EXTRA_STREAM. The other provider
         * methods return null, 0 or true and do nothing.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent verify(byte[] photo) throws Exception {
        // Registered before each run, so the page's calls to the "media" authority reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "queen://?pname=faceverify");
        FaceVerifiedActivity page = Robolectric.buildActivity(FaceVerifiedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.simple_page_button).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the camera's output path before the result is delivered, so the
        // page finds it there.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            out.write(photo);
        }
        // Delivers onActivityResult with RESULT_OK and no data intent.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            // idleFor also advances the looper clock by 100 ms, so delayed posts run as well, not
            // only due ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            result = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(result);
        return result;
    }

    @Test
    public void uploadedFaceIsVerified() throws Exception {
        LoginTestSupport.signIn(7301);

        Intent result = verify(new byte[]{1, 2, 3, 4});
        assertEquals(FaceVerifyResultActivity.class.getName(), result.getComponent().getClassName());
        // 1 means the photo was accepted, and the stub records face_verified for the user. The 0
        // default marks a missing extra.
        assertEquals(1, result.getIntExtra("verify_result", 0));
        assertEquals(1, BackendStub.users.get(7301).getInt("face_verified"));
        TextView title = Robolectric.buildActivity(FaceVerifyResultActivity.class, result).setup().get().findViewById(R.id.simple_page_title);
        assertEquals(app.getString(R.string.face_success), title.getText().toString());

        // An empty photo must come back with result 2 instead of 1.
        Intent empty = verify(new byte[0]);
        assertEquals(2, empty.getIntExtra("verify_result", 0));
    }
}
