/*
 * Loads one question's detail and flattens it into list rows for the detail screen. sendRequest
 * fetches by the id given through setQuestionId, and extractData turns the reply into a question
 * row followed by its answer rows.
 */
package com.calsavel.bxt.activity.qa.detail;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;
import com.ke.libcore.core.ui.interactive.presenter.RefreshStatePresenter;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.qa.AnswerItem;
import com.ke.libcore.support.net.bean.main.qa.QuestionItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import java.util.List;

public class QuestionDetailPresenter extends RefreshStatePresenter<QuestionItem, BaseItemDto> {
    public QuestionDetailPresenter(PullRefreshRecycleView viewCallback) {
        super(viewCallback);
    }

    private String mQuestionId;

    /**
     * Must be called before refreshData, since sendRequest reads mQuestionId.
     */
    public void setQuestionId(String questionId) {
        this.mQuestionId = questionId;
    }

    @Override
    protected void extractData(QuestionItem questionItem, List<BaseItemDto> data) {
        // A null reply adds no rows. Example: a question with two answers yields three entries,
        // with types 0, 1, 1, in that order.
        if(questionItem != null) {
            questionItem.setItemType(0);
            data.add(questionItem);
            if(questionItem.answer != null) {
                for(AnswerItem answer : questionItem.answer) {
                    answer.setItemType(1);
                    data.add(answer);
                }
            }
        }
    }

    @Override
    public LinkCall sendRequest(int page, LinkCallbackAdapter<BaseResultDataInfo<QuestionItem>> listener) {
        LinkCall<BaseResultDataInfo<QuestionItem>> linkCall = RetrofitFactory.createRetrofitService(ApiService.class).questionDetail(mQuestionId);
        linkCall.enqueue(listener);
        return linkCall;
    }
}
