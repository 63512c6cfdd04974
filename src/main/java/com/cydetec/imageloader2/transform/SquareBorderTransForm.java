/*
 * Copies the source unscaled onto a same-size bitmap and draws a rectangular border over its outer
 * edges, so the border covers the image's outermost pixels rather than shrinking it. It supplies
 * the drawing step for BorderTransFormation, and equals, hashCode and the disk cache key all use
 * just the border color and width.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 绘制图片并加上矩形边框，边框颜色与宽度由传入参数决定
 */

public class SquareBorderTransForm extends BorderTransFormation {

    private static final String ID = "com.cydetec.imageloader2.transform.SquareBorderTransForm";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));


    public SquareBorderTransForm(Context context, int borderWidth, @ColorInt int borderColor) {
        super(context, borderWidth, borderColor);
    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        Bitmap dest;
        // The pool is asked for the source's own config, with ARGB_8888 when getConfig returns
        // null.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        dest = pool.get(source.getWidth(), source.getHeight(), config);
        if (dest == null) {
            dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint lastPaint = new Paint();
        // Drawn at (0, 0) with no scaling; since dest has the source's size, the copy fills it.
        canvas.drawBitmap(source, 0, 0, lastPaint);

        int width = source.getWidth();
        int height = source.getHeight();

        // A 100x60 source with border width 6 gets a rectangle from (3, 3) to (97, 57), half a
        // width in from each edge.
        float halfBorderWidth = mBorderWidth / 2f;
        canvas.drawRect(new RectF(halfBorderWidth, halfBorderWidth, width - halfBorderWidth, height - halfBorderWidth), getBorderPaint(mBorderWidth, mBorderColor));

        return dest;
    }


    @Override
    public int hashCode() {
        int result = Util.hashCode(this.mBorderColor, this.mBorderWidth);
        return Util.hashCode(ID.hashCode(), result);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SquareBorderTransForm) {
            SquareBorderTransForm other = (SquareBorderTransForm) o;
            return mBorderColor == other.mBorderColor
                    && mBorderWidth == other.mBorderWidth;
        } else {
            return false;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four big-endian bytes each for color and then width follow the ID bytes, so a change to
        // either value yields a new cache key.
        byte[] colorData = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mBorderColor).array();
        messageDigest.update(colorData);
        byte[] widthData = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mBorderWidth).array();
        messageDigest.update(widthData);
    }
}
