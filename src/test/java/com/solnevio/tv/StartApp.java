/*
 * Launches MainActivity under Robolectric against the in-process test server and lets the main
 * looper run for about three seconds. It then prints the text of every shown TextView that has
 * text and saves a PNG of the screen to target/screen.png. If a dialog is showing, its text
 * follows a separator line, and it is drawn centred on top of a dimmed screen. collect walks the
 * view tree depth-first and skips hidden branches whole.
 */
package com.solnevio.tv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevio.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the server stand-in, launches MainActivity under Robolectric
 * against it, prints the visible text and writes target/screen.png. Not a test: surefire runs it only
 * when named (mvn -B -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Calling get starts the server and points the app's settings at it before the activity is
        // created.
        System.out.println("server stand-in: " + TestServer.get().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of the thirty rounds sleeps 100 ms of real time and then advances the looper 100
        // ms. This gives background threads time to finish and lets their posted results run on
        // the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        StringBuilder text = new StringBuilder();
        collect(screen, text);
        if (dialogShown) {
            text.append("--- dialog ---\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        System.out.print(text);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View d = dialog.getWindow().getDecorView();
            // A colour with alpha 0x99 over black dims the screen to about 60% before the dialog
            // is drawn over it.
            canvas.drawColor(0x99000000);
            // This centres the dialog. For example, a 1080-pixel-wide screen and a 600-pixel-wide
            // dialog shift it (1080 - 600) / 2 = 240 pixels right.
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
