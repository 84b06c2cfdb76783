/*
 * Runs the Screen test class through JUnitCore from main, printing each failure's trace and
 * exiting with 0 on success or 1 otherwise. Screen launches the first screen, prints its class
 * name and every text that TestApp.texts collects, then draws the decor view into a bitmap of the
 * same size and writes it as a PNG file.
 */
package jaltelix.app.timetable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, under Robolectric, prints the texts of the first screen
 * and saves its screenshot to target/screenshot.png. Run it with the README's start command.
 */
public class StartApp {

    public static void main(String[] args) {
        // Set before JUnit starts, so it is already in place when the Robolectric runner loads.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode lets screen.draw produce real pixels for the screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void start() throws Exception {
            TestApp.registerStubs();
            Activity activity = TestApp.launch().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : TestApp.texts(screen)) {
                System.out.println("  " + text);
            }
            // The bitmap is sized in pixels; at xhdpi, 360 dp is 360 × 2 = 720 pixels wide.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }
}
