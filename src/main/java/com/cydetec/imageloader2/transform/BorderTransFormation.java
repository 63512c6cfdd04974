/*
 * Base class for Glide bitmap transformations that add a border. transform hands each bitmap
 * straight to the subclass's drawBitmapWithBorder, along with the pool and the requested output
 * size. getBorderPaint supplies a stroke paint for drawing the edge. The context argument is
 * accepted but not stored.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 带边框的图片变换：子类在 drawBitmapWithBorder 中绘制图片与边框
 */
public abstract class BorderTransFormation extends BitmapTransformation {

    protected int mBorderWidth; // 边框宽度 px
    protected int mBorderColor; // 边框颜色

    public BorderTransFormation(Context context, int borderWidth, @ColorInt int borderColor) {
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return drawBitmapWithBorder(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Must return the finished bitmap; whatever it returns is what Glide shows. Bitmaps for the
     * result can be taken from pool.
     */
    protected abstract Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap source, int outWidth, int outHeight);

    /**
     * 描边画笔
     */
    protected Paint getBorderPaint(int borderWidth, @ColorInt int borderColor) {
        // A new Paint on every call. STROKE draws only the outline, centred on the path, so half
        // of borderWidth lands outside the shape being outlined.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        return paint;
    }
}
