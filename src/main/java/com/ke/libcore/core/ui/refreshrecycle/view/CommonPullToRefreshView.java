/*
 * A PtrFrameLayout with a built-in HeaderView whose title, colours and sizes come from the
 * CommonPullToRefresh XML attributes or from the setters. The three-argument constructor first
 * reads the attributes into fields. It then creates the header, registers it as both the frame's
 * header and a UI handler, and copies into it the field values that are not defaults. The setters
 * write straight to the header and do not update the fields.
 */
package com.ke.libcore.core.ui.refreshrecycle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.refreshrecycle.header.HeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 公共刷新头部
 */

public class CommonPullToRefreshView extends PtrFrameLayout {
    private HeaderView mHeaderView;

    private String mTitle;

    private int mHeaderTitleSize;
    private int mRefreshSize;
    private int mTitleColor;
    private int mRefreshColor;

    public CommonPullToRefreshView(Context context) {
        this(context, null);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonPullToRefresh);
        if (null != array) {
            int titleResId = array.getResourceId(R.styleable.CommonPullToRefresh_header_title, 0);
            // Each attribute may be a resource reference or a literal value. A resource id above
            // zero is resolved through the context; otherwise the literal is read, falling back to
            // null or 0 when the attribute is absent.
            mTitle = titleResId > 0 ? context.getString(titleResId) : array.getString(R.styleable.CommonPullToRefresh_header_title);

            int titleColor = array.getResourceId(R.styleable.CommonPullToRefresh_header_title_color, 0);
            mTitleColor = titleColor > 0 ? context.getResources().getColor(titleColor) : array.getColor(R.styleable.CommonPullToRefresh_header_title_color, 0);

            int refreshColor = array.getResourceId(R.styleable.CommonPullToRefresh_header_refresh_color, 0);
            mRefreshColor = refreshColor > 0 ? context.getResources().getColor(refreshColor) : array.getColor(R.styleable.CommonPullToRefresh_header_refresh_color, 0);

            int titleSize = array.getResourceId(R.styleable.CommonPullToRefresh_header_title_size, 0);
            // Sizes are stored as whole pixels; for example, a 16dp dimension at density 2 becomes
            // 32.
            mHeaderTitleSize = titleSize > 0 ? context.getResources().getDimensionPixelSize(titleSize) : array.getDimensionPixelSize(R.styleable.CommonPullToRefresh_header_title_size, 0);

            int refreshSize = array.getResourceId(R.styleable.CommonPullToRefresh_header_refresh_size, 0);
            mRefreshSize = refreshSize > 0 ? context.getResources().getDimensionPixelSize(refreshSize) : array.getDimensionPixelSize(R.styleable.CommonPullToRefresh_header_refresh_size, 0);

            // Released once every attribute has been read; the array must not be used after this.
            array.recycle();
        }

        initView(context);
    }

    private void initView(Context context) {
        // 刷新头部
        mHeaderView = new HeaderView(context);
        // Must run before initData, because initData only writes into a header that already
        // exists.
        setHeaderView(mHeaderView);
        addPtrUIHandler(mHeaderView);
        initData();
    }

    private void initData() {
        if (null != mHeaderView) {
            if (!TextUtils.isEmpty(mTitle)) {
                mHeaderView.setHeaderTitle(mTitle);
            }
            // A colour of 0 counts as unset, so a fully transparent colour given as an attribute
            // is ignored.
            if (mTitleColor != 0) {
                mHeaderView.setHeaderTitleColor(mTitleColor);
            }
            if (mRefreshColor != 0) {
                mHeaderView.setHeaderRefreshColor(mRefreshColor);
            }
            // Sizes of 0 or below are skipped, so the header keeps its own defaults.
            if (mHeaderTitleSize > 0) {
                mHeaderView.setHeaderTitleSize(mHeaderTitleSize);
            }
            if (mRefreshSize > 0) {
                mHeaderView.setHeaderRefreshSize(mRefreshSize);
            }
        }
    }

    /**
     * Takes the title from a string resource; the String overload takes literal text.
     */
    public void setTitle(@StringRes int title) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderTitle(title);
        }
    }

    public void setTitle(String title) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderTitle(title);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderTitleColor(color);
        }
    }

    public void setRefreshColor(@ColorInt int color) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderRefreshColor(color);
        }
    }

    public void setTitleSize(float size) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderTitleSize(size);
        }
    }

    public void setRefreshSize(float size) {
        if (null != mHeaderView) {
            mHeaderView.setHeaderRefreshSize(size);
        }
    }

}
