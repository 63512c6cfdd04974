/*
 * Crops a bitmap to a circle: transform takes the largest centered square of the source, fills a
 * circle with it on a new square ARGB_8888 bitmap, and hands the result back as a BitmapResource
 * tied to the held pool. The Context constructor takes Glide's shared pool, while the other
 * accepts any pool; that pool both supplies the destination bitmap and wraps the result.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 裁切圆形 {@link Transformation} 采用Square裁切
 */
public class PhotoCircleTransformation implements Transformation<Bitmap> {

    private static final String ID = "com.cydetec.imageloader2.transform.PhotoCircleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private BitmapPool mBitmapPool;

    public PhotoCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public PhotoCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context,
                                      @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());

        // The pool hands back a clear bitmap, so the corners outside the circle stay clear.
        Bitmap bitmap = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader is shifted so that the circle takes the centered square of the source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 300x200 source, size is 200 and the shader moves by (-50, 0), so the circle shows
        // columns 50 to 249; a square source gets a zero shift.
        matrix.setTranslate(-(source.getWidth() - size) / 2, -(source.getHeight() - size) / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wrapping with the pool lets Glide return the bitmap to mBitmapPool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the class ID goes into the key, since the output depends on no setting.
        messageDigest.update(ID_BYTES);
    }
}
