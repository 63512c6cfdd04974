/*
 * Loads products page by page into the refresh list, filtered by the category chosen in the
 * category bar. A category change clears the inherited response and cache fields and reloads with
 * the new key. Each refresh also asks CategoryManager for the product category list if it has none
 * yet, and pushes the list into the bar when it arrives. isDataReady additionally waits for that
 * list. Requests fetch 20 items at a time, and further loading continues while the server total
 * exceeds the loaded count.
 */
package com.calsavel.bxt.activity.main.product;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ke.libcore.core.ui.interactive.presenter.RefreshStatePresenter;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.category.CategoryItem;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.net.bean.main.product.ProductList;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.activity.main.category.CategoryManager;
import com.calsavel.bxt.activity.main.category.CategoryView;
import com.calsavel.bxt.activity.product.ProductDetailActivity;

import java.util.List;

public class ProductPresenter extends RefreshStatePresenter<ProductList,ProductItem> {


    /**
     * This is the category key sent with every product request. Nothing sets it before the first
     * category change, so requests before then carry null.
     */
    private String mCategory;
    private CategoryView mCategoryView;

    public ProductPresenter(PullRefreshRecycleView refreshRecyclerView,CategoryView
                            categoryView) {
        super(refreshRecyclerView);
        mCategoryView = categoryView;
        mCategoryView.setCategoryChangeListener(mCategoryChangeListener);
        // The list may still be null here if CategoryManager has not loaded it. refreshData then
        // requests it and sets the view again once it arrives.
        mCategoryView.setData(CategoryManager.getInstance().getProductCategoryList());
        refreshRecyclerView.getAdapter().setOnItemClickListener(mOnItemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The cast holds because extractData only ever adds ProductItem entries to the list.
            ProductItem productItem = (ProductItem) adapter.getItem(position);
            //打开详情
            ProductDetailActivity.actionStart(mParentView.getContext(),productItem.name,productItem.scheme
                    ,productItem);

        }
    };

    private CategoryView.CategoryChangeListener mCategoryChangeListener = new CategoryView
            .CategoryChangeListener() {
        @Override
        public void onCategoryChange(CategoryItem categoryItem) {
            mCategory = categoryItem.category;
            // Both inherited fields are nulled before refreshData, so the reload runs with the new
            // mCategory and without the previous category's stored response.
            mResponseData = null;
            mCacheData = null;
            refreshData();
        }
    };

    @Override
    public void refreshData() {
        // The base refresh runs first. The category list request below runs alongside it only when
        // CategoryManager has no list cached.
        super.refreshData();
        if (null == CategoryManager.getInstance().getProductCategoryList()) {
            CategoryManager.getInstance().requestProductCategory(new CategoryManager
                    .CategoryListener() {
                @Override
                public void onCategoryDone() {
                    mCategoryView.setData(CategoryManager.getInstance().getProductCategoryList());
                }
            });
        }
    }

    @Override
    protected void extractData(ProductList responseData, List<ProductItem> alldata) {
        // A null response or an empty list adds nothing, which leaves the accumulated items
        // unchanged.
        if (null != responseData && !CollectionUtils.isEmpty(responseData.list)) {
            alldata.addAll(responseData.list);
        }
    }

    @Override
    public LinkCall sendRequest(int page, LinkCallbackAdapter<BaseResultDataInfo<ProductList>> callback) {
        // The offset is page * 20 and the count is 20. For example, page 0 asks for items 0–19 and
        // page 3 starts at offset 60.
        LinkCall<BaseResultDataInfo<ProductList>> call = RetrofitFactory.createRetrofitService(ApiService.class).productList(page * 20, 20, mCategory);
        call.enqueue(callback);
        return call;
    }

    @Override
    public boolean isDataReady() {
        // Data counts as ready only when the base condition holds and the product category list
        // has been loaded.
        return super.isDataReady() && null != CategoryManager.getInstance().getProductCategoryList();
    }

    @Override
    public boolean canLoadMore(ProductList data) {
        // For example, with total 45 and 40 items loaded this returns true, while with 45 loaded
        // it returns false. A null response never allows more loading.
        return data!= null && data.total > mListItems.size();
    }
}
