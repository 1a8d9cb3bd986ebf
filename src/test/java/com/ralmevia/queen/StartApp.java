package com.ralmevia.queen;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralmevia.queen.init.AppInitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): does the host's part under Robolectric and no more. Robolectric
 * boots QueenApplication from the manifest; this prints what ran.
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
    }
}
