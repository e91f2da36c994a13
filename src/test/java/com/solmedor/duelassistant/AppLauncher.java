/*
 * Runs the one test method through JUnit from a plain main, so the Robolectric-hosted app can be
 * launched like a program. It draws the started activity's decor view, and any dialog still
 * showing centred on top of it, into one ARGB bitmap and saves it as a PNG. The main looper is
 * drained before the dialog is checked. The shown, non-empty texts of the screen and then of the
 * dialog go to standard out.
 */
package com.solmedor.duelassistant;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: Robolectric, the app's host here, creates the real
 * SolmedorApplication and MainActivity from the manifest. The screen, with any dialog shown over
 * it, goes to target/screen.png, and its visible texts are printed. README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run passed, so a shell caller can tell a failed launch;
        // each failure's trace is printed to standard error first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity queued on the main looper during setup, so a dialog it posts is
        // showing before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog by shifting the canvas by half the size difference; for example,
            // a 1080-wide screen and an 800-wide dialog shift it by 140.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            printTexts(dialogView);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        for (String text : AppTestHelper.shownTexts(view)) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
    }
}
