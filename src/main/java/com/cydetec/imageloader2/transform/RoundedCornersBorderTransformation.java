/*
 * Draws the whole source shrunk inside a rounded rectangle, then a rounded border around it, on a
 * bitmap the same size as the source. As a BorderTransFormation subclass it adds a corner radius
 * to the inherited border width and color. The radius joins both in equals, hashCode and the disk
 * cache key, so images drawn with a different radius are cached apart.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 绘制图片并加上圆角矩形边框，边框颜色与宽度由传入参数决定
 */

public class RoundedCornersBorderTransformation extends BorderTransFormation {

    private static final String ID = "com.cydetec.imageloader2.transform.BorderTransFormation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private int mRectRoundRadius; // 圆角半径

    public RoundedCornersBorderTransformation(Context context, int borderWidth, int rectRoundRadius, @ColorInt int borderColor) {
        super(context, borderWidth, borderColor);
        this.mRectRoundRadius = rectRoundRadius;
    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        Bitmap dest;
        // ARGB_8888 always, so the corners outside the rounded border stay clear.
        dest = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint lastPaint = new Paint();
        lastPaint.setAntiAlias(true);

        // The whole source is scaled into a rectangle inset by mBorderWidth on each side, so the
        // image shrinks instead of being covered by the border; a width of 10 on a 100px side
        // leaves 80px. It is clipped to the inner edge of the rounded border, so its corners do not
        // stick out past it.
        float innerRadius = Math.max(mRectRoundRadius - mBorderWidth / 2f, 0);
        Path clip = new Path();
        clip.addRoundRect(new RectF(mBorderWidth, mBorderWidth, source.getWidth() - mBorderWidth, source.getHeight() - mBorderWidth),
                innerRadius, innerRadius, Path.Direction.CW);
        // save and restore limit the clip to the image draw; without restore the border drawn next
        // would also be cut to the inner edge.
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(mBorderWidth, mBorderWidth, source.getWidth() - mBorderWidth, source.getHeight() - mBorderWidth),
                lastPaint);
        canvas.restore();

        Paint borderPaint = getBorderPaint(mBorderWidth, mBorderColor);
        // The border path runs half a width in from each edge: a 100x80 source with width 10 gets
        // a path from (5, 5) to (95, 75).
        float halfBorderWidth = mBorderWidth / 2f;
        canvas.drawRoundRect(new RectF(halfBorderWidth, halfBorderWidth,
                source.getWidth() - halfBorderWidth, source.getHeight() - halfBorderWidth), mRectRoundRadius, mRectRoundRadius, borderPaint);

        return dest;
    }

    @Override
    public int hashCode() {
        int result = Util.hashCode(this.mBorderColor, this.mBorderWidth);
        // The radius is mixed in before the ID hash, matching the three fields that equals
        // compares.
        result = Util.hashCode(mRectRoundRadius, result);
        return Util.hashCode(ID.hashCode(), result);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersBorderTransformation) {
            RoundedCornersBorderTransformation other = (RoundedCornersBorderTransformation) o;
            return mBorderColor == other.mBorderColor
                    && mBorderWidth == other.mBorderWidth
                    && mRectRoundRadius == other.mRectRoundRadius;
        } else {
            return false;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Each value is written as 4 big-endian bytes (Integer.SIZE / Byte.SIZE is 32 / 8) after
        // the ID bytes, in the order color, width, radius; changing that order changes every
        // stored key.
        byte[] colorData = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mBorderColor).array();
        messageDigest.update(colorData);
        byte[] widthData = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mBorderWidth).array();
        messageDigest.update(widthData);
        byte[] radiusData = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mRectRoundRadius).array();
        messageDigest.update(radiusData);
    }
}
