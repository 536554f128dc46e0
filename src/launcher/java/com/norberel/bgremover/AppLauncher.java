package com.norberel.bgremover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start under Robolectric, its host here: starts the manifest's launcher activity,
 * plays the host's part by starting each activity that the app starts, runs the main looper until
 * the app settles, prints each screen reached and writes a PNG screenshot of it under target/.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop ends when the app starts no further activity, because getNextStartedActivity
        // gives null once its queue is empty.
        while (intent != null) {
            // The intent must name its component, since the class is loaded by that name.
            // asSubclass throws if the class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Screen: " + screen.getSimpleName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Advancing the clock by 5 s lets delayed posts run before the screenshot, such as the
            // splash screen's 4000 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            screenshot(activity, new File("target", screen.getSimpleName() + ".png"));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the last layout. Bitmap.createBitmap rejects a width or height of
        // zero, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
