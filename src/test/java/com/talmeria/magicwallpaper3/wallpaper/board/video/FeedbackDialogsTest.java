/*
 * Runs the three feedback dialogs against a local HTTP server so that what they post can be read
 * back. setUp starts the server on a free loopback port, points the feedback_url remote value at
 * it, and rebuilds ParallaxSpManager. The server queues each request as one line of method, URI
 * and body, and nextForm waits for the next line and decodes it as a form. The tests cover reasons
 * ticked in the new and super dialogs, device info appended to the post, empty input, no network,
 * and the email button's mail intent or failure toast.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.RemoteConfigValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogsTest {
    /**
     * The server's own thread fills this queue and the test thread drains it, so it must be a
     * blocking queue.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back below to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + okio.Okio.buffer(okio.Okio.source(in)).readUtf8());
            }
            // A response length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        RemoteConfigValues.set("feedback_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
        // Clearing the instance before init gives each test a fresh manager over the current
        // preferences; tearDown clears it again.
        ParallaxSpManager.instance = null;
        ParallaxSpManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ParallaxSpManager.instance = null;
    }

    private Map<String, String> nextForm() throws Exception {
        // Waits up to 10 seconds for the dialog's request. If none arrives, poll returns null and
        // the next line fails.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertTrue(post.startsWith("POST /feedback "));
        Map<String, String> form = new HashMap<>();
        // Form encoding writes spaces as plus signs, so the body is everything after the last
        // space of the recorded line. Each pair is split on its first '=' only, and its value is
        // URL-decoded.
        for (String pair : post.substring(post.lastIndexOf(' ') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    /**
     * Types the text into the feedback field and presses send.
     */
    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_feedback_edit)).setText(text);
        dialog.findViewById(R.id.dialog_feedback_send).performClick();
    }

    @Test
    public void newDialogPostsTextTickedReasonsAndDeviceInfoToTheSetting() throws Exception {
        FeedbackNewDialog dialog = new FeedbackNewDialog(activity);
        dialog.show();
        // Tapping the row ticks its checkbox, and the ticked reason then appears in the post.
        dialog.findViewById(R.id.feedback_no_easy).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.feedback_no_easy_check)).isChecked());
        send(dialog, "too slow");

        Map<String, String> form = nextForm();
        assertEquals("feedback", form.get("feedback_email"));
        assertEquals("too slow", form.get("feedback_content"));
        String device = form.get("feedback_device");
        // The device field starts with the ticked reason, written as #3 and its string on its own
        // line, before the phone details.
        assertTrue(device, device.startsWith("\n#3 " + activity.getString(R.string.reason3) + "\n"));
        assertTrue(device.contains("\nPhoneModel=") && device.contains("\npkg=com.talmeria.magicwallpaper3"));
        assertEquals(activity.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oldAndSuperDialogsPostToTheSettingToo() throws Exception {
        FeedbackDialog old = new FeedbackDialog(activity);
        old.show();
        send(old, "hello");
        assertEquals("hello", nextForm().get("feedback_content"));

        FeedbackSuperDialog superDialog = new FeedbackSuperDialog(activity);
        superDialog.show();
        superDialog.findViewById(R.id.feedback_complex).performClick();
        // Empty text is still sent here, because a reason is ticked.
        send(superDialog, "");
        Map<String, String> form = nextForm();
        assertTrue(form.get("feedback_device").contains("#5 " + activity.getString(R.string.super_reason_complex)));
        assertTrue(ParallaxSpManager.getInstance().isSuperRateClicked());
    }

    @Test
    public void emptyInputSendsNothingAndNoNetworkIsSaid() throws Exception {
        FeedbackNewDialog dialog = new FeedbackNewDialog(activity);
        dialog.show();
        // With no text and no reason ticked, nothing is sent, no toast shows, and the dialog stays
        // open.
        send(dialog, "");
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A null active network makes the dialog show the failure toast and stay open.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(dialog, "hello");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        // Confirms that no request reached the server within 300 ms.
        assertNull(posts.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void emailButtonOpensAMailIntentOrSaysThereIsNoMailApp() {
        FeedbackNewDialog dialog = new FeedbackNewDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.dialog_feedback_email).performClick();
        // The mail intent is started through the application, so the application's shadow records
        // it; its body carries the device details.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("PhoneModel="));

        // From here on, starting an intent that no activity resolves throws, and the dialog
        // answers with the email_fail toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        // This new dialog is never shown; its views are found and clicked directly.
        new FeedbackNewDialog(activity).findViewById(R.id.dialog_feedback_email).performClick();
        assertEquals(activity.getString(R.string.email_fail), ShadowToast.getTextOfLatestToast());
    }
}
