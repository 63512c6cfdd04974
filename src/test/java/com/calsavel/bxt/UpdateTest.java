package com.calsavel.bxt;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calsavel.bxt.activity.main.MainActivity;
import com.ke.libcore.core.config.UrlConfig;
import com.ke.libcore.support.update.DownloadAppClient;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs in a sandbox of its own (the extra instrumented package only sets it apart), i.e. in a fresh app process: the
 * app keeps the APK path (DownloadAppClient.APK_PATH) and FileProvider its roots for the whole process, while
 * Robolectric moves the external files folder with each test.
 */
@Config(instrumentedPackages = "com.ke.libcore.support.update")
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionOffersUpdateThenDownloadsAndInstallsTheApk() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bindFileDownloadService();
        ShadowStatFs.registerStats(app().getExternalFilesDir(null), 1000, 1000, 1000); // free space, as a device has
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains(app().getString(R.string.lib_update_check)));
        assertTrue(texts(offer.getWindow().getDecorView()).contains("1. 新增问答关注列表\n2. 修复已知问题"));

        // 确定：带进度框下载，下载完成后未允许安装未知应用 → 先提示去设置
        offer.findViewById(R.id.tv_right_btn).performClick();
        assertFalse(offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.barProgress)); // (its percentage: FileDownloader may drop a tiny file's only progress call)
        TextView install = progress.findViewById(R.id.tv_right_btn);
        // FileDownloader hands its callbacks to the main thread in batches 10 ms apart: let the clock run
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return app().getString(R.string.lib_update_install).equals(install.getText().toString());
        });
        Dialog jump = ShadowDialog.getLatestDialog();
        assertTrue(jump.isShowing());
        assertTrue(texts(jump.getWindow().getDecorView()).contains(app().getString(R.string.lib_update_install_title)));
        assertNull(nextStartedClass());
        jump.findViewById(R.id.tv_dialog_skip).performClick();
        Intent sources = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, sources.getAction());
        assertEquals(Uri.parse("package:" + app().getPackageName()), sources.getData());

        // 允许后点“安装”：以 FileProvider 的 URI 交给安装器，内容即服务器上的 APK
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        install.performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(Uri.parse("content://" + app().getPackageName() + ".fileprovider/download/bxt.apk"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(new File("stubs/sample-data/apk/bxt-1.1.0.apk").toPath()),
                Files.readAllBytes(new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "bxt.apk").toPath()));

        // 下载失败：关闭进度框并提示
        new DownloadAppClient().downloadApk(main, UrlConfig.getBaseUrl() + "apk/missing.apk");
        Dialog failing = ShadowDialog.getLatestDialog();
        assertTrue(failing.isShowing());
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return !failing.isShowing();
        });
        assertEquals(app().getString(R.string.lib_update_fail), toast());
    }

    /** Robolectric starts no bound service by itself: the host's part is to hand FileDownloader its service's binder. */
    private static void bindFileDownloadService() {
        Intent intent = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }
}
