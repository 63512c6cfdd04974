package com.calsavel.bxt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.calsavel.bxt.activity.splash.SplashActivity;
import com.ke.libcore.core.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part only: points the app at a running backend (-Dbxt.server=http://127.0.0.1:PORT/),
 * builds the launcher activity with the storage permission granted as a device would, runs the main
 * looper past the splash and prints the screen in front with its visible texts.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dbxt.server=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("bxt.server", "http://127.0.0.1:8080/");
        UrlConfig.setBaseUrl(server);
        System.setProperty("http.proxyHost", new URL(server).getHost());
        System.setProperty("http.proxyPort", String.valueOf(new URL(server).getPort()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity front = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(front);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        front = AppTestBase.startNext();
        for (int i = 0; i < 100; i++) { // the device's main loop, while the server answers
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(front);
        Dialog dialog = ShadowDialog.getLatestDialog(); // e.g. the update offer, in front of the screen
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + AppTestBase.texts(dialog.getWindow().getDecorView()));
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.println(AppTestBase.texts(activity.getWindow().getDecorView()));
    }
}
