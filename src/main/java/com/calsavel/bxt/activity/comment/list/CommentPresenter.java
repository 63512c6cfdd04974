/*
 * Loads pages of comments for CommentListActivity and turns each page into list rows. sendRequest
 * picks either the user's own comments or the essay/product comments, based on the values given to
 * setRequestData, which must be called before the first request. extractData puts the essay and
 * product header rows ahead of the comments. getInitSize lets isDataReady and canLoadMore leave
 * those header rows out when they count comments.
 */
package com.calsavel.bxt.activity.comment.list;

import android.content.Intent;

import com.ke.libcore.core.config.AppConfig;
import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;
import com.ke.libcore.core.ui.interactive.presenter.RefreshStatePresenter;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.comment.CommentItem;
import com.ke.libcore.support.net.bean.comment.CommentList;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.activity.login.LoginActivity;

import java.util.List;

public class CommentPresenter extends RefreshStatePresenter<CommentList, BaseItemDto> {
    private EssayItem mEssayItem;
    private ProductItem mProductItem;
    private boolean mFilterMy;

    public CommentPresenter(PullRefreshRecycleView parentView) {
        super(parentView);
    }

    /**
     * When myComment is true, every later request asks for the current user's comments and ignores
     * the ids of the two items.
     */
    public void setRequestData(EssayItem essayItem, ProductItem productItem, boolean myComment) {
        mEssayItem = essayItem;
        mProductItem = productItem;
        mFilterMy = myComment;
    }


    @Override
    protected void extractData(CommentList data, List<BaseItemDto> allItems) {
        // A null or empty page adds nothing, so no header rows appear when there are no comments.
        if (data == null || CollectionUtils.isEmpty(data.list)) {
            return;
        }
        // The header rows go only at the top, ahead of the first page.
        boolean firstPage = allItems.isEmpty();
        if (firstPage && mEssayItem != null) {
            // Item types 0, 1 and 2 must match the adapter registrations in
            // CommentListActivity.initView, or rows bind to the wrong wrap.
            mEssayItem.setItemType(0);
            allItems.add(mEssayItem);
        }
        if (firstPage && mProductItem != null) {
            mProductItem.setItemType(1);
            allItems.add(mProductItem);
        }

        for (CommentItem commentItem : data.list) {
            commentItem.setItemType(2);
            allItems.add(commentItem);

        }
    }

    @Override
    public LinkCall sendRequest(int page, LinkCallbackAdapter<BaseResultDataInfo<CommentList>> adapter) {
        LinkCall<BaseResultDataInfo<CommentList>> call;
        // The offset is the page times the page size, so page 2 asks for 20 comments starting at
        // offset 40.
        int pageSize = 20;
        if (mFilterMy) {
            call = RetrofitFactory.createRetrofitService(ApiService.class)
                    .mycommentlist(page * pageSize, pageSize);
        } else {
            String essayId = "";
            String productId = "";
            if (mEssayItem != null) {
                essayId = mEssayItem.Id;
            }
            if (mProductItem != null) {
                productId = mProductItem.Id;
            }
            call = RetrofitFactory.createRetrofitService(ApiService.class)
                    .commentlist(page * pageSize, pageSize, essayId, productId);
        }
        call.enqueue(adapter);
        return call;
    }

    private int getInitSize() {
        return (mEssayItem == null ? 0 : 1) + (mProductItem == null ? 0 : 1);
    }

    @Override
    public boolean isDataReady() {
        // Data counts as ready only when the list holds more than the header rows, meaning at
        // least one comment.
        return mListItems.size() > getInitSize();
    }

    @Override
    public boolean canLoadMore(CommentList data) {
        // Compares the server total with the row count minus the header rows. With a total of 45 and
        // 21 rows including one header, 20 < 45, so another page is requested. At 46 rows, 45 is not
        // less than 45, so loading stops.
        return data != null && data.total > mListItems.size() - getInitSize();
    }

    @Override
    public void onRequestComplete(BaseResultDataInfo<CommentList> result, Throwable exp, LinkCall call) {
        super.onRequestComplete(result, exp, call);
        // -409: session expired, ask the user to log in again
        if (result != null && result.errno == AppConfig.NET_NOT_LOGIN) {
            Intent intent = new Intent();
            intent.setClass(mParentView.getContext(), LoginActivity.class);
            mParentView.getContext().startActivity(intent);
        }
    }
}
