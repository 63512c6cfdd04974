/*
 * Carries one image request's settings from the fluent builder to GlideLoader. LJImageLoader.with
 * creates a ConfigBuilder holding the context. url and rectRoundCorner record values and return
 * the builder so calls chain. into ends the chain: it takes the target view and either shows the
 * default placeholder at once or wraps the builder in a SingleConfig passed to
 * GlideLoader.request. Apart from the four public flags, the built object is read only through
 * getters, and no private field is assigned after construction. The nested interfaces are the
 * callback shapes a request can carry.
 */
package com.cydetec.imageloader2.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.Target;
import com.cydetec.imageloader2.imagei.ILoadListener;
import com.cydetec.imageloader2.loader.GlideLoader;
import com.cydetec.imageloader2.loader.LJImageLoader;

import java.io.File;
import java.io.InputStream;

/**
 * 单次图片加载的配置，由 ConfigBuilder 建出后交给 GlideLoader.request；
 * 未设置的项保持默认值（null / 0 / false），GlideLoader 对其不做处理
 */
public class SingleConfig {

    // 控制消息：暂停 / 恢复该 context 的请求；预加载；从预加载的缓存读取
    public boolean bePauseRequests;
    public boolean beResumeRequests;
    public boolean intoPreload;
    public boolean beloadFromPreload;

    private Context mContext;
    /**
     * The view passed to into. ImageUtil.shouldSetPlaceHolder only gives a placeholder when this
     * is an ImageView, and a null target counts as none.
     */
    private View mTarget;

    // 图片来源
    private String mUrl;
    private GlideUrl mGlideUrl;
    private String mFilePath;
    private String mContentProvider;
    private int mResId;
    private Drawable mResDrawable;
    private File mFile;
    private InputStream mInputStream;
    private String mAssertspath;
    private String mRawPath;
    private String mThumbnailUrl;
    private float mThumbnail;

    // 占位图、尺寸、缓存与优先级
    private int mPlaceHolderResId;
    private Drawable mPlaceHolderDrawable;
    private int mErrorResId;
    private Drawable mErrorDrawable;
    /**
     * Target.SIZE_ORIGINAL asks Glide for the source's own pixel size rather than the view's. The
     * constructor never sets width or height, so every config keeps this value.
     */
    private int mWidth = Target.SIZE_ORIGINAL;
    private int mHeight = Target.SIZE_ORIGINAL;
    private int oWidth;
    private int oHeight;
    private int mScaleMode; // 1 centerCrop，2 fitCenter，3 centerInside
    private int mPriority;  // 3 HIGH，2 NORMAL，1 LOW
    private DiskCacheStrategy mDiskCacheStrategy;
    private boolean mSkipCache;
    private boolean mAsBitmap;
    private boolean mGif;
    private boolean mDonoAniamtion;

    // 形状与滤镜
    private int mShapeMode; // 1 圆角矩形，2 圆形，3 正方形，4 PhotoCircleTransformation
    private int mRectRoundRadius;
    private boolean mNeedCenterCropRectRound;
    private int mCenterCropRectRoundRadius;
    private boolean mNeedBlur;
    private int mBlurRadius;
    private boolean mNeedBrightness;
    private float mBrightnessLeve;
    private boolean mNeedGrayscale;
    private boolean mNeedFilteColor;
    private int mFilteColor;
    private boolean mNeedSwirl;
    private boolean mNeedToon;
    private boolean mNeedSepia;
    private boolean mNeedContrast;
    private float mContrastLevel;
    private boolean mNeedInvert;
    private boolean mNeedPixelation;
    private float mPixelationLevel;
    private boolean mNeedSketch;
    private boolean mNeedVignette;
    private Transformation mTransform;

    // 回调
    private ILoadListener mLoadListener;
    private DrawableListener mDrawableListener;
    private BitmapListener mBitmapListener;
    private BitmapListenerEx mBitmapListenerEx;

    /**
     * Copies only context, url, shape mode, corner radius and target from the builder. Every other
     * field keeps its default: null, 0 or false, and SIZE_ORIGINAL for width and height. Being
     * private, it can only be called from inside SingleConfig, and ConfigBuilder.into is its
     * caller here.
     */
    private SingleConfig(ConfigBuilder builder) {
        mContext = builder.mContext;
        mUrl = builder.mUrl;
        mShapeMode = builder.mShapeMode;
        mRectRoundRadius = builder.mRectRoundRadius;
        mTarget = builder.mTarget;
    }

    public Context getContext() { return mContext; }
    public View getTarget() { return mTarget; }
    public String getUrl() { return mUrl; }
    public GlideUrl getGlideUrl() { return mGlideUrl; }
    public String getFilePath() { return mFilePath; }
    public String getContentProvider() { return mContentProvider; }
    public int getResId() { return mResId; }
    public Drawable getResDrawable() { return mResDrawable; }
    public File getFile() { return mFile; }
    public InputStream getInputStream() { return mInputStream; }
    public String getAssertspath() { return mAssertspath; }
    public String getRawPath() { return mRawPath; }
    public String getThumbnailUrl() { return mThumbnailUrl; }
    public float getThumbnail() { return mThumbnail; }
    public int getPlaceHolderResId() { return mPlaceHolderResId; }
    public Drawable getPlaceHolderDrawable() { return mPlaceHolderDrawable; }
    public int getErrorResId() { return mErrorResId; }
    public Drawable getErrorDrawable() { return mErrorDrawable; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public int getoWidth() { return oWidth; }
    public int getoHeight() { return oHeight; }
    public int getScaleMode() { return mScaleMode; }
    public int getPriority() { return mPriority; }
    public DiskCacheStrategy getDiskCacheStrategy() { return mDiskCacheStrategy; }
    public boolean skipCache() { return mSkipCache; }
    public boolean isAsBitmap() { return mAsBitmap; }
    public boolean isGif() { return mGif; }
    public boolean isDonoAniamtion() { return mDonoAniamtion; }
    public int getShapeMode() { return mShapeMode; }
    public int getRectRoundRadius() { return mRectRoundRadius; }
    public boolean isNeedCenterCropRectRound() { return mNeedCenterCropRectRound; }
    public int getCenterCropRectRoundRadius() { return mCenterCropRectRoundRadius; }
    public boolean isNeedBlur() { return mNeedBlur; }
    public int getBlurRadius() { return mBlurRadius; }
    public boolean isNeedBrightness() { return mNeedBrightness; }
    public float getBrightnessLeve() { return mBrightnessLeve; }
    public boolean isNeedGrayscale() { return mNeedGrayscale; }
    public boolean isNeedFilteColor() { return mNeedFilteColor; }
    public int getFilteColor() { return mFilteColor; }
    public boolean isNeedSwirl() { return mNeedSwirl; }
    public boolean isNeedToon() { return mNeedToon; }
    public boolean isNeedSepia() { return mNeedSepia; }
    public boolean isNeedContrast() { return mNeedContrast; }
    public float getContrastLevel() { return mContrastLevel; }
    public boolean isNeedInvert() { return mNeedInvert; }
    public boolean isNeedPixelation() { return mNeedPixelation; }
    public float getPixelationLevel() { return mPixelationLevel; }
    public boolean isNeedSketch() { return mNeedSketch; }
    public boolean isNeedVignette() { return mNeedVignette; }
    public Transformation getTransform() { return mTransform; }
    public ILoadListener getLoadListener() { return mLoadListener; }
    public DrawableListener getDrawableListener() { return mDrawableListener; }
    public BitmapListener getBitmapListener() { return mBitmapListener; }
    public BitmapListenerEx getBitmapListenerEx() { return mBitmapListenerEx; }

    /**
     * Callback with the loaded Drawable, or a failure notice that carries no cause.
     */
    public interface DrawableListener {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * 带目标生命周期的位图回调
     */
    public interface BitmapListenerEx {
        void onSuccess(Bitmap bitmap);

        void onLoadStarted(Drawable placeholder);

        void onLoadCleared(Drawable placeholder);

        void onLoadFailed(Exception e, Drawable errorDrawable);

        void onStart();

        void onStop();

        void onDestroy();
    }

    /**
     * LJImageLoader.with(context) 返回的构建器
     */
    public static class ConfigBuilder {
        /**
         * The only five values the builder collects. into hands them to the SingleConfig
         * constructor.
         */
        private Context mContext;
        private String mUrl;
        private int mShapeMode;
        private int mRectRoundRadius;
        private View mTarget;

        public ConfigBuilder(Context context) {
            mContext = context;
        }

        /**
         * Stores the address unchanged. A null or empty value, checked later with
         * TextUtils.isEmpty, makes into skip the request when the target is an ImageView.
         */
        public ConfigBuilder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * 圆角矩形，半径单位 px
         */
        public ConfigBuilder rectRoundCorner(int rectRoundRadius) {
            // 1 is the rounded-rectangle entry in SingleConfig's shape-mode list. Calling this
            // twice keeps only the last radius; for example, 8 then 12 gives 12.
            mShapeMode = 1;
            mRectRoundRadius = rectRoundRadius;
            return this;
        }

        /**
         * Terminal call that returns nothing, so the chain cannot continue after it. With an empty
         * url and an ImageView target, it cancels that view's pending load and shows
         * mDefaultPlaceHolder without building a config. With an empty url and any other kind of
         * view, the request still goes to GlideLoader.
         */
        public void into(View targetView) {
            mTarget = targetView;
            if (TextUtils.isEmpty(mUrl) && targetView instanceof ImageView) {
                // 没有地址（如未登录的头像）：取消该 view 上未完成的加载，显示默认占位图
                GlideLoader.getInstance().clearMomoryCache(targetView);
                ((ImageView) targetView).setImageDrawable(LJImageLoader.mDefaultPlaceHolder);
                // Returning here keeps GlideLoader.request from receiving an empty url for an
                // ImageView.
                return;
            }
            // The new SingleConfig copies the builder's current values. Reusing or changing this
            // builder afterwards does not alter the request already handed to GlideLoader.
            GlideLoader.getInstance().request(new SingleConfig(this));
        }
    }
}
