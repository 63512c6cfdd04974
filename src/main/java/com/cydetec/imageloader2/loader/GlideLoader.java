/*
 * Loads images through Glide according to a SingleConfig and exposes Glide's cache, memory and
 * pause controls through the ILoader interface. request() first checks that the context is usable,
 * then takes one of three branches: pause/resume requests, load into a SimpleTarget that reports
 * to listeners, or load into an ImageView or preload. getDrawableTypeRequest picks the image
 * source, and getShapeModeAndBlur collects the transformations into an array sized by
 * statisticsCount. Every other method that touches Glide reaches it through GlobalConfig.context
 * and does nothing while that is null.
 */
package com.cydetec.imageloader2.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.imagei.ILoadListener;
import com.cydetec.imageloader2.transform.PhotoCircleTransformation;
import com.cydetec.imageloader2.utils.DownLoadImageService;
import com.cydetec.imageloader2.utils.ImageUtil;
import com.cydetec.imageloader2.utils.LJImageLog;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

public class GlideLoader implements ILoader {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-constructed loader.
     */
    private volatile static ILoader sInstance;

    private GlideLoader() {
    }

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static ILoader getInstance() {
        if (sInstance == null) {
            synchronized (GlideLoader.class) {
                if (sInstance == null) {
                    sInstance = new GlideLoader();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context, MemoryCategory category) {
        // The memory category scales the sizes of Glide's memory cache and bitmap pool.
        Glide.get(context).setMemoryCategory(category);
    }

    /**
     * Returns the disk-cached file for the config's URL, or null when the config has no URL,
     * nothing is cached under the key, or any step throws.
     */
    @Override
    public File getCacheFile(SingleConfig config) {
        String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Builds the key from the URL and an empty signature, so only entries stored without a
        // custom signature can be found.
        OriginalKey key = new OriginalKey(url, EmptySignature.obtain());
        SafeKeyGenerator keyGenerator = new SafeKeyGenerator();
        // Turns the key into the string under which the disk cache names its entry.
        String safeKey = keyGenerator.getSafeKey(key);

        try {
            // The folder name and size match Glide's default internal disk cache, so the lookup
            // reads the directory Glide writes to.
            String diskCacheFolder = "image_manager_disk_cache";
            // 1024 * 1024 * 250 = 262,144,000 bytes, which still fits in an int before widening to
            // long.
            long diskCacheSize = 1024 * 1024 * 250;
            // Opens the cache folder named above under the app cache directory with app version 1
            // and one value per entry. The cache is opened on every call and closed before return.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(config.getContext().getCacheDir(), diskCacheFolder), 1,  1, diskCacheSize);
            DiskLruCache.Value value = diskLruCache.get(safeKey);
            diskLruCache.close();
            if (value != null) {
                // Index 0 is the only value, since the cache was opened with one value per entry.
                return value.getFile(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns false only when the context is an Activity that has already been destroyed.
     */
    private boolean assertNotDestroyed(Context context) {
        // A null context returns true, so the check never blocks a request.
        if (context == null) {
            return true;
        }
        // On a background thread Glide uses the application lifecycle, so the Activity's state
        // does not matter.
        if (Util.isOnBackgroundThread()) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        final Activity activity = (Activity) context;
        // Activity.isDestroyed exists only from API 17, so on older devices a destroyed Activity
        // still passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            LJImageLog.e("GlideLoader", "assertNotDestroyed You cannot start a load for a destroyed activity");
            return false;
        }
        return true;
    }


    @Override
    public void request(SingleConfig config) {
        // Returning here stops Glide.with from being called with a destroyed Activity.
        if (!assertNotDestroyed(config.getContext())) {
            return;
        }

        RequestManager requestManager = Glide.with(config.getContext());

        // A pause or resume config only toggles the manager for that context and never starts a
        // load, and pause wins when both flags are set.
        if (config.bePauseRequests) {
            requestManager.pauseRequests();
            return;
        } else if (config.beResumeRequests) {
            requestManager.resumeRequests();
            return;
        }

        LJImageLog.e("@@@###", config.getUrl());

        RequestBuilder requestBuilder;


        // This branch loads as a Drawable into a SimpleTarget sized from the config. Only the
        // shape/filter transforms and an explicit disk cache strategy are applied here, with no
        // placeholder, error image, scale mode, priority or thumbnail.
        if (config.isAsBitmap()) {
            requestBuilder = getDrawableTypeRequest(config, requestManager.asDrawable());
            if (requestBuilder == null) {
                return;
            }
            SimpleTarget target = createSimpleTarget(config);

            RequestOptions options = getShapeModeAndBlur(config, new RequestOptions());
            if (config.getDiskCacheStrategy() != null) {
                options = options.diskCacheStrategy(config.getDiskCacheStrategy());
            }
            requestBuilder.apply(options).into(target);

        } else {
            if (config.isGif()) {
                requestBuilder = getDrawableTypeRequest(config, requestManager.asGif());
            } else {
                requestBuilder = getDrawableTypeRequest(config, requestManager.asDrawable());
            }

            if (requestBuilder == null) {
                return;
            }

            RequestOptions options = new RequestOptions();
            // Skipping the cache disables both the memory and the disk cache.
            if (config.skipCache()) {
                options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // Placeholder precedence is config drawable, then resource id, then the loader-wide
            // default. The error image below checks the resource id before the drawable.
            if (ImageUtil.shouldSetPlaceHolder(config)) {
                if (config.getPlaceHolderDrawable() != null) {
                    options = options.placeholder(config.getPlaceHolderDrawable());
                } else if (config.getPlaceHolderResId() > 0) {
                    options = options.placeholder(config.getPlaceHolderResId());
                } else if (LJImageLoader.mDefaultPlaceHolder != null) {
                    options = options.placeholder(LJImageLoader.mDefaultPlaceHolder);
                }
            }

            if (config.getErrorResId() > 0) {
                options = options.error(config.getErrorResId());
            } else if (config.getErrorDrawable() != null) {
                options = options.error(config.getErrorDrawable());
            } else if (LJImageLoader.mDefaultErrorHolder != null) {
                options = options.error(LJImageLoader.mDefaultErrorHolder);
            }

            // Scale mode is applied before the shape/filter transforms.
            options = setScaleMode(config, options);
            options = getShapeModeAndBlur(config, options);

            // A non-zero thumbnail multiplier takes precedence over a thumbnail URL. For example,
            // 0.25 first shows a quarter-size load of the same source.
            if (config.getThumbnail() != 0.0f) {
                requestBuilder = requestBuilder.thumbnail(config.getThumbnail());
            } else if (!TextUtils.isEmpty(config.getThumbnailUrl())) {
                try {
                    Uri uri = Uri.parse(config.getThumbnailUrl());
                    requestBuilder.thumbnail(Glide.with(config.getContext()).load(uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The size override applies only when both width and height are non-zero.
            if (config.getoWidth() != 0 && config.getoHeight() != 0) {
                options = options.override(config.getoWidth(), config.getoHeight());
            }

            // This runs after the skipCache block, so an explicit strategy on the config replaces
            // the NONE set there.
            if (config.getDiskCacheStrategy() != null) {
                options = options.diskCacheStrategy(config.getDiskCacheStrategy());
            }

            // GIFs keep their animation even when dontAnimate is requested.
            if (config.isDonoAniamtion() && !config.isGif()) {
                options = options.dontAnimate();
            }
            options = setPriority(config, options);

            // The Glide listener is attached only when the config carries an ILoadListener, and
            // LoadListener below forwards events only for String models.
            if (config.getLoadListener() != null) {
                requestBuilder = requestBuilder.listener(new LoadListener(config.getLoadListener()));
            }
            // Preloading fetches the image into the cache without a view. The DATA strategy
            // overrides any earlier strategy so the source data is what gets stored.
            if (config.intoPreload) {
                options = options.diskCacheStrategy(DiskCacheStrategy.DATA);

                if (config.getoWidth() != 0 && config.getoHeight() != 0) {
                    requestBuilder.apply(options).preload(config.getoWidth(), config.getoHeight());
                } else {
                    requestBuilder.apply(options).preload();
                }

            } else if (config.getTarget() instanceof ImageView) {
                RequestOptions requestOptions = options;
                // Loading with DATA here lets the view use the source data that an earlier preload
                // stored under the same strategy.
                if (config.beloadFromPreload) {
                    requestOptions = options.diskCacheStrategy(DiskCacheStrategy.DATA);
                }
                try {
                    // Any Throwable from into() is logged as a warning instead of reaching the
                    // caller.
                    requestBuilder.apply(requestOptions).into((ImageView) config.getTarget());
                } catch (Throwable e) {
                    LJImageLog.w("GlideLoader", "request e:" + e.toString());
                }

            }
        }

    }

    /**
     * The target's size comes from config width/height, and config is captured by the anonymous
     * class for all callbacks.
     */
    private SimpleTarget createSimpleTarget(SingleConfig config) {
        return new SimpleTarget<Drawable>(config.getWidth(), config.getHeight()) {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A drawable listener gets the raw Drawable and excludes the bitmap listeners.
                // Otherwise the extended bitmap listener is preferred over the plain one.
                if (config.getDrawableListener() != null) {
                    config.getDrawableListener().onSuccess(resource);
                } else {
                    // For an animated GIF only its first frame is delivered as a Bitmap.
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        if (config.getBitmapListenerEx() != null) {
                            config.getBitmapListenerEx().onSuccess(gifDrawable.getFirstFrame());
                        } else if (config.getBitmapListener() != null) {
                            config.getBitmapListener().onSuccess(gifDrawable.getFirstFrame());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        if (config.getBitmapListenerEx() != null) {
                            config.getBitmapListenerEx().onSuccess(((BitmapDrawable) resource).getBitmap());
                        } else if (config.getBitmapListener() != null) {
                            config.getBitmapListener().onSuccess(((BitmapDrawable) resource).getBitmap());
                        }
                    } else {
                        // Drawables that are neither GIF nor BitmapDrawable are rendered into a
                        // new Bitmap by ImageUtil.
                        Bitmap bitmap = ImageUtil.drawableToBitmap(resource);
                        if (config.getBitmapListenerEx() != null) {
                            config.getBitmapListenerEx().onSuccess(bitmap);
                        } else if (config.getBitmapListener() != null) {
                            config.getBitmapListener().onSuccess(bitmap);
                        }

                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // The lifecycle callbacks (cleared, started, start, stop, destroy) are forwarded
                // only to the extended bitmap listener.
                if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onLoadCleared(placeholder);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onLoadStarted(placeholder);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Failure follows the same precedence as success, and only the extended listener
                // receives the error drawable.
                if (config.getDrawableListener() != null) {
                    config.getDrawableListener().onFail();
                } else  if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onLoadFailed(new Exception("onLoadFailed"), errorDrawable);
                } else if (config.getBitmapListener() != null) {
                    config.getBitmapListener().onFail();
                }
            }

            @Override
            public void onStart() {
                if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onStart();
                }
            }

            @Override
            public void onStop() {
                if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onStop();
                }
            }

            @Override
            public void onDestroy() {
                if (config.getBitmapListenerEx() != null) {
                    config.getBitmapListenerEx().onDestroy();
                }
            }
        };
    }

    private RequestOptions setScaleMode(SingleConfig config, RequestOptions options) {
        // Mode 1 is centerCrop, 2 fitCenter and 3 centerInside. Any other value leaves the options
        // unchanged, so Glide's default scaling applies.
        switch (config.getScaleMode()) {
            case 1:
                options = options.centerCrop();
                break;
            case 2:
                options = options.fitCenter();
                break;
            case 3:
                options = options.centerInside();
                break;
            default:
                break;
        }
        return options;
    }

    private RequestOptions setPriority(SingleConfig config, RequestOptions options) {
        // Higher config numbers give higher priority (3 → HIGH, 1 → LOW). Any value outside 1–3,
        // including 0, maps to IMMEDIATE, the highest.
        switch (config.getPriority()) {
            case 3:
                options = options.priority(Priority.HIGH);
                break;
            case 2:
                options = options.priority(Priority.NORMAL);
                break;
            case 1:
                options = options.priority(Priority.LOW);
                break;
            default:
                options = options.priority(Priority.IMMEDIATE);
                break;
        }
        return options;
    }


    /**
     * Returns the builder loaded from the first source set on the config, checked in the order
     * below, or null when none is set.
     */
    @Nullable
    private RequestBuilder getDrawableTypeRequest(SingleConfig config, RequestBuilder drawableTypeRequest) {
        // 字符串
        if (!TextUtils.isEmpty(config.getUrl())) {
            return drawableTypeRequest.load(ImageUtil.appendUrl(config.getUrl()));
        } else if (config.getGlideUrl() != null) {
            return drawableTypeRequest.load(config.getGlideUrl());
        } else if (!TextUtils.isEmpty(config.getFilePath())) {
            return drawableTypeRequest.load(ImageUtil.appendUrl(config.getFilePath()));
        } else if (!TextUtils.isEmpty(config.getContentProvider())) {
            // A Uri model reaches LoadListener as a non-String, so its callbacks are not forwarded
            // for this source.
            return drawableTypeRequest.load(Uri.parse(config.getContentProvider()));

            //id
        } else if (config.getResId() > 0) {
            return drawableTypeRequest.load(config.getResId());
        } else if (config.getResDrawable() != null) {
            return drawableTypeRequest.load(config.getResDrawable());

            //文件
        } else if (config.getFile() != null) {
            return drawableTypeRequest.load(config.getFile());
        } else if (config.getInputStream() != null) {
            // The stream is read fully into a byte array before the load is queued.
            return drawableTypeRequest.load(ImageUtil.input2byte(config.getInputStream()));

            //assert资源
        } else if (!TextUtils.isEmpty(config.getAssertspath())) {
            return drawableTypeRequest.load(config.getAssertspath());

        } else if (!TextUtils.isEmpty(config.getRawPath())) {
            return drawableTypeRequest.load(config.getRawPath());

        }
        return null;
    }

    /**
     * Applies every requested effect as one chained transformation in a fixed order: filters, then
     * centre-crop plus rounded corners, then the shape, then the caller's own transform last. For
     * example, blur with shape mode 2 gives count 2 and the order Blur, CropCircle.
     */
    private RequestOptions getShapeModeAndBlur(SingleConfig config, RequestOptions options) {

        int count = statisticsCount(config);
        // The array length must equal the number of slots filled below. A flag counted here but
        // not filled, or the reverse, leaves a null slot or overflows the index.
        Transformation allTransformation[] = new Transformation[count];

        int index = 0;

        if (config.isNeedBlur()) {
            allTransformation[index] = new BlurTransformation(config.getBlurRadius());
            index++;
        }

        if (config.isNeedBrightness()) {
            allTransformation[index] = new BrightnessFilterTransformation(config.getBrightnessLeve());
            index++;
        }

        if (config.isNeedGrayscale()) {
            allTransformation[index] = new GrayscaleTransformation();
            index++;
        }

        if (config.isNeedFilteColor()) {
            allTransformation[index] = new ColorFilterTransformation(config.getFilteColor());
            index++;
        }

        if (config.isNeedSwirl()) {
            allTransformation[index] = new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            index++;
        }

        if (config.isNeedToon()) {
            allTransformation[index] = new ToonFilterTransformation();
            index++;
        }

        if (config.isNeedSepia()) {
            allTransformation[index] = new SepiaFilterTransformation();
            index++;
        }

        if (config.isNeedContrast()) {
            allTransformation[index] = new ContrastFilterTransformation(config.getContrastLevel());
            index++;
        }

        if (config.isNeedInvert()) {
            allTransformation[index] = new InvertFilterTransformation();
            index++;
        }
        if (config.isNeedPixelation()) {
            allTransformation[index] = new PixelationFilterTransformation(config.getPixelationLevel());
            index++;
        }
        if (config.isNeedSketch()) {
            allTransformation[index] = new SketchFilterTransformation();
            index++;
        }
        if (config.isNeedVignette()) {
            allTransformation[index] = new VignetteFilterTransformation(new PointF(0.5f, 0.5f),
                    new float[]{0.0f, 0.0f, 0.0f}, 0f, 0.75f);
            index++;
        }

        if (config.isNeedCenterCropRectRound()) {
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(config.getCenterCropRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
            // CenterCrop runs before rounding, so the corners are cut on the cropped image; this
            // option uses two slots.
            allTransformation[index] = new CenterCrop();
            index++;
            allTransformation[index] = roundedCornersTransformation;
            index++;
        }

        // Shape 1 is rounded rectangle, 2 circle crop, 3 square crop and 4
        // PhotoCircleTransformation. Any other value adds no shape.
        switch (config.getShapeMode()) {
            case 1:
                RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(config.getRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
                allTransformation[index] = roundedCornersTransformation;
                index++;
                break;

            case 2:
                allTransformation[index] = new CropCircleTransformation();
                index++;
                break;

            case 4:
                allTransformation[index] = new PhotoCircleTransformation(config.getContext());
                index++;
                break;


            case 3:
                allTransformation[index] = new CropSquareTransformation();
                index++;
                break;

            default:
                break;

        }

        if (config.getTransform() != null) {
            // Index is not incremented because the custom transform always takes the final slot.
            allTransformation[index] = config.getTransform();
        }


        // With a count of 0 the options pass through untouched instead of receiving an empty
        // transform list.
        if (allTransformation.length != 0) {
            options = options.transforms(allTransformation);
        }

        return options;
    }

    /**
     * Counts one slot per enabled filter, two for centre-crop rounding, one for shape modes 1–4
     * and one for a custom transform. It must mirror getShapeModeAndBlur exactly.
     */
    private int statisticsCount(SingleConfig config) {
        int count = 0;

        if (config.getShapeMode() == 2
                || config.getShapeMode() == 1
                || config.getShapeMode() == 3
                || config.getShapeMode() == 4
                ) {
            count++;
        }

        if (config.isNeedBlur()) {
            count++;
        }

        if (config.isNeedFilteColor()) {
            count++;
        }

        if (config.isNeedCenterCropRectRound()) {
            count++;
            count++;
        }

        if (config.isNeedBrightness()) {
            count++;
        }
        if (config.isNeedGrayscale()) {
            count++;
        }

        if (config.isNeedSwirl()) {
            count++;
        }

        if (config.isNeedToon()) {
            count++;
        }

        if (config.isNeedSepia()) {
            count++;
        }

        if (config.isNeedContrast()) {
            count++;
        }

        if (config.isNeedInvert()) {
            count++;
        }
        if (config.isNeedPixelation()) {
            count++;
        }
        if (config.isNeedSketch()) {
            count++;
        }
        if (config.isNeedVignette()) {
            count++;
        }

        if (config.getTransform() != null) {
            count++;
        }

        return count;
    }

    @Override
    public void pause() {
        if (GlobalConfig.context != null) {
            // Recursive pause also pauses the request managers of child fragments under this
            // context.
            Glide.with(GlobalConfig.context).pauseRequestsRecursive();
        }
    }

    @Override
    public void resume() {
        if (GlobalConfig.context != null) {
            Glide.with(GlobalConfig.context).resumeRequestsRecursive();
        }
    }

    @Override
    public void clearDiskCache() {
        if (GlobalConfig.context != null) {
            Glide.get(GlobalConfig.context).clearDiskCache();
        }
    }

    @Override
    public boolean isCached(String url) {
        return false;
    }

    @Override
    public void clearMomoryCache(View view) {
        // Clearing through the view cancels its pending load and releases the resource shown in
        // it.
        Glide.with(view).clear(view);
    }

    @Override
    public void clearMomory() {
        if (GlobalConfig.context != null) {
            Glide.get(GlobalConfig.context).clearMemory();
        }
    }

    @Override
    public void trimMemory(int level) {
        if (GlobalConfig.context != null) {
            // The level is the Android trim-memory level, which Glide uses to decide how much of
            // its memory cache and pool to free.
            Glide.get(GlobalConfig.context).onTrimMemory(level);
        }
    }

    @Override
    public void clearAllMemoryCaches() {
        if (GlobalConfig.context != null) {
            // Glide's low-memory callback empties its memory caches and bitmap pool.
            Glide.get(GlobalConfig.context).onLowMemory();
        }
    }

    @Override
    public void saveImageIntoGallery(DownLoadImageService downLoadImage) {
        // Each call starts a new plain thread running the download service.
        new Thread(downLoadImage).start();
    }

    /**
     * Adapts Glide's RequestListener to ILoadListener, passing through the listener's return value
     * so a true result stops Glide from delivering the result to the target itself.
     */
    class LoadListener implements RequestListener<Drawable> {
        private ILoadListener mLoadListener;

        public LoadListener(ILoadListener loadListener) {
            mLoadListener = loadListener;
        }


        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Non-String models (Uri, resource id, file, bytes) return false without notifying the
            // listener.
            if (model instanceof String) {
                return mLoadListener.onException(e, (String) model);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (model instanceof String) {
                return mLoadListener.onResourceReady(resource, (String) model);

            }
            return false;
        }
    }

}
