package com.calsavel.bxt;

import android.Manifest;
import android.os.Looper;

import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.main.category.CategoryManager;
import com.calsavel.bxt.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void withPermissionPrefetchesCategoriesAndOpensMainAfterDelay() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> CategoryManager.getInstance().getStudyCategoryList() != null
                && CategoryManager.getInstance().getProductCategoryList() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
        assertNotNull(startNext());
    }
}
