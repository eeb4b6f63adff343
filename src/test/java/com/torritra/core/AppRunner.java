package com.torritra.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a device would: each activity that the app starts is created,
 * started and resumed, the one before it is paused and stopped, and finished ones are destroyed.
 * Between steps the main looper runs, while the app's own threads (AsyncTasks, timers) run for real.
 * Each runner is a new process of the app: its static fields start empty and the Application is created.
 */
public class AppRunner {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private long clock = System.currentTimeMillis();

    public AppRunner() {
        // Robolectric keeps one class loader across tests, so the app's static fields (the open
        // database, the purchase singletons, the caches) would carry over as no device's would.
        try {
            Path classes = Paths.get("target/classes");
            for (Path file : (Iterable<Path>) Files.walk(classes.resolve("com/torritra/core"))::iterator) {
                String name = classes.relativize(file).toString();
                if (name.endsWith(".class")) {
                    clearStatics(Class.forName(name.replace(".class", "").replace('/', '.')));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device, not the working folder
        application.onCreate();
    }

    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().equals("TAG")) {
                field.setAccessible(true);
                if (field.get(null) instanceof SQLiteOpenHelper) {
                    ((SQLiteOpenHelper) field.get(null)).close();
                }
                // the type's default value: null, 0 or false
                field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
            }
        }
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch() {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> previous = running.isEmpty() ? null : running.get(running.size() - 1);
            if (previous != null && !previous.get().isFinishing()) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (previous != null && !previous.get().isFinishing()) {
                previous.stop();
            }
            running.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the activity on top, as a rotation does, and returns the new one. */
    public Activity recreate() {
        return running.get(running.size() - 1).recreate().get();
    }

    /** The user leaves the app and comes back to it: the activity on top stops and restarts. */
    public void leaveAndReturn() {
        running.get(running.size() - 1).pause().stop().restart().resume();
    }

    /** The activity on top, or null when every activity has finished. */
    public Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /**
     * Runs the app until the condition holds (true) or the time is up (false), starting each
     * activity the app asks for and destroying the ones that finish.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the app for the given time. */
    public void runFor(long ms) {
        runUntil(() -> false, ms);
    }

    private void step() {
        // the device's clock runs on with real time, so that delayed messages and animations run
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(now - clock, 0)));
        clock = now;
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(application.getPackageName())) {
                continue; // another app's screen: a browser, a share sheet, the settings
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> controller : running) {
                    controller.get().finish();
                }
            }
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = running.get(i);
            if (controller.get().isFinishing()) {
                boolean top = i == running.size() - 1;
                running.remove(i);
                if (top) {
                    controller.pause().stop();
                    if (!running.isEmpty()) {
                        running.get(running.size() - 1).restart().resume();
                    }
                }
                controller.destroy();
            }
        }
        allowRequestedPermissions();
    }

    /** Answers a permission request of the top activity as a user tapping Allow. */
    private void allowRequestedPermissions() {
        Activity top = current();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(application).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the screen shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
