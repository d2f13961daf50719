/*
 * Is one JUnit method that keeps an external Python server alive only for the run, destroying it
 * in finally. Activities are then driven in a chain: each one is set up, given one second of
 * looper time and one second of real time, printed, and asked for the next activity it started.
 * The chain ends with the first screen that starts none, and that screen is drawn to a PNG file.
 */
package com.talmeria.magicwallpaper3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

/**
 * The README's start command, not a test (surefire runs it only by name): starts the app from the
 * manifest's launcher under Robolectric, with the wallpaper list server of stubs/res-server, follows
 * each activity started, prints what each screen shows and saves the last as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8700", "--bind", "127.0.0.1",
                "--directory", "stubs/res-server")
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/res-server.log"))).start();
        try {
            // Checks up to 50 times, 100 ms apart, so about five seconds at most; the run carries
            // on even if the port never opens.
            for (int i = 0; i < 50 && !listening(8700); i++) {
                Thread.sleep(100);
            }
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // Ends when a screen starts no other activity; activity then still holds that last
            // screen, which is the one saved.
            while (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                // Loads on other threads get real time, then their results are run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Real time for work on other threads, after which the second idle runs whatever
                // they posted to the main looper.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // A screen that finishes itself while starting the next is still printed, marked
                // as finishing.
                if (activity.isFinishing()) {
                    System.out.println("(finishing)");
                }
                // Cleared so a toast from this screen is not printed again under the next one.
                ShadowToast.reset();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the PNG matches the screen as
            // measured by setup.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen.png");
        } finally {
            server.destroy();
        }
    }

    private static boolean listening(int port) {
        // Any failure to connect, such as a refused connection, counts as not listening.
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void print(View view) {
        // Hidden views and everything below them are skipped, so only visible text is printed, and
        // empty text views print nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
