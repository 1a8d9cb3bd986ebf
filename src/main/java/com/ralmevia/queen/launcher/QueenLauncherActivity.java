/*
 * Gates start-up on permissions and then routes to the main or login screen. After the content
 * view is attached it checks PermissionHelper's required set. Once that set is held it runs
 * AppInitializer.init, then asks for the extra set on devices that need it, and continues whether
 * those are granted or all refused. If the required set is refused, a one-button dialog opens the
 * permission settings and sets pendingPermissionSettings; onResume re-checks on return and either
 * shows the dialog again or continues 500 ms later. Both requests use code 100, so the callbacks
 * decide by which permissions are held.
 */
package com.ralmevia.queen.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.AppInitializer;
import com.ralmevia.queen.MainNavigator;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.launcher.launcher_ad.AdLauncherActivity;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.PermissionHelper;
import com.ralmevia.track.codegen.TrackBjWelcome;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.permission.InkePermission;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class QueenLauncherActivity extends BaseActivity implements InkePermission.PermissionCallbacks {
    /**
     * Set when the user confirms the denied dialog, so onResume re-checks after the settings page
     * returns. It is cleared once phone and storage are held, so the resume after the location and
     * microphone prompt neither asks again nor opens the next screen twice.
     */
    private boolean pendingPermissionSettings = false;
    /**
     * Holds only the delayed continuation scheduled in onResume.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.launcher_theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);
        // Posting to the decor view defers the permission check until after onCreate returns and
        // the view is attached, rather than requesting during creation.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                requestStartupPermissions();
            }
        });
        // The welcome event is reported on each creation, before any permission outcome.
        TrackerReporter.report(new TrackBjWelcome());
    }

    private void requestStartupPermissions() {
        // When the required set is missing, only the denied permissions are requested, and the
        // outcome arrives through onPermissionsGranted or onPermissionsDenied.
        if (!InkePermission.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            String[] perms = PermissionHelper.getDeniedPermissions(this, PermissionHelper.REQUIRED_PERMISSIONS);
            if (perms != null && perms.length > 0) {
                InkePermission.requestPermissions(this, ResourceUtil.getString(R.string.apply_for_permission), 100, perms);
            }
        } else {
            // On this path, initialization runs only once the required set is already held.
            AppInitializer.init();
            checkPermissionsAndContinue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Computed on every resume but acted on only after the round trip to the settings page.
        boolean startPermissionGranted = InkePermission.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        // Returning from the permission settings page opened by the denied dialog
        if (pendingPermissionSettings) {
            // While the set is still missing, the dialog reappears and the flag stays set, so the
            // next return checks again.
            if (!startPermissionGranted) {
                showPermissionDeniedDialog();
            } else {
                pendingPermissionSettings = false;
                AppInitializer.init();
                // Continues 500 ms later through a main-thread worker, with the scheduled action
                // kept in subscriptions.
                Subscription startSubscription = AndroidSchedulers.mainThread().createWorker()
                        .schedule(new Action0() {
                            @Override
                            public void call() {
                                checkPermissionsAndContinue();
                            }
                        }, 500, TimeUnit.MILLISECONDS);
                subscriptions.add(startSubscription);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkPermissionsAndContinue() {
        // Devices that need no extra permissions, or that already hold the extra ones, continue
        // straight away.
        if (!PermissionHelper.needExtraPermissions() || InkePermission.hasPermissions(PermissionHelper.EXTRA_PERMISSIONS)) {
            proceedAfterPermissions();
        } else {
            // Otherwise the extra set is requested with the same code 100, and the callbacks below
            // decide whether to go on.
            InkePermission.requestPermissions(this, ResourceUtil.getString(R.string.apply_for_permission), 100, PermissionHelper.EXTRA_PERMISSIONS);
        }
    }

    private void proceedAfterPermissions() {
        navigateNext();
    }

    private void navigateNext() {
        // Signed-in users go to the main screen and this method does not finish the launcher;
        // others go to login and the launcher finishes.
        if (QueenUserManager.getInstance().isLogin()) {
            startMainActivity();
        } else {
            startLoginActivity();
            finish();
        }
    }

    public void startADLauncherActivity() {
        startActivity(new Intent(this, AdLauncherActivity.class));
    }

    public void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void startMainActivity() {
        MainNavigator.openMain(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called for grants from either request; it initializes and goes on only when the required
        // set is held.
        if (InkePermission.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            AppInitializer.init();
            proceedAfterPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to InkePermission, which reports back through this activity's
        // PermissionCallbacks methods.
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // With phone and storage held, the refusal was of location and microphone: the app goes on
        // (onPermissionsGranted already went on when one of them was allowed).
        if (!InkePermission.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            showPermissionDeniedDialog();
        } else if (perms.size() == PermissionHelper.EXTRA_PERMISSIONS.length) {
            proceedAfterPermissions();
        }
    }

    private void showPermissionDeniedDialog() {
        final DialogOneButton dialog = new DialogOneButton(this);
        dialog.hideTitle();
        // The tip text comes from PermissionHelper, and the single button opens the permission
        // settings.
        dialog.setContent(PermissionHelper.getPermissionTip());
        dialog.setButtonText("去允许");
        dialog.setOnConfirmListener(new DialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                PermissionHelper.openPermissionSettings(QueenLauncherActivity.this);
                // Set when settings open, so the onResume that follows the return runs the
                // re-check.
                pendingPermissionSettings = true;
                d.dismiss();
            }
        });
        dialog.show();
    }
}
