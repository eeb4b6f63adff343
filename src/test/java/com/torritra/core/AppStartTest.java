package com.torritra.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.SponsorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void startsOnlineThroughSponsorToHome() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof SponsorActivity, 20000));
        Activity sponsor = app.current();
        System.out.println("SPONSOR " + AppRunner.texts(sponsor.getWindow().getDecorView()));
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity, 20000));
        app.runFor(3000);
        System.out.println("HOME " + AppRunner.texts(app.current().getWindow().getDecorView()));
        AppRunner.screenshot(app.current(), new java.io.File("target/screens/home.png"));
    }
}
