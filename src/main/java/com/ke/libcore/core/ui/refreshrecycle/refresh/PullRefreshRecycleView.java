/*
 * A pull-to-refresh container around a RecyclerView that also drives the adapter's load-more, so
 * that the two never run at once. setAdapter turns the content view into the RecyclerView.
 * setRefreshListener must be called after it, because the adapter listener cannot be installed
 * without an adapter. Starting a refresh clears isCanLoadMore and refreshComplete restores it; a
 * load-more request clears isCanRefresh and either loadMoreComplete variant restores it. Load-more
 * stays on only while isEnableLoadMore and isCanLoadMore both hold. Pull refresh is allowed only
 * while isEnableRefresh and isCanRefresh hold and the base scroll check passes.
 */
package com.ke.libcore.core.ui.refreshrecycle.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ke.libcore.R;
import com.ke.libcore.core.ui.refreshrecycle.header.APullRefreshHeaderView;
import com.ke.libcore.core.ui.refreshrecycle.itf.IRefreshListener;
import com.ke.libcore.core.ui.refreshrecycle.loadmore.MyMoreView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 自己封装一个刷新控件结合RecycleView实现上下获取
 */

public class PullRefreshRecycleView extends APullRefreshHeaderView implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Null until setAdapter stores an adapter; it is also passed to the adapter together with the
     * load-more listener.
     */
    public RecyclerView mRecycleView;

    private BaseQuickAdapter mAdapterType;
    private IRefreshListener mRefreshListener;

    private boolean isEnableRefresh = true; // 开启刷新，作为最后一层处理
    private boolean isCanRefresh = true; // 上拉更多的时候，暂不支持刷新
    private boolean isCanLoadMore = true; // 刷新的时候，暂不支持上拉更多
    /**
     * The caller's switch for load-more; it is combined with isCanLoadMore before it reaches the
     * adapter.
     */
    private boolean isEnableLoadMore = true;

    public PullRefreshRecycleView(Context context) {
        super(context);
    }

    public PullRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseQuickAdapter getAdapter() {
        return mAdapterType;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        if (null != adapter) {
            // The adapter is stored only when the content view is a RecyclerView; otherwise this
            // call does nothing. A vertical LinearLayoutManager is installed every time, replacing
            // any manager set earlier.
            if (mContentView != null && mContentView instanceof RecyclerView) {
                mRecycleView = (RecyclerView) mContentView;
                mAdapterType = adapter;
                mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                mRecycleView.setAdapter(mAdapterType);
                // mMoreView was created by getMoreView during construction, so this is the
                // MyMoreView footer built then.
                if (mMoreView != null) {
                    mAdapterType.setLoadMoreView(mMoreView);
                }
            }
        }
    }

    public void setRefreshListener(IRefreshListener listener) {
        mRefreshListener = listener;
        // Throws if no adapter has been stored yet.
        setAdapterListener();
    }

    public void setEnableRefresh(boolean isEnableRefresh) {
        this.isEnableRefresh = isEnableRefresh;
    }

    public void setEnableLoadMore(boolean isEnableLoadMore) {
        this.isEnableLoadMore = isEnableLoadMore;
        // With no adapter, the flag is only stored; it reaches the adapter later through
        // setAdapterListener.
        setLoadMoreOperate(this.isEnableLoadMore && this.isCanLoadMore);
    }

    public void refreshComplete() {
        super.refreshComplete();
        // Unblocks both directions after a refresh. isCanLoadMore re-applies the combined
        // load-more flag and listener to the adapter.
        isCanLoadMore(true);
        isCanRefresh(true);
    }

    // 加载结束，一些参数确认
    public void loadMoreComplete(boolean isFailed, boolean hasMore) {
        loadMoreComplete(isFailed, hasMore, false);
    }

    // 加载结束，一些参数确认
    public void loadMoreComplete(boolean isFailed, boolean hasMore, boolean isLoadEndGone) {
        // Refresh is unblocked before the adapter check, so it is restored even when no adapter is
        // set.
        isCanRefresh(true);

        if (null == mAdapterType) {
            return;
        }
        // In this variant failure takes priority: a failed page shows the fail footer even when
        // hasMore is false.
        if (isFailed) {
            // 加载更多失败
            mAdapterType.loadMoreFail();
        } else {
            if (hasMore) { // 加载更多成功
                mAdapterType.loadMoreComplete();
            } else {
                // 加载更多结束，并隐藏footer view
                mAdapterType.loadMoreEnd(isLoadEndGone);
            }
        }
    }

    // 这个方法和第一个方法的区别在于根据加载状态去来处理加载成功和失败
    public void loadMoreComplete2(boolean isFailed, boolean hasMore) {
        loadMoreComplete2(isFailed, hasMore, false);
    }

    // 这个方法和第一个方法的区别在于根据加载状态去来处理加载成功和失败
    public void loadMoreComplete2(boolean isFailed, boolean hasMore, boolean isLoadEndGone) {
        isCanRefresh(true);

        if (null == mAdapterType) {
            return;
        }
        // The reverse priority: when there is no more data, the end footer shows even if the
        // request failed. For example, isFailed=true with hasMore=false ends the list here, but
        // shows the fail footer in loadMoreComplete.
        if (!hasMore) {
            // 加载更多结束，并隐藏footer view
            mAdapterType.loadMoreEnd(isLoadEndGone);
        } else {
            if (isFailed) {
                mAdapterType.loadMoreFail(); // 加载更多失败
            } else {
                mAdapterType.loadMoreComplete(); // 加载更多成功
            }
        }
    }

    public void setEndText(String endText) {
        // Has an effect only with a MyMoreView footer, which shows this text once the adapter
        // reaches its end state.
        if (mMoreView != null && mMoreView instanceof MyMoreView) {
            ((MyMoreView) mMoreView).setEndText(endText);
        }
    }

    private void isCanRefresh(boolean isCanRefresh) {
        this.isCanRefresh = isCanRefresh;
    }

    private void isCanLoadMore(boolean isCanLoadMore) {
        this.isCanLoadMore = isCanLoadMore;
        setLoadMoreOperate(this.isEnableLoadMore && this.isCanLoadMore);
    }

    /**
     * Also re-registers the listener, so that disabling load-more clears it as well.
     */
    private void setLoadMoreOperate(boolean enable) {
        if (mAdapterType != null) {
            mAdapterType.setEnableLoadMore(enable);
            setAdapterListener();
        }
    }

    private void setAdapterListener() {
        if (mAdapterType == null) {
            throw new IllegalArgumentException("先调用bindLoadMoreAdapter  在设置回调");
        }
        // Passes null as the listener when load-more is blocked or disabled, so
        // onLoadMoreRequested cannot fire.
        mAdapterType.setOnLoadMoreListener(isCanLoadMore && isEnableLoadMore ? this : null, mRecycleView);
    }

    @Override
    public LoadMoreView getMoreView() {
        // Called from the base constructor, which stores the new footer in mMoreView.
        return new MyMoreView();
    }

    @Override
    public int getPtfRefreshLayout() {
        return R.layout.lib_refresh_ptr_layout;
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull refresh until loadMoreComplete or loadMoreComplete2 runs.
        isCanRefresh(false);
        if (mRefreshListener != null) {
            mRefreshListener.onLoadMore();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Blocks load-more until refreshComplete runs. The flag is cleared before the listener is
        // called, so a refreshComplete made synchronously inside onRefresh is not undone
        // afterwards.
        isCanLoadMore(false);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    @Override
    protected boolean isCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // All three conditions must hold. The scroll check comes last, so it is skipped when a
        // flag already forbids refresh.
        return isEnableRefresh && isCanRefresh && super.isCanDoRefresh(frame, content, header);
    }
}
