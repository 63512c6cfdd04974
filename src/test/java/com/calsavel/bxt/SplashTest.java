/*
 * Tests SplashActivity's storage-permission flow while the main looper clock is moved by hand with
 * idleFor. With the permission granted, the splash fetches both category lists and starts
 * MainActivity after a delay. With it denied, a hint dialog appears whose right button opens this
 * app's settings page and whose left button goes on to MainActivity. deny plays the system's part
 * by answering the activity's permission request with a denial. The second test keeps one
 * controller, so the restart cycles show what happens on return from settings.
 */
package com.calsavel.bxt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.main.category.CategoryManager;
import com.calsavel.bxt.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void withPermissionPrefetchesCategoriesAndOpensMainAfterDelay() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> CategoryManager.getInstance().getStudyCategoryList() != null
                && CategoryManager.getInstance().getProductCategoryList() != null);
        // The clock is split on purpose: after 1000 ms the splash is not yet finishing, and after
        // 1600 ms MainActivity has started, so the delay lies between 1000 and 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
        assertNotNull(startNext());
    }

    @Test
    public void denialShowsDialogWhoseCancelGoesOnAndWhoseSettingsOpensAppSettings() {
        // 设置：打开本应用的设置页，闪屏停在原处
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog dialog = deny(splash);
        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app().getPackageName()), settings.getData());
        // Even 2000 ms later nothing has started, so the splash timer does not run while the user
        // is sent to settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(nextStartedClass());
        assertFalse(splash.isFinishing());

        // 从设置页返回：仍未授权则再次请求并再次提示；授权后返回则进入主界面
        controller.pause().stop().restart().start().resume();
        dialog = deny(splash);
        dialog.findViewById(R.id.tv_right_btn).performClick();
        // This pops the second settings intent from the queue, so nextStartedClass below sees only
        // MainActivity.
        shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
        shadowOf(app()).getNextStartedActivity();
        // The MainActivity intent is popped above and the grant is withdrawn here, so the third
        // case starts without the permission, like the first denial.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 取消：不带权限继续进入主界面
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = deny(splash);
        dialog.findViewById(R.id.tv_left_btn).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
    }

    /** Answers the splash's permission request with a denial, as the system would, and returns the dialog it shows. */
    private static Dialog deny(SplashActivity splash) {
        // Activity.requestPermissions goes out as a started-for-result intent with
        // ACTION_REQUEST_PERMISSIONS; answering that intent with the names and results extras is
        // how the framework reaches onRequestPermissionsResult. Only the first requested name is
        // checked.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // Runs the queued result handling, so the hint dialog exists before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must carry the permission_hint text, and no activity may have started yet:
        // the denial alone does not move on to MainActivity.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.permission_hint)));
        assertNull(nextStartedClass());
        return dialog;
    }
}
