/*
 * Switches a page between loading, empty, error and content states. It adds three full-size state
 * views to the content view's parent and toggles their visibility. The constructor builds them
 * through overridable create methods. refreshStateView uses isDataReady to pick between content,
 * empty and error, while showLoading and hideLoading act apart from that choice.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.interactive.itf.IViewPresenter;

/**
 * 页面状态管理：加载中、空、异常和内容。状态View盖在目标View所在的父容器里，默认铺满父容器。
 */
public abstract class ViewStatePresenter implements IViewPresenter {

    protected Context mContext;
    /**
     * 目标View所在的父容器，状态View都加在这里
     */
    protected ViewGroup mParentView;
    /**
     * 目标View，即内容页
     */
    protected View mContentView;
    protected View mLoadingView;
    protected View mEmptyView;
    protected View mErrorView;

    /**
     * 目标View为 Activity 布局的根View
     */
    public ViewStatePresenter(Activity activity) {
        // The target is the first child of android.R.id.content, the Activity's layout root.
        // setContentView must have run first, or the target is null and the later show calls fail.
        this(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                (ViewGroup) activity.findViewById(android.R.id.content));
    }

    public ViewStatePresenter(View targetView) {
        // targetView must already sit in a ViewGroup parent; otherwise the cast or the getContext
        // call in the main constructor fails.
        this(targetView, (ViewGroup) targetView.getParent());
    }

    public ViewStatePresenter(View targetView, ViewGroup parentView) {
        mContentView = targetView;
        mParentView = parentView;
        mContext = parentView.getContext();

        // These create methods run during construction, so a subclass override runs before the
        // subclass's own fields are assigned. Only mContext is ready at this point.
        mEmptyView = createEmptyView();
        mEmptyView.setVisibility(View.GONE);
        addEmptyView();

        mErrorView = createErrorView();
        mErrorView.setVisibility(View.GONE);
        mParentView.addView(mErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLoadingView = createLoadingView();
        mLoadingView.setVisibility(View.GONE);
        mParentView.addView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View createEmptyView() {
        return createStateText(R.string.lib_state_empty);
    }

    @Override
    public View createLoadingView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(mContext));
        layout.addView(createStateText(R.string.lib_state_loading));
        return layout;
    }

    @Override
    public View createErrorView() {
        // NetStatePresenter 给它设置点击重试
        return createStateText(R.string.lib_state_error);
    }

    private TextView createStateText(int textRes) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setText(textRes);
        return textView;
    }

    /**
     * 空View默认加在父容器最上层
     */
    protected void addEmptyView() {
        mParentView.addView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showLoading() {
        // Content visibility is left untouched, so content hidden by an earlier empty or error
        // state stays hidden while loading shows.
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 已有数据时失败也继续展示已有内容，没有数据时才展示异常页
     */
    @Override
    public void refreshStateView(boolean isError) {
        // Trace: an error with no data shows the error page; data present shows content whether or
        // not there was an error; no error and no data shows the empty page.
        if (isError && !isDataReady()) {
            showErrorView();
        } else if (isDataReady()) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    protected void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyView() {
        mErrorView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the content's layout space while the state view covers
        // it.
        mContentView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void showErrorView() {
        mEmptyView.setVisibility(View.GONE);
        mContentView.setVisibility(View.INVISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
