/*
 * Feeds a pull-to-refresh list of essays, filtered by the category chosen in a CategoryView, and
 * loads 20 items per page from the essay list API. The constructor wires the category listener and
 * the item-click listener. A category change stores the new filter, drops the held response data
 * and calls refreshData. refreshData also fetches the study categories once if CategoryManager has
 * none yet, and isDataReady stays false until that list exists. extractData appends each page's
 * items, and canLoadMore compares the server total with the items already held.
 */
package com.calsavel.bxt.activity.main.study;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ke.libcore.core.ui.interactive.presenter.RefreshStatePresenter;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.category.CategoryItem;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.ke.libcore.support.net.bean.main.study.EssayList;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.activity.essay.EssayDetailActivity;
import com.calsavel.bxt.activity.main.category.CategoryManager;
import com.calsavel.bxt.activity.main.category.CategoryView;

import java.util.List;

public class EssayPresenter extends RefreshStatePresenter<EssayList, EssayItem> {

    private CategoryView mCategoryView;
    /**
     * Category sent with every list request; it stays null until the user picks a category.
     */
    private String mCategory;


    public EssayPresenter(PullRefreshRecycleView pullRefreshRecycleView, CategoryView categoryView) {
        super(pullRefreshRecycleView);

        mCategoryView = categoryView;
        mCategoryView.setCategoryChangeListener(mCategoryChangeListener);
        // This may pass null on first start; refreshData then loads the category list and sets it
        // again.
        mCategoryView.setData(CategoryManager.getInstance().getStudyCategoryList());

        pullRefreshRecycleView.getAdapter().setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void refreshData() {
        super.refreshData();

        // Categories are requested only when none are cached, so later refreshes reuse the cached
        // list.
        if (CategoryManager.getInstance().getStudyCategoryList() == null) {
            CategoryManager.getInstance().requestStudyCategory(new CategoryManager.CategoryListener() {
                @Override
                public void onCategoryDone() {
                    mCategoryView.setData(CategoryManager.getInstance().getStudyCategoryList());
                }
            });
        }
    }

    @Override
    protected void extractData(EssayList source, List<EssayItem> all) {
        // A null response or an empty list adds nothing and leaves all unchanged.
        if (source != null && !CollectionUtils.isEmpty(source.list)) {
            all.addAll(source.list);
        }
    }

    @Override
    public LinkCall sendRequest(int curPage, LinkCallbackAdapter<BaseResultDataInfo<EssayList>> callback) {
        // The offset is the page times the page size, so page 2 asks for 20 items starting at
        // offset 40.
        LinkCall<BaseResultDataInfo<EssayList>> call =
                RetrofitFactory.createRetrofitService(ApiService.class)
                        .essayList(
                                20 * curPage,
                                20,
                                mCategory
                        );
        call.enqueue(callback);
        return call;
    }

    @Override
    public boolean isDataReady() {
        // The list counts as ready only once the study categories exist, as well as whatever the
        // base class requires.
        return super.isDataReady() && CategoryManager.getInstance().getStudyCategoryList() != null;
    }

    @Override
    public boolean canLoadMore(EssayList param) {
        // With a total of 45, holding 40 items gives true and holding 45 gives false; a null
        // response stops paging.
        return param != null && param.total > mListItems.size();
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            EssayItem item = (EssayItem) adapter.getItem(position);
            EssayDetailActivity.actionStart(mParentView.getContext(), item.name, item.scheme, item);
            // Reports the read in the background; the empty callback ignores the result.
            RetrofitFactory.createRetrofitService(ApiService.class)
                    .onReadEssay(item.Id)
                    .enqueue(new LinkCallbackAdapter<>());
        }
    };

    private CategoryView.CategoryChangeListener mCategoryChangeListener = new CategoryView.CategoryChangeListener() {
        @Override
        public void onCategoryChange(CategoryItem categoryItem) {
            mCategory = categoryItem.category;
            // The previous category's response and cache are dropped before refreshing, so items
            // from the old category are not reused for the new one.
            mResponseData = null;
            mCacheData = null;
            refreshData();
        }
    };
}
