/*
 * Follows the app's launch path. It builds the launcher activity for the package, and while the
 * current screen is finishing it waits for the intent that screen started and builds that one in
 * turn. The last screen is drawn into a bitmap and saved as a PNG, using native graphics mode so
 * drawing produces real pixels.
 */
package com.torteza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: launches the manifest's MAIN/LAUNCHER activity against the backend stand-in,
 * follows the screens that it opens, then names the screen that stays and saves its picture.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        // A screen that finishes by itself has handed over to another one, and the loop stops at
        // the first screen that stays open.
        while (screen.isFinishing()) {
            // The next screen may be started some time after the current one starts finishing, so
            // the loop waits for the intent before reading it.
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            screen = launch(shadowOf(app).getNextStartedActivity());
        }
        // Gives the last screen a chance to settle before its view is drawn.
        waitUntil(() -> true);

        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The output path can be set with the screen.png system property.
        String file = System.getProperty("screen.png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen opened: " + screen.getClass().getSimpleName() + ", picture saved to " + file);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent's component and casts it to an Activity type.
        // Robolectric then builds it with that same intent and its extras, and asSubclass throws
        // if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
