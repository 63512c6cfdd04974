/*
 * An abstract RelativeLayout that builds a pull-to-refresh frame from pieces supplied by a
 * subclass, and that also acts as the frame's PtrHandler. Each constructor calls init, which first
 * asks the subclass for the header and footer views. It then inflates the frame layout and
 * attaches the header, also registering the header as a UI handler when it implements
 * PtrUIHandler. Finally it adds the frame at full size and takes the content view from it. These
 * subclass hooks run inside the superclass constructor, before any subclass field initialisers.
 * Whether a refresh may start goes through checkCanDoRefresh, which delegates to the overridable
 * isCanDoRefresh.
 */
package com.ke.libcore.core.ui.refreshrecycle.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ke.libcore.core.ui.refreshrecycle.itf.IRefreshView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 刷新控件
 */

public abstract class APullRefreshView extends RelativeLayout implements IRefreshView, PtrHandler {

    protected Context mContext;
    protected View mHeaderView;
    protected View mContentView;
    protected LoadMoreView mMoreView;
    protected PtrFrameLayout mPtrFrameLayout;

    public APullRefreshView(Context context) {
        super(context);
        init(context);
    }

    public APullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public APullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
        initPtrLayout();
    }

    private void initView() {
        mHeaderView = getRefreshHeaderView();
        mMoreView = getMoreView();
    }

    private void initPtrLayout() {
        // Inflated with a null parent, so the frame gets its layout params in addPtrView, which
        // adds it with MATCH_PARENT in both directions.
        mPtrFrameLayout = (PtrFrameLayout) LayoutInflater.from(mContext).inflate(getPtfRefreshLayout(), null);
        if (mHeaderView instanceof PtrUIHandler) {
            mPtrFrameLayout.addPtrUIHandler((PtrUIHandler) mHeaderView);
        }
        mPtrFrameLayout.setHeaderView(mHeaderView);
        mPtrFrameLayout.setPtrHandler(this);
        addPtrView();
    }

    private void addPtrView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPtrFrameLayout, params);
        mContentView = getRefreshContentView();
        configPtrParams();
    }

    @Override
    public View getRefreshContentView() {
        // Runs after setHeaderView. Any child count other than two throws from the constructor;
        // with two children, the first is taken as the content.
        if (mPtrFrameLayout.getChildCount() != 2) {
            throw new IllegalArgumentException("刷新控件只能有两个子View");
        } else {
            return mPtrFrameLayout.getChildAt(0);
        }
    }

    protected void configPtrParams() {
        // Uses a pull resistance of 1.7 and refreshes once the pull reaches 1.2 times the header
        // height. The frame closes in 200 ms and the header in 500 ms. The refresh fires on
        // release rather than on reaching the offset, and the header stays visible while
        // refreshing. The method is protected so subclasses can change these values.
        mPtrFrameLayout.setResistance(1.7f);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setDurationToCloseHeader(500);
        mPtrFrameLayout.setPullToRefresh(false);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    /**
     * Ends the frame's refresh state; callers invoke it when their refresh work has finished.
     */
    public void refreshComplete() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isCanDoRefresh(frame, content, header);
    }

    /**
     * By default, refresh is allowed only when the content cannot scroll any further up;
     * subclasses add their own conditions on top.
     */
    protected boolean isCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
