/*
 * A pull-to-refresh header for PtrFrameLayout: a vertical, centred stack with an optional title
 * above a status line. The frame drives it through PtrUIHandler callbacks, and each one only
 * rewrites the status text: pull on reset and prepare, loading when refresh begins, complete when
 * it ends, and release or pull while the finger moves.
 */
package com.ke.libcore.core.ui.refreshrecycle.header;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.core.util.Util;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部：可选的标题，下面是随下拉进度变化的刷新状态文字。字号单位为px。
 */
public class HeaderView extends LinearLayout implements PtrUIHandler {

    private TextView mTitleView;
    private TextView mRefreshView;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 15dp top and bottom padding, converted to pixels for this screen.
        int padding = Util.dp2px(context, 15);
        setPadding(0, padding, 0, padding);

        // 没有设置标题时不显示
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.GRAY);
        mTitleView.setVisibility(GONE);
        addView(mTitleView);

        mRefreshView = new TextView(context);
        mRefreshView.setTextColor(Color.GRAY);
        mRefreshView.setText(R.string.lib_refresh_pull);
        addView(mRefreshView);
    }

    /**
     * Any call makes the title visible, even with an empty string, and nothing here hides it
     * again.
     */
    public void setHeaderTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
    }

    public void setHeaderTitle(@StringRes int title) {
        setHeaderTitle(getContext().getString(title));
    }

    public void setHeaderTitleColor(@ColorInt int color) {
        mTitleView.setTextColor(color);
    }

    public void setHeaderRefreshColor(@ColorInt int color) {
        mRefreshView.setTextColor(color);
    }

    /**
     * COMPLEX_UNIT_PX takes size as raw pixels, not sp, so the text does not follow the user's
     * font scale.
     */
    public void setHeaderTitleSize(float size) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setHeaderRefreshSize(float size) {
        mRefreshView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mRefreshView.setText(R.string.lib_refresh_pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Each new pull starts from the pull text, even though the previous refresh left complete
        // showing.
        mRefreshView.setText(R.string.lib_refresh_pull);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mRefreshView.setText(R.string.lib_refresh_loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mRefreshView.setText(R.string.lib_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // 手指下拉中：过了刷新线提示释放，退回到线内提示下拉
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // The text can flip both ways during one drag as the finger crosses the refresh line.
            // Outside PREPARE, or once released, the other callbacks set it.
            mRefreshView.setText(indicator.isOverOffsetToRefresh() ? R.string.lib_refresh_release : R.string.lib_refresh_pull);
        }
    }
}
