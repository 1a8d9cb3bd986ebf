package com.ralmevia.queen.base;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.webview.view.X5WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U6: the page's script reaches the app through the "jsBridge" object of the web page. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    private QueenWebActivity open() {
        UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "https://event.example/page");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QueenWebActivity.class, intent).setup().get();
    }

    private static X5WebViewFragment web(QueenWebActivity page) {
        return (X5WebViewFragment) page.getSupportFragmentManager().findFragmentById(com.ralmevia.chatui.R.id.container);
    }

    @Test
    public void toastConfirmAndClose() {
        QueenWebActivity page = open();
        web(page).showToast("saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        web(page).confirmDialog("all done");
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.h9_dialog_content);
        assertEquals("all done", content.getText().toString());
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.h9_dialog_confirm).performClick();
        assertTrue(page.isFinishing());

        QueenWebActivity second = open();
        web(second).closePage();
        assertTrue(second.isFinishing());
    }
}
