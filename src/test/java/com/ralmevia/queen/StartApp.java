/*
 * Walks the app from its manifest launcher activity through each screen it starts, at most ten,
 * then reports where it ended. Each screen is built and resumed, then settled so that loopback
 * requests can answer. Its last permission request is given a granted result, and the next started
 * intent that has a component becomes the next screen. The last screen's visible texts are printed
 * depth-first, and its decor view is drawn into a PNG under target.
 */
package com.ralmevia.queen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.init.AppInitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part under Robolectric and no more. Robolectric
 * boots QueenApplication from the manifest; this launches the manifest's launcher activity,
 * answers permission requests as a user allowing them, follows the screens the app starts, then
 * prints the screen reached with its visible texts and writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        for (AppInitTask task : ModuleInitializer.tasks) {
            System.out.println("  init task ran: " + task.getClass().getName());
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The step cap stops screens that keep starting one another; a null next, from a missing
        // launcher intent or no further start, ends the walk.
        for (int step = 0; next != null && step < 10; step++) {
            String name = next.getComponent().getClassName();
            System.out.println("Starting " + name);
            Class<? extends Activity> screenClass;
            try {
                // An intent naming a class absent from the classpath ends the walk at the screen
                // before it; if that happens on the first step, screen stays null and nothing is
                // printed or drawn.
                screenClass = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("  not in this staged build yet: " + name);
                break;
            }
            screen = Robolectric.buildActivity(screenClass, next).setup().get();
            settle();
            // Only the last permission request is answered: the app is granted those permissions,
            // the screen gets a result marking every one as granted, and then it settles again.
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null) {
                System.out.println("  permissions allowed: " + String.join(", ", request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                settle();
            }
            // Intents without a component are skipped, so next becomes the first started intent
            // that names a component, or null.
            do { // the system's permission screen (no component) is not one of the app's
                next = shadowOf(screen).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
        if (screen == null) {
            return;
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(decor);
        // A decor view that hasn't been laid out reports 0, so a 1080 by 1920 picture is drawn
        // instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Lets the app's background requests answer (the stand-ins are on loopback). */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling the main looper and sleeping 100 ms give background answers about a
        // second to arrive; the last idle runs what they posted during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any of its ancestors isn't visible, so a hidden group's
        // whole subtree is skipped; empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
