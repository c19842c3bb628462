package com.quaritec.aansim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the API stand-in on this machine, the app pointed at it, the manifest's
 * launcher started under Robolectric as its host would; prints the screen's texts and writes a
 * picture of it to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + AppRun.startServer());
        Activity screen = AppRun.launchLauncher();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 3) * 1000;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);

        View root = screen.getWindow().getDecorView();
        System.out.println(screen.getClass().getSimpleName() + " shows:\n" + AppRun.texts(root));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }
}
