/*
 * Turns a bitmap into a circle with a ring border drawn over its edge, as a subclass of
 * BorderTransFormation that supplies the drawing step and the cache identity. drawBitmapWithBorder
 * takes the largest centered square of the source, paints it through a shader as a filled circle,
 * then draws a second circle on top with the paint from getBorderPaint. equals, hashCode and
 * updateDiskCacheKey all rest on the same two values, border color and width, so instances with
 * equal settings share cache entries.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleBorderTransForm extends BorderTransFormation {

    /**
     * Written first into the disk cache key and hashed into hashCode, so keys from this class
     * differ from those of other classes with the same border values.
     */
    private static final String ID = "com.cydetec.imageloader2.transform.CircleBorderTransForm";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public CircleBorderTransForm(Context context, int borderWidth, @ColorInt int borderColor) {
        super(context, borderWidth, borderColor);
    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The circle's diameter is the shorter side, and x and y are the offsets of the centered
        // square; a 200x100 source gives size 100, x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        final int x = (source.getWidth() - size) / 2;
        final int y = (source.getHeight() - size) / 2;
        // The pool hands back a clear bitmap, ARGB_8888 always, so the corners outside the circle
        // stay clear.
        Bitmap squared = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squared);
        Paint bitmapPaint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        bitmapPaint.setShader(shader);
        bitmapPaint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, bitmapPaint);
        // mBorderWidth / 2 is integer division on an integral field, so a width of 10 on a 100px
        // square draws this circle at radius 45, and a width of 5 pulls it in by 2.
        canvas.drawCircle(r, r, r - mBorderWidth / 2, getBorderPaint(mBorderWidth, mBorderColor));


        return squared;
    }

    @Override
    public int hashCode() {
        int result = Util.hashCode(this.mBorderColor, this.mBorderWidth);
        return Util.hashCode(ID.hashCode(), result);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleBorderTransForm) {
            CircleBorderTransForm other = (CircleBorderTransForm) o;
            return mBorderColor == other.mBorderColor && mBorderWidth == other.mBorderWidth;
        } else {
            return false;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Color and then width follow the ID as 4 big-endian bytes each, so changing either value
        // yields a new key.
        byte[] colorData = ByteBuffer.allocate(4).putInt(mBorderColor).array();
        messageDigest.update(colorData);
        byte[] widthData = ByteBuffer.allocate(4).putInt(mBorderWidth).array();
        messageDigest.update(widthData);
    }
}
