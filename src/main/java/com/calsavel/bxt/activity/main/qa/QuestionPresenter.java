/*
 * Loads question pages of 20 into a refresh list from one of three endpoints, chosen on each
 * request by two flags. When neither flag is set, the general question list is used with an empty
 * string as its third argument. Items are appended through extractData, and more pages load while
 * the server total exceeds the loaded count.
 */
package com.calsavel.bxt.activity.main.qa;

import com.ke.libcore.core.ui.interactive.presenter.RefreshStatePresenter;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.qa.QuestionItem;
import com.ke.libcore.support.net.bean.main.qa.QuestionList;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import java.util.List;

public class QuestionPresenter extends RefreshStatePresenter<QuestionList,QuestionItem> {

    /**
     * Both flags are false by default, which selects the general question list.
     */
    private boolean mIsMinePage = false;
    private boolean mIsFollowPage = false;

    public QuestionPresenter(PullRefreshRecycleView pullRefreshRecycleView) {
        super(pullRefreshRecycleView);
    }

    /**
     * sendRequest reads the flags on every call, so a change takes effect from the next request.
     */
    public void setIsMinePage(boolean minePage) {
        mIsMinePage = minePage;
    }

    public void setIsFollowPage(boolean followPage) {
        mIsFollowPage = followPage;
    }

    @Override
    protected void extractData(QuestionList responseData, List<QuestionItem> alldata) {
        if (null != responseData && !CollectionUtils.isEmpty(responseData.list)) {
            alldata.addAll(responseData.list);
        }
    }

    @Override
    public LinkCall sendRequest(int page, LinkCallbackAdapter<BaseResultDataInfo<QuestionList>> callback) {
        LinkCall call = null;
        // The mine flag is checked first, so if both flags are true the "my questions" endpoint
        // wins.
        if (mIsMinePage) {
            call =  RetrofitFactory.createRetrofitService(ApiService.class).myquestionlist(page * 20, 20);
        } else if (mIsFollowPage) {
            call =  RetrofitFactory.createRetrofitService(ApiService.class).followquestionlist(page * 20, 20);
        } else {
            // The offset is page * 20. For example, page 1 requests items 20–39.
            call = RetrofitFactory.createRetrofitService(ApiService.class).questionList(page
                    * 20, 20,"");
        }
        call.enqueue(callback);
        return call;
    }

    @Override
    public boolean canLoadMore(QuestionList data) {
        // For example, with total 25 and 20 items loaded this returns true, while with 25 loaded
        // it returns false. A null response returns false.
        return data != null && data.total > mListItems.size();
    }
}
