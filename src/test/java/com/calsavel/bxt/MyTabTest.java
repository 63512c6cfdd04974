/*
 * Exercises the main screen's my tab: the signed-out and signed-in header, the entries to the
 * user's own lists, the feedback dialog, and the avatar flow from storage permission through
 * gallery pick, crop and upload. The tests play the outside apps themselves. They answer, through
 * the Robolectric shadow of MainActivity, the activities the app starts for a result, and they
 * write the files those apps would write. A successful avatar is checked end to end by downloading
 * the uploaded head and comparing its bytes with the cropped file. Accounts come from signIn, and
 * server replies are awaited with waitUntil.
 */
package com.calsavel.bxt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavel.bxt.activity.comment.list.CommentListActivity;
import com.calsavel.bxt.activity.follow.FollowQaListActivity;
import com.calsavel.bxt.activity.login.LoginActivity;
import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.photo.SelectPhotoHelper;
import com.calsavel.bxt.activity.qa.list.MyQaListActivity;
import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.bean.login.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab and the avatar. */
public class MyTabTest extends AppTestBase {

    /**
     * Builds a fresh main screen, selects the my tab and asserts that the tab took the selection
     * before returning.
     */
    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.my);
        assertTrue(main.findViewById(R.id.my).isSelected());
        return main;
    }

    private static void click(Activity a, int id) {
        // Asserting performClick's return value fails the test when the view has no click
        // listener.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String s(int id) {
        return app().getString(id);
    }

    /** The feedback EditDialog on screen (the update dialog may be shown too). */
    private static Dialog editDialog() {
        // Scans every shown dialog without stopping, so when several hold an edit view the last
        // one wins; returns null when none does.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.edit) != null) {
                found = d;
            }
        }
        return found;
    }

    @Test
    public void showsLoginPromptSignsInThroughLoginScreenAndLogsOut() throws Exception {
        // The account is created and then signed out, so the tab opens signed out while the
        // credentials stay valid.
        UserBean user = signIn("mytab");
        LoginManager.getInstance().postExecLogout();
        MainActivity main = openMyTab();
        assertEquals(s(R.string.login_registe), text(main, R.id.login_title));
        assertEquals(s(R.string.login_desc_unlogin), text(main, R.id.login_desc));
        assertEquals(View.GONE, main.findViewById(R.id.logout_wrapper).getVisibility());
        assertEquals("V1.0.0", text(main, R.id.cur_version));

        // While signed out, the header opens the login screen; signing in there updates this
        // still-open tab without rebuilding it.
        click(main, R.id.login_wrapper);
        LoginActivity login = startNext();
        ((TextView) login.findViewById(R.id.user_name)).setText(user.name);
        ((TextView) login.findViewById(R.id.password)).setText("abc123");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
        assertEquals(user.name, text(main, R.id.login_title));
        assertEquals(s(R.string.login_desc_login), text(main, R.id.login_desc));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_wrapper).getVisibility());

        // Logout does not finish within the click, so the test waits for the header title to
        // revert before checking that the user is cleared.
        click(main, R.id.logout_wrapper);
        waitUntil(() -> s(R.string.login_registe).equals(text(main, R.id.login_title)));
        assertNull(LoginManager.getInstance().getUserInfo());
        assertEquals(View.GONE, main.findViewById(R.id.logout_wrapper).getVisibility());
    }

    @Test
    public void entriesOpenMyQuestionsMyCommentsAndFollowedQuestions() throws Exception {
        signIn("entry");
        MainActivity main = openMyTab();
        // Each entry click starts one activity, and each read of the next started intent consumes
        // it, so the three checks follow click order.
        click(main, R.id.qa_wrapper);
        assertEquals(MyQaListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.comment_wrapper);
        Intent comments = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // Only the comments entry carries the extra that filters the list to the user's own
        // comments.
        assertTrue(comments.getBooleanExtra(KeyConfig.KEY_COMMENT_FILTER_MY, false));
        click(main, R.id.follow_wrapper);
        assertEquals(FollowQaListActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void feedbackRefusesEmptyAsksSignedOutUserToLoginAndSends() throws Exception {
        // The tab starts signed out, so publishing non-empty feedback opens the login screen and
        // leaves the dialog up with its text.
        MainActivity main = openMyTab();
        click(main, R.id.feedback_wrapper);
        Dialog dialog = editDialog();
        ((TextView) dialog.findViewById(R.id.edit)).setText("登录前的反馈");
        assertTrue(dialog.findViewById(R.id.publish).performClick());
        waitUntil(() -> LoginActivity.class.getName().equals(nextStartedClass()));
        assertTrue(dialog.isShowing());

        // Signing in through AppTestBase rather than the login screen keeps the same dialog in
        // use; the empty-text toast is asserted with no wait because that check runs before any
        // request.
        signIn("feedback");
        ((TextView) dialog.findViewById(R.id.edit)).setText("");
        assertTrue(dialog.findViewById(R.id.publish).performClick());
        assertEquals(s(R.string.input_feedback_empty), toast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edit)).setText("希望增加夜间模式");
        assertTrue(dialog.findViewById(R.id.publish).performClick());
        // Only a successful send shows the success toast and dismisses the dialog.
        waitUntil(() -> s(R.string.feedback_success).equals(toast()));
        assertFalse(dialog.isShowing());
    }

    /** Plays the system's permission dialog: answers the app's request with the user's choice. */
    private static void answerStoragePermission(Activity main, boolean grant) {
        // Idling first runs the posted work that issues the permission request, so the request can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records the permission request as an activity started for a result, with an
        // action ending in REQUEST_PERMISSIONS.
        assertTrue(request.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        if (grant) {
            // Granting in the shadow application makes later permission checks pass, as they would
            // after a real grant.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The results use the platform codes, 0 for granted and -1 for denied, in the same order
        // as the names array.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1});
        // Delivering the answer as the request's activity result hands it to the activity's
        // permission callback.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    private static void writeJpeg(File file, int color) throws Exception {
        // The camera folder may not exist under a fresh storage root, so its parents are created
        // first.
        file.getParentFile().mkdirs();
        // Each image is a 120 by 120 square of one colour at JPEG quality 90; picked photos are
        // blue and crops are red, so an upload of the crop can be told apart from one of the pick.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // Each avatar test runs in an app process of its own (the extra instrumented package only sets it apart): the
    // app keeps the crop path (SelectPhotoHelper) and FileProvider its roots for the whole process, while
    // Robolectric moves the storage folders with each test.
    @Test
    @Config(instrumentedPackages = "com.calsavel.bxt.avatar.upload")
    public void avatarAsksPermissionPicksCropsUploadsAndShowsTheNewHead() throws Exception {
        UserBean user = signIn("avatar");
        MainActivity main = openMyTab();
        ImageView head = main.findViewById(R.id.user_head);
        // Because the user is signed in, the header click starts the avatar flow; storage
        // permission is asked for and granted first.
        click(main, R.id.login_wrapper);
        answerStoragePermission(main, true);

        // the gallery: the user picks a photo from the camera folder
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked photo only needs to exist at the returned file URI before the result is
        // delivered.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        writeJpeg(photo, Color.BLUE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the crop app: writes the square crop through the granted content URI, then returns
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is a FileProvider content URI under pictures/tmp.jpg.
        assertEquals(Uri.parse("content://" + app().getPackageName() + ".fileprovider/pictures/tmp.jpg"), out);
        // The same URI is also placed in the ClipData, and the flag check confirms that the grant
        // given with it is a write grant.
        assertEquals(out, crop.intent.getClipData().getItemAt(0).getUri());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        File cropped = new File(SelectPhotoHelper.CROP_OUT_PATH); // where that URI leads
        // The helper's crop path lies in the app's external pictures folder, the folder that URI
        // maps to, so writing there stands in for the crop app's output.
        assertEquals(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), cropped.getParentFile());
        writeJpeg(cropped, Color.RED);
        // No data comes back with the result; the app reads the crop from its own output file.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Waits for both the stored head URL and a bitmap in the head view, so the whole round
        // trip has finished.
        waitUntil(() -> !LoginManager.getInstance().getUserInfo().headurl.isEmpty()
                && head.getDrawable() instanceof BitmapDrawable);
        String headurl = LoginManager.getInstance().getUserInfo().headurl;
        // The uploaded file's name carries the user's id after user_head_ and before a further
        // part.
        assertTrue(headurl, headurl.contains("oss/user_head_" + user.userid + "_"));
        // Comparing the downloaded bytes with the red crop shows that the crop, not the blue
        // photo, was uploaded.
        try (InputStream in = new URL(headurl).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), readAll(in));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.calsavel.bxt.avatar.cancel")
    public void avatarCropCancelledUploadsNothing() throws Exception {
        // Permission is granted before the click, so no request is made and the gallery pick is
        // the first activity started for a result.
        signIn("cancel");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMyTab();
        click(main, R.id.login_wrapper);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        writeJpeg(photo, Color.BLUE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        writeJpeg(new File(SelectPhotoHelper.CROP_OUT_PATH), Color.RED); // an earlier crop's output
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop gives no event to wait on, so the main looper is idled every 50 ms for
        // two seconds, giving any upload time to happen before asserting that none did.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The earlier crop file is still present, yet the head URL stays empty.
        assertTrue(LoginManager.getInstance().getUserInfo().headurl.isEmpty());
    }

    @Test
    public void avatarWithPermissionDeniedOffersSettingsAndPicksNothing() throws Exception {
        signIn("denied");
        MainActivity main = openMyTab();
        click(main, R.id.login_wrapper);
        // After a denial no gallery is opened; a dialog with the permission hint is shown instead.
        answerStoragePermission(main, false);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(s(R.string.permission_hint)));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in 8 KB blocks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
