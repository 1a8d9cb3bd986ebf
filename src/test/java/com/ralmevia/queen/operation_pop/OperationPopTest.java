package com.ralmevia.queen.operation_pop;

import android.app.Dialog;
import android.os.Looper;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.operation_pop.dialog.OperationDialog;
import com.ralmevia.stubserver.AccountKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: the main screen's resume fetches COMMON_WINDOW, shows the pop-up, and its dismissal is reported. */
@RunWith(RobolectricTestRunner.class)
public class OperationPopTest {

    @Test
    public void popupShowsAndDismissIsReported() throws Exception {
        LoginTestSupport.signIn(10800);
        long id = AccountKeys.addWindow("", "queen://main", 1.2, 20, 1);

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = null;
        for (int i = 0; i < 50 && !(dialog instanceof OperationDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(100);
        }
        assertTrue(dialog instanceof OperationDialog && dialog.isShowing());

        ((OperationDialog) dialog).dismissSafely();
        for (int i = 0; i < 50 && !AccountKeys.windowsShown.contains("10800_" + id); i++) {
            Thread.sleep(100);
        }
        assertTrue(AccountKeys.windowsShown.contains("10800_" + id));
    }
}
