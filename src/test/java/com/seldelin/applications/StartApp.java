package com.seldelin.applications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the README's start command. Starts the app as the launcher does, prints the texts
 * on screen and saves a screenshot drawn by Robolectric's native graphics. System properties:
 * start.broadcast (an action sent to the app first), start.tap (texts to tap in turn, separated
 * by '|'), start.shot (the PNG file, start.png in the working folder by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        final String broadcast = System.getProperty("start.broadcast", "");
        if (!broadcast.isEmpty()) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(broadcast).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            Screens.settle();
        }
        final ApplicationsActivity activity = Screens.start(null).get();
        final View content = activity.getWindow().getDecorView();
        for (String text : System.getProperty("start.tap", "").split("\\|")) {
            if (!text.isEmpty()) {
                System.out.println("tap \"" + text + "\": " + (Screens.tap(content, text) ? "done" : "not on screen"));
                Screens.settle();
            }
        }
        System.out.println("On screen:");
        for (String text : Screens.texts(content)) {
            System.out.println("  " + text);
        }
        final Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        final File shot = new File(System.getProperty("start.shot", "start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }
}
