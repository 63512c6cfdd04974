/*
 * Checks image loading on the main screen: an essay row's cover, and the avatar before and after
 * sign-in and logout. It also checks two transformations on bitmaps drawn in the test. Rendering
 * uses native graphics mode so real pixels can be compared. Colours are checked against the
 * decoded source file, and corner transparency shows whether rounding was applied.
 */
package com.calsavel.bxt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calsavel.bxt.activity.main.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageloader2.transform.PhotoCircleTransformation;
import com.cydetec.imageloader2.transform.RoundedCornersBorderTransformation;
import com.ke.libcore.core.config.UrlConfig;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.bean.main.study.EssayItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rows and the avatar load the stand-in's images through LJImageLoader. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest extends AppTestBase {
    /**
     * The file the avatar test uploads and compares against.
     */
    private static final String COVER = "stubs/sample-data/images/essay-blue.png"; // blue on white

    @Test
    public void essayCoverLoadsIntoItsRowUnrounded() throws Exception {
        PullRefreshRecycleView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.essay);
        // The wait ends once the first row exists and its image has been replaced by a loaded
        // bitmap.
        waitUntil(() -> StudyTest.rows(list) > 0 && cover(list) instanceof BitmapDrawable);
        // Swapping the base URL for the sample-data directory turns the cover URL into the local
        // file the server serves.
        String file = ((EssayItem) list.getAdapter().getItem(0)).coverurl.replace(UrlConfig.getBaseUrl(), "stubs/sample-data/");
        Bitmap shown = ((BitmapDrawable) cover(list)).getBitmap();
        // The centre pixel must match the source colour taken at (16, 16).
        assertEquals(colourOf(file), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Full alpha at the top-left corner shows the cover was drawn with square corners.
        assertEquals(0xff, shown.getPixel(0, 0) >>> 24); // no corners asked
    }

    @Test
    public void avatarLoadsWithRoundCornersAndSignedOutShowsPlaceholder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.my).performClick());
        ImageView head = main.findViewById(R.id.user_head);
        // Before any sign-in, the avatar is the loader's shared placeholder object itself.
        assertSame(LJImageLoader.mDefaultPlaceHolder, head.getDrawable());

        // The object key includes the token, so each signed-in user gets a distinct file.
        String token = signIn("image").token, key = "head_" + token + ".png";
        // This PUT goes through the proxy settings to the in-process server, which stores the
        // image under the key.
        send("http://demo-bucket.oss-cn-hangzhou.aliyuncs.com/" + key, token, Files.readAllBytes(Paths.get(COVER)));
        // Without a body the request goes out as a plain GET that sets the uploaded object as the
        // user's avatar.
        send(UrlConfig.getBaseUrl() + "app/user/updateheadurl?objname=" + key, token, null);
        LoginManager.getInstance().requestUserInfo(); // as MyFragment does after it
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(colourOf(COVER), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Zero alpha at (0, 0) means the corner was cut away.
        assertEquals(0, shown.getPixel(0, 0) >>> 24); // the corner is cut away

        assertTrue(main.findViewById(R.id.logout_wrapper).performClick());
        // Logging out clears the user, and the avatar goes back to the same placeholder.
        waitUntil(() -> head.getDrawable() == LJImageLoader.mDefaultPlaceHolder);
    }

    @Test
    public void circleTakesTheCentreAndRoundedBorderCutsTheImageCorners() {
        BitmapPool pool = Glide.get(app()).getBitmapPool();
        // The three 100-pixel bands give a centre square that is entirely green.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888); // red | green | blue
        Canvas canvas = new Canvas(wide);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i * 100, 0, i * 100 + 100, 100, paint);
        }
        Bitmap circle = new PhotoCircleTransformation(pool).transform(app(), BitmapResource.obtain(wide, pool), 100, 100).get();
        // The circle crop takes the centre 100×100 square; (10, 50) lies 40 px from the centre,
        // inside the radius of 50, so it shows green.
        assertEquals(Color.GREEN, circle.getPixel(10, 50));

        // RGB_565 has no alpha channel, so any transparency in the result comes from the
        // transformation.
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        square.eraseColor(Color.BLUE);
        Bitmap bordered = new RoundedCornersBorderTransformation(app(), 4, 30, Color.RED)
                .transform(app(), BitmapResource.obtain(square, pool), 100, 100).get();
        // (6, 6) lies outside the rounded outline, so it is fully transparent.
        assertEquals(0, bordered.getPixel(6, 6) >>> 24); // outside the rounded border: clear
        assertEquals(Color.BLUE, bordered.getPixel(50, 50));
    }

    private static int colourOf(String file) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get(file));
        // Sampling at (16, 16) reads the image's fill colour.
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(16, 16);
    }

    private static Object cover(PullRefreshRecycleView list) {
        // The row is null until position 0 has been laid out, so callers keep waiting.
        RecyclerView.ViewHolder row = list.mRecycleView.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((ImageView) row.itemView.findViewById(R.id.img)).getDrawable();
    }

    private static void send(String url, String token, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("token", token);
        if (body != null) {
            // A body switches the request to a PUT upload; otherwise the default GET is used.
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // Reading the response code sends the request, and any status other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }
}
