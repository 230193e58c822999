package com.example.kuaixiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.example.kuaixiao.v1.PassLoginActivity;
import com.example.kuaixiao.v1.R;
import com.suiyuchen.HTTPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import kxbackend.Backend;

/** Starts a fresh backend stand-in for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String MOBILE = "13800138000", PASSWORD = "123456";

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty(HTTPUtils.BACKEND, "http://127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Asks the backend directly as the user. */
    public String post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder("user_id=" + pref("userid") + "&token=" + pref("token"));
        for (int i = 0; i < kv.length; i += 2) {
            b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/appapi/Home/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The page at a URL, as a WebView would get it. */
    public static String fetch(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's delayed work (the lists' load-more handlers wait 2 s). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Logs the seeded user in with the password login screen; returns its user id. */
    public static String login() throws Exception {
        PassLoginActivity activity = Robolectric.buildActivity(PassLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passlogin_name)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.passlogin_pass)).setText(PASSWORD);
        activity.findViewById(R.id.login_btn).performClick();
        await(() -> !pref("userid").isEmpty());
        return pref("userid");
    }
}
