package com.torritra.core;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the backend replacement and the app from the manifest's launcher activity, as a device
 * would, and lets it run: each screen it reaches is printed with its texts and drawn to
 * target/screens/. Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        TestBackend.start();
        long seconds = Long.getLong("start.seconds", 20);
        AppRunner app = new AppRunner();
        app.launch();
        Activity[] shown = {null};
        int[] count = {0};
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end && app.current() != null) {
            app.runUntil(() -> app.current() != shown[0], end - System.currentTimeMillis());
            Activity screen = app.current();
            if (screen != null && screen != shown[0]) {
                shown[0] = screen;
                app.runFor(1500); // let the screen load what it shows
                String name = screen.getClass().getSimpleName();
                System.out.println("== " + name + ": " + AppRunner.texts(screen.getWindow().getDecorView()));
                File png = new File("target/screens/" + (++count[0]) + "-" + name + ".png");
                AppRunner.screenshot(screen, png);
                System.out.println("   picture: " + png);
            }
        }
        if (app.current() != null) {
            Activity screen = app.current();
            System.out.println("== " + screen.getClass().getSimpleName() + " after " + seconds + " s: "
                    + AppRunner.texts(screen.getWindow().getDecorView()));
            AppRunner.screenshot(screen, new File("target/screens/last.png"));
        }
    }
}
