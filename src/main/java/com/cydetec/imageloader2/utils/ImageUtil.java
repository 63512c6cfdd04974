/*
 * Static helpers for the image loader: whether to set a placeholder, drawing a Drawable into a
 * Bitmap, completing a scheme-relative URL, and reading a stream into bytes.
 */
package com.cydetec.imageloader2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cydetec.imageloader2.config.SingleConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 只有显示到 ImageView 上的加载才需要占位图，预加载没有目标
     */
    public static boolean shouldSetPlaceHolder(SingleConfig config) {
        // A null target also gives false, because instanceof rejects null.
        return !config.intoPreload && config.getTarget() instanceof ImageView;
    }

    /**
     * 把任意 Drawable 按其固有尺寸画到新的 Bitmap 上（无固有尺寸时为 1x1）
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A ColorDrawable, like LJImageLoader's default placeholder, reports -1 for both sizes, so
        // max turns each into 1 and the result is a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 补全地址：省略协议的 "//host/path" 补上 http:
     */
    public static String appendUrl(String url) {
        // url must not be null. A value starting with https: begins with h and is returned
        // unchanged; only the form starting with two slashes gets http: added.
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /**
     * 读完整个流，返回其字节；读取失败返回 null
     */
    public static byte[] input2byte(InputStream inputStream) {
        // The stream is read to its end but not closed here; the caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure returns null rather than the bytes read so far.
            return null;
        }
        return out.toByteArray();
    }
}
