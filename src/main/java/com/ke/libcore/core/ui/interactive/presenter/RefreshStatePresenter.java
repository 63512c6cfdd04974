/*
 * Paged list with pull-to-refresh, built on the cached presenter. A pull calls refreshData(true)
 * and reaching the end calls loadMoreData. The subclass's extractData flattens each response or
 * cache read into mListItems, which the adapter receives whole through replaceData. Readiness
 * means a non-empty item list, so an empty first page leads to the empty state. After each
 * response the widget learns that refresh or load-more has finished and whether more pages remain.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ke.libcore.core.ui.refreshrecycle.itf.IRefreshListener;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉刷新，上拉加载更多的分页请求
 */
public abstract class RefreshStatePresenter<T, I> extends CacheStatePresenter<T> {

    protected List<I> mListItems = new ArrayList<>();
    private PullRefreshRecycleView mRefreshView;
    private IRefreshListener mRefreshListener = new IRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData(true);
        }

        @Override
        public void onLoadMore() {
            loadMoreData();
        }
    };

    public RefreshStatePresenter(PullRefreshRecycleView targetView) {
        super(targetView);
        mRefreshView = targetView;
        mRefreshView.setRefreshListener(mRefreshListener);
    }

    protected abstract void extractData(T data, List<I> items);

    /**
     * An out-of-range index is ignored. Removing the last item makes isDataReady false for the
     * following state refresh.
     */
    public void removeItem(int index) {
        if (index < 0 || index >= mListItems.size()) {
            return;
        }
        mListItems.remove(index);
        refreshStateView(false);
    }

    @Override
    public boolean isDataReady() {
        return mListItems != null && mListItems.size() > 0;
    }

    @Override
    public void onRequestComplete(BaseResultDataInfo<T> resp, Throwable t, LinkCall call) {
        // Clearing before extractData makes the first page replace the list while later pages
        // append to it. A failure leaves the list as it was.
        if (isFirstPage() && null != resp && resp.isSuccess()) {
            mListItems.clear();
        }

        if (resp != null && resp.isSuccess()) {
            extractData(getData(), mListItems);
        }

        // Super runs after the list is built because it refreshes the views from mListItems. It
        // also rolls mPageNo back on failure: if load-more of page 1 fails, the page returns to 0,
        // so refreshComplete is called below.
        super.onRequestComplete(resp, t, call);
        if (isFirstPage()) {
            mRefreshView.refreshComplete();
        }
        mRefreshView.loadMoreComplete2(null == resp || !resp.isSuccess(), canLoadMore(mResponseData));
    }

    @Override
    public void refreshContentView() {
        BaseQuickAdapter adapter = mRefreshView.getAdapter();
        if (adapter != null) {
            adapter.replaceData(mListItems);
        }
    }

    @Override
    public void onLoadDiskComplete() {
        // getData prefers network data, so if the response arrived first the list is simply
        // rebuilt from it. Later pages never take cache data.
        if (isFirstPage() && null != mCacheData) {
            mListItems.clear();
            extractData(getData(), mListItems);
        }
        if (isDataReady()) {
            hideLoading();
            refreshStateView(false);
            mRefreshView.refreshComplete();
            mRefreshView.loadMoreComplete2(false, canLoadMore(getData()));
        }
    }

    /**
     * The empty view goes in at index 0 of the parent, behind its other children, filling it.
     */
    @Override
    protected void addEmptyView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mEmptyView, 0, lp);
    }

    protected void showContentView() {
        super.showContentView();
        if (mRefreshView != null) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The refresh widget stays visible and only its list is hidden, whereas the error state hides
     * both.
     */
    protected void showEmptyView() {
        super.showEmptyView();
        if (mRefreshView != null) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.mRecycleView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showErrorView() {
        super.showErrorView();
        if (mRefreshView != null) {
            mRefreshView.setVisibility(View.INVISIBLE);
            mRefreshView.mRecycleView.setVisibility(View.INVISIBLE);
        }
    }
}
