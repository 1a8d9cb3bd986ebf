/*
 * Opens QueenWebActivity by routing an https link, finds the X5WebViewFragment in its container,
 * and calls the bridge methods on that fragment directly. showToast must show a toast, and
 * confirmDialog's confirm button must finish the page. closePage must also finish the page, and
 * topicReply must show the dialog tagged "TopicReplyDialog" with the topic's text.
 */
package com.ralmevia.queen.base;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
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

/** The page's script reaches the app through the "jsBridge" object of the web page (toast, confirm, close, topic reply). */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    private QueenWebActivity open() {
        // openUrl runs from a throwaway activity; the intent it starts is read from the
        // application's record of started activities and used to build the page.
        UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "https://event.example/page");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QueenWebActivity.class, intent).setup().get();
    }

    private static X5WebViewFragment web(QueenWebActivity page) {
        // The container id comes from the chatui module's R, not from this app's.
        return (X5WebViewFragment) page.getSupportFragmentManager().findFragmentById(com.ralmevia.chatui.R.id.container);
    }

    @Test
    public void toastConfirmAndClose() {
        QueenWebActivity page = open();
        web(page).showToast("saved");
        // Idled so that a toast posted to the main thread has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        web(page).confirmDialog("all done");
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("all done", content.getText().toString());
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(page.isFinishing());

        // A second page is opened for closePage because the first one is already finishing after
        // the confirm.
        QueenWebActivity second = open();
        web(second).closePage();
        assertTrue(second.isFinishing());
    }

    @Test
    public void topicReplyOpensTheTopicsReplyDialog() {
        QueenWebActivity page = open();
        // The JSON carries topic_info with an id and content, and user_info with a uid; only the
        // content is checked, in the dialog's content_tv.
        web(page).topicReply("{\"topic_info\":{\"topic_id\":7,\"content\":\"最近在听什么歌？\"},\"user_info\":{\"uid\":42}}");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reply = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("TopicReplyDialog");
        assertTrue(reply.getDialog().isShowing());
        assertEquals("最近在听什么歌？", ((TextView) reply.getView().findViewById(R.id.content_tv)).getText().toString());
    }
}
