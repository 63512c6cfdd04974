/*
 * Base class for app tests. Before each test it starts the backend once in-process and aims the
 * app's base URL and proxy settings at it. It then logs the app out. Helpers let a test register
 * and sign in users with plain HTTP, drive the main looper until a condition holds, build the
 * activities the app asks to start, and read the visible texts and the latest toast. Because
 * sServer and sUsers are static, the server and its data persist across tests in the same JVM, and
 * names stay unique.
 */
package com.calsavel.bxt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavel.bxt.backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ke.libcore.core.config.UrlConfig;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.login.UserBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run the app against the backend stand-in, started in-process on a free port; each test
 * starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started on port 0 so the OS picks a free port; getPort reports the chosen one.
     */
    protected static BackendServer sServer;
    /**
     * Grows with each signIn call, so the third call with prefix "cm" gets the name "cm3" and the
     * phone number 13900000003.
     */
    private static int sUsers;

    @Before
    public void pointAppAtServer() throws IOException {
        if (sServer == null) {
            sServer = BackendServer.start(0, new File("stubs/sample-data"));
        }
        UrlConfig.setBaseUrl("http://127.0.0.1:" + sServer.getPort() + "/");
        // These proxy properties send plain-HTTP requests for any host, including hosts outside
        // the base URL, to the in-process server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        // This runs after the server is set up, so the app starts every test signed out.
        LoginManager.getInstance().postExecLogout();
    }

    /** Registers a new user (name prefix + a number, password abc123) and signs the app in as it. */
    protected static UserBean signIn(String prefix) throws IOException {
        String name = prefix + (++sUsers);
        String phone = String.valueOf(13900000000L + sUsers);
        // The code must be requested before registering, because lastCode reads the code the
        // server produced for that phone.
        post("app/user/getphonevcode", "phone=" + phone);
        post("app/user/registeaccount", "name=" + name + "&password=abc123&password_confirm=abc123&phone=" + phone
                + "&vcode=" + sServer.lastCode(phone));
        BaseResultDataInfo<UserBean> login = new Gson().fromJson(post("app/user/login", "name=" + name + "&password=abc123"),
                new TypeToken<BaseResultDataInfo<UserBean>>() {}.getType());
        // Saving the login data lets the app's own requests carry the user's token.
        LoginManager.getInstance().saveUserInfo(login.data);
        return login.data;
    }

    /** A form POST straight to the server, as another client would make it. */
    protected static String post(String path, String form) throws IOException {
        // The base URL ends with "/", so callers pass paths without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx reply makes getInputStream throw an IOException, which fails the calling test.
        try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the entire body one token; an empty body would make next()
            // throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets OkHttp's threads answer) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The test has 10 seconds in total; each pass runs the queued main-looper tasks, such as
        // LinkCall deliveries, then sleeps 20 ms so OkHttp's threads can answer.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A failure inside the condition becomes an AssertionError, so it fails the test
            // instead of being retried.
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** True when the app's HTTP client has no call in flight (its replies then wait on the main looper). */
    protected static boolean networkIdle() throws Exception {
        // Reads RetrofitFactory's private static field by reflection; it only works once that
        // factory has built its Retrofit.
        Field field = RetrofitFactory.class.getDeclaredField("sRetrofit");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) field.get(null)).callFactory();
        // Both running and queued calls count as busy, so the value is true only with nothing left
        // to send or receive.
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
    }

    /** Builds the activity that the app asked to start last, as the device would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext() {
        // This consumes the recorded intent, while nextStartedClass only peeks and leaves it for a
        // later startNext.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Passing the intent lets the activity read its extras; setup takes the activity
            // through its creation and resume steps.
            return Robolectric.buildActivity(clazz, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String nextStartedClass() {
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        // Gives null when nothing was started or the intent names no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE prunes its whole subtree, so a GONE container hides every
        // text under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are gathered depth first in child order, and empty ones are skipped: a layout
        // holding "A" and a hidden child holding "B" gives ["A"].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String toast() {
        // Gives null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
